package com.talromex.mway.ipc.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioGroup;

import java.util.List;

public class FregmentSwitchUtils implements RadioGroup.OnCheckedChangeListener {
    private final List fragments;
    private final FragmentManager fragmentManager;
    private final RadioGroup radioGroup;
    private final int containerId;
    private int currentIndex;

    public FregmentSwitchUtils(int containerId, RadioGroup radioGroup,
            List fragments, FragmentManager fragmentManager) {
        this.containerId = containerId;
        this.radioGroup = radioGroup;
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        Log.e("eeeeeeeeeee", "FregmentSwitchUtils");

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, (Fragment) fragments.get(0));

        fragmentTransaction.commit();

        // 设置RadioGroup的事件监听
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void showFragment(int paramInt) {
        this.currentIndex = paramInt;
        for (int i = 0; i < this.fragments.size(); i++) {
            Fragment localFragment = (Fragment) this.fragments.get(i);
            FragmentTransaction localFragmentTransaction = this.fragmentManager.beginTransaction();

            if (i == paramInt) {
                localFragmentTransaction.show(localFragment);
            } else {
                localFragmentTransaction.hide(localFragment);
            }

            localFragmentTransaction.commit();
        }
    }

    private Fragment getCurrentFragment() {
        return (Fragment) this.fragments.get(getCurrentIndex());
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    @Override
    public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {

        for (int i = 0; i < paramRadioGroup.getChildCount(); i++) {
            if (paramInt == paramRadioGroup.getChildAt(i).getId()) {
                Fragment localFragment = (Fragment) this.fragments.get(i);
                FragmentTransaction localFragmentTransaction = this.fragmentManager
                        .beginTransaction();
                getCurrentFragment().onStop();
                if (localFragment.isAdded()) {
                    localFragment.onStart();
                } else {
                    localFragmentTransaction.add(this.containerId, localFragment);
                    localFragmentTransaction.commit();
                }
                showFragment(i);
            }
        }

    }
}
