/*
 * Switches fragments inside one container in step with a RadioGroup: the radio button at child
 * position i selects the fragment at list index i. The constructor adds the first fragment and
 * registers itself as the group's listener. Each check change adds the chosen fragment if needed,
 * then shows it and hides every other one. currentIndex records the shown position, and
 * getCurrentFragment reads it to find the fragment being left.
 */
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
    /**
     * Starts at 0, matching the fragment the constructor adds.
     */
    private int currentIndex;

    public FregmentSwitchUtils(int containerId, RadioGroup radioGroup,
            List fragments, FragmentManager fragmentManager) {
        this.containerId = containerId;
        this.radioGroup = radioGroup;
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        Log.e("eeeeeeeeeee", "FregmentSwitchUtils");

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The list must hold at least one Fragment, or get(0) throws.
        fragmentTransaction.add(containerId, (Fragment) fragments.get(0));

        fragmentTransaction.commit();

        // 设置RadioGroup的事件监听
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Commits one transaction per fragment, so a list of n fragments costs n commits on each
     * switch.
     */
    private void showFragment(int index) {
        this.currentIndex = index;
        for (int i = 0; i < this.fragments.size(); i++) {
            Fragment fragment = (Fragment) this.fragments.get(i);
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();

            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }

            transaction.commit();
        }
    }

    private Fragment getCurrentFragment() {
        return (Fragment) this.fragments.get(getCurrentIndex());
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Matching is by child position, so the list must hold an entry at every child position
        // that can be checked, in the same order as the buttons.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (checkedId == group.getChildAt(i).getId()) {
                Fragment fragment = (Fragment) this.fragments.get(i);
                FragmentTransaction transaction = this.fragmentManager
                        .beginTransaction();
                getCurrentFragment().onStop();
                if (fragment.isAdded()) {
                    fragment.onStart();
                } else {
                    // A fragment not yet added gets its own committed add before showFragment
                    // runs. Fragments added earlier stay in the container and are only hidden.
                    transaction.add(this.containerId, fragment);
                    transaction.commit();
                }
                showFragment(i);
            }
        }

    }
}
