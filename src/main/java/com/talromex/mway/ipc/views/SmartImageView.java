package com.talromex.mway.ipc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can keep a width-to-height ratio: once setRatio is given a ratio, a height that is
 * not fixed exactly (wrap_content) is taken as the measured width divided by the ratio. A fixed
 * height from the layout params still wins.
 */
public class SmartImageView extends ImageView {

    private float ratio;

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio width divided by height, e.g. 1.71F
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = getMeasuredWidth();
            int height = (int) (width / ratio);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        }
    }
}
