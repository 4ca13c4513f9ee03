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
        // 1 and 2 are touch scroll and fling, so the keyboard hides as soon as the list moves.
        switch (scrollState) {
            case 1:
            case 2:
                this.fragment.hideKeyboard();
            default:
        }
    }
}
