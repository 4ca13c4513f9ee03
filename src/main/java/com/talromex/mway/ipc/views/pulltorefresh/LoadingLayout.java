package com.talromex.mway.ipc.views.pulltorefresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view shown above (or below) the content of a PullToRefreshBase. The base tells it the pull
 * state; what it shows for each state is up to the subclass.
 */
public abstract class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    /**
     * The user is pulling but has not yet pulled far enough to refresh.
     */
    public abstract void pullToRefresh();

    /**
     * Letting go now would start a refresh.
     */
    public abstract void releaseToRefresh();

    /**
     * A refresh is running.
     */
    public abstract void refreshing();

    /**
     * Back to the idle state, once the layout is hidden again.
     */
    public abstract void reset();
}
