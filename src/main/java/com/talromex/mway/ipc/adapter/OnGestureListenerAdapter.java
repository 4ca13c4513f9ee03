package com.talromex.mway.ipc.adapter;

import android.view.GestureDetector;

/**
 * An OnGestureListener that does nothing, for listeners that need only one of its callbacks.
 */
public class OnGestureListenerAdapter extends GestureDetector.SimpleOnGestureListener {
}
