package com.talromex.mway.ipc.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that two fingers zoom (1x to 3x, around the view's centre) and one finger drags while
 * it is larger than the screen area. The view may move only so far that it still covers the screen
 * area, 0..screen_W by 0..screen_H in its parent's coordinates; a view narrower (or lower) than the
 * area stays where the layout put it. A new bitmap resets zoom and position.
 */
public class DragImageView extends ImageView {

    private static final float MAX_SCALE = 3.0f;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private int screen_W;
    private int screen_H;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    /**
     * Finger distance (in screen pixels) and scale when the second finger went down.
     */
    private float startDistance;
    private float startScale;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until setScreen_W/H give the measured area, the activity's display size is the screen area.
     */
    public void setmActivity(Activity activity) {
        if (screen_W == 0 || screen_H == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screen_W = metrics.widthPixels;
            screen_H = metrics.heightPixels;
        }
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0);
        setTranslationY(0);
        mode = MODE_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DRAG;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mode = MODE_ZOOM;
                    startScale = getScaleX();
                    startDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    keepInScreen();
                } else if (mode == MODE_ZOOM && startDistance > 0) {
                    float scale = startScale * distance(event) / startDistance;
                    scale = Math.max(1.0f, Math.min(MAX_SCALE, scale));
                    setScaleX(scale);
                    setScaleY(scale);
                    keepInScreen();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging again would jump to the remaining finger, so the gesture ends here.
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Distance between the first two fingers in screen pixels: event coordinates are in the
     * view's own, scaled, coordinates.
     */
    private float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * getScaleX();
    }

    private void keepInScreen() {
        setTranslationX(clampTranslation(getTranslationX(), getLeft(), getWidth(), screen_W));
        setTranslationY(clampTranslation(getTranslationY(), getTop(), getHeight(), screen_H));
    }

    /**
     * Keeps the scaled view covering 0..area on one axis, or at translation 0 when it is smaller
     * than the area. For example a view at 0 of size 1000 scaled 2x around its centre spans -500 to
     * 1500, so with an area of 1000 the translation may go from -500 to 500.
     */
    private float clampTranslation(float translation, int start, int size, int area) {
        float half = size * getScaleX() / 2;
        float center = start + size / 2.0f;
        float min = area - (center + half);
        float max = half - center;
        if (min > max) {
            return 0;
        }
        return Math.max(min, Math.min(max, translation));
    }
}
