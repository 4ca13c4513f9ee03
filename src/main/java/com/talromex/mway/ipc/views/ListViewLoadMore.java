package com.talromex.mway.ipc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for more rows when it comes to rest with its last row in view. The screen it
 * is inflated in is told, when that screen implements IsLoadingListener. A scroll listener set
 * with setOnScrollListener still gets every scroll callback.
 */
public class ListViewLoadMore extends ListView {

    /**
     * Told when the list has been scrolled to its end.
     */
    public interface IsLoadingListener {
        void onLoad();
    }

    private IsLoadingListener loadingListener;
    private OnScrollListener scrollListener;

    public ListViewLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof IsLoadingListener) {
            loadingListener = (IsLoadingListener) context;
        }
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollState == SCROLL_STATE_IDLE && loadingListener != null
                        && getLastVisiblePosition() == getCount() - 1) {
                    loadingListener.onLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }
}
