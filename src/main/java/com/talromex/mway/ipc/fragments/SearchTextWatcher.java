/*
 * Calls loadVideotapesAsync after every edit to the search field; afterTextChanged is the only
 * TextWatcher callback it overrides.
 */
package com.talromex.mway.ipc.fragments;

import android.text.Editable;

import com.talromex.mway.ipc.adapter.TextWatcherAdapter;

class SearchTextWatcher extends TextWatcherAdapter {
    final VideotapeListFragment fragment;

    SearchTextWatcher(VideotapeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.fragment.loadVideotapesAsync();
    }
}
