package com.talromex.mway.ipc.adapter;

import android.widget.AbsListView;

/**
 * An OnScrollListener that does nothing, for listeners that need only one of its callbacks.
 */
public class OnScrollListenerAdapter implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
