/*
 * Scroll listener for the videotape list that reacts only to scroll-state changes; the other
 * scroll callbacks keep the adapter's defaults.
 */
package com.talromex.mway.ipc.fragments;

import android.widget.AbsListView;

import com.talromex.mway.ipc.adapter.OnScrollListenerAdapter;

class VideotapeScrollListener extends OnScrollListenerAdapter {
    final VideotapeListFragment fragment;

    VideotapeScrollListener(VideotapeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The keyboard hides as soon as the list moves.
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
            // A touch scroll falls through into the fling case, so both call hideKeyboard; the
            // idle state reaches default and does nothing.
            case SCROLL_STATE_FLING:
                this.fragment.hideKeyboard();
            default:
        }
    }
}
