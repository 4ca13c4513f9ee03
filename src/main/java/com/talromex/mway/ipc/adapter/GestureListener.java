package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns horizontal flings into left() and right() calls. It lets every event
 * through to the view, so the view keeps its own touch handling (e.g. zoom and drag).
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    /**
     * Shortest horizontal fling, in dp.
     */
    private static final int MIN_FLING_DP = 80;
    private final GestureDetector detector;
    private final float minFlingDistance;

    public GestureListener(Context context) {
        detector = new GestureDetector(context, this);
        minFlingDistance = MIN_FLING_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    /**
     * A fling mostly sideways and at least MIN_FLING_DP long calls left() or right().
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < minFlingDistance || Math.abs(dx) < Math.abs(dy)) {
            return false;
        }
        return dx < 0 ? left() : right();
    }

    /**
     * The finger flung to the left. Subclasses act and call super.
     *
     * @return whether the fling was handled
     */
    public boolean left() {
        return true;
    }

    /**
     * The finger flung to the right. Subclasses act and call super.
     *
     * @return whether the fling was handled
     */
    public boolean right() {
        return true;
    }
}
