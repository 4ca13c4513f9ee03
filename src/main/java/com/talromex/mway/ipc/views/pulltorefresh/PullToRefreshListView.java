package com.talromex.mway.ipc.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView under a pull-down header. The list attributes of the XML element (divider, selector,
 * ...) are passed on to the inner ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase {

    private final ListView listView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context, attrs);
        // The XML id stays on this view only.
        listView.setId(android.R.id.list);
        content.addView(listView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Shows emptyView centred in place of the list while the adapter is empty. The view must not
     * have a parent yet.
     */
    public void setEmptyView(View emptyView) {
        content.addView(emptyView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        listView.setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPull() {
        // An empty list (or one hidden behind its empty view) has nothing to scroll.
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }
}
