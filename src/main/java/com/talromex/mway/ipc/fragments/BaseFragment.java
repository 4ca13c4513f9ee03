/*
 * Base fragment that, on attach, stores the host activity as context and the application's theme
 * resources, so subclasses can use both from onAttach onward.
 */
package com.talromex.mway.ipc.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.talromex.mway.ipc.MainApplication;

public class BaseFragment extends Fragment {
    protected Context context;
    protected Resources resources;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        this.context = getActivity();
        this.resources = MainApplication.getThemeResources(activity);
    }
}
