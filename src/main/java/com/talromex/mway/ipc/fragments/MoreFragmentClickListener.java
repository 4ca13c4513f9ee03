/*
 * Click handler whose only action is to call MoreFragment.logout, so any view given this listener
 * starts the logout.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

class MoreFragmentClickListener implements View.OnClickListener {
    final MoreFragment moreFragment;

    MoreFragmentClickListener(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }

    @Override
    public void onClick(View v) {
        moreFragment.logout();
    }
}
