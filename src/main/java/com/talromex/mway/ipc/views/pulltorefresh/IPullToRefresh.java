package com.talromex.mway.ipc.views.pulltorefresh;

/**
 * What a pull-to-refresh view offers its host: which pulls refresh, who is told, and the end of a
 * refresh.
 */
public interface IPullToRefresh {

    /**
     * Which pulls start a refresh.
     */
    enum Mode {
        /** No pull starts a refresh. This is the mode until setMode is called. */
        DISABLED,
        /** Pulling down while the content is at its top. */
        PULL_FROM_START
    }

    /**
     * Told when the user has pulled far enough and let go.
     */
    interface OnRefreshListener {
        /**
         * @param fromHeader true when the pull came from the start, i.e. the header shows
         */
        void onRefresh(PullToRefreshBase view, boolean fromHeader);
    }

    void setMode(Mode mode);

    void setOnRefreshListener(OnRefreshListener listener);

    /**
     * Hides the header again; the next pull can start a new refresh.
     */
    void onRefreshComplete();
}
