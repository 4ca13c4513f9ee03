/*
 * Refreshes the home fragment's count whenever a change in alarm messages is reported.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.callback.MessageListener;

class HomeAlarmListener extends MessageListener{
    final HomePageFragment fragment;

    HomeAlarmListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }



    @Override
    public void onAlarmMessageChanged() {
        fragment.refreshCount();
    }
}
