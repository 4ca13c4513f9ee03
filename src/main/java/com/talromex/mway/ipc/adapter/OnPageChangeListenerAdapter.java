package com.talromex.mway.ipc.adapter;

import android.support.v4.view.ViewPager;

/**
 * An OnPageChangeListener that does nothing, for listeners that need only one of its callbacks.
 */
public class OnPageChangeListenerAdapter extends ViewPager.SimpleOnPageChangeListener {
}
