package com.talromex.mway.ipc.views;

import android.content.Context;

import com.talromex.mway.ipc.views.pulltorefresh.LoadingLayout;

/**
 * Footer for pulls from the end of a list.
 */
public class PullToRefreshFooter extends LoadingLayout {

    /**
     * What the footer shows.
     */
    public enum Style {
        /** Nothing: there is never more to load, so the footer stays empty in every state. */
        EMPTY_NO_MORE
    }

    /**
     * @param style EMPTY_NO_MORE, the only style
     */
    public PullToRefreshFooter(Context context, Style style) {
        super(context);
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void releaseToRefresh() {
    }

    @Override
    public void refreshing() {
    }

    @Override
    public void reset() {
    }
}
