/*
 * Holds camera, name and selection lists and an id counter, but its click handler is empty and
 * nothing in this class fills or reads them.
 */
package com.talromex.mway.ipc.fragments;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.ArrayList;

@SuppressLint({"ValidFragment"})
public class SelectCameraFragment extends BaseFragment implements View.OnClickListener {
    private static int idCounter = 0;
    private final ArrayList cameraList = new ArrayList();
    private final ArrayList cameraNameList = new ArrayList();
    private ArrayList selectedCamera = null;

    @Override
    public void onClick(View v) {
    }
}
