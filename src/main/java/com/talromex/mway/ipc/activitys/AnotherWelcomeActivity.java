/*
 * Shows a swipeable welcome tour. When the intent's "is_welcome" extra is true it has three
 * full-page images with a row of dot indicators; otherwise the pager is empty. Page changes move
 * the highlighted dot and swap the caption, and the start button appears only on the third page
 * and closes the screen. However the screen closes, onDestroy records that the welcome has been
 * played.
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.AppPrefs;

public class AnotherWelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private Button startBn;
    private TextView tv;
    private ViewGroup group;
    /**
     * Built once in onCreate and reused by WelAdapter, which adds and removes these same views as
     * pages come and go.
     */
    ImageView[] imageViews;
    private int[] imgidArray;
    /**
     * Dot indicators, one per image; the first one starts highlighted.
     */
    private ImageView[] tips;
    private boolean isWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_main);
        isWelcome = getIntent().getBooleanExtra("is_welcome", false);
        initView();
        // imgidArray holds the welcome images only when "is_welcome" is true; otherwise it is empty.
        if(isWelcome){
            imgidArray = new int[] { R.drawable.ad_first, R.drawable.ad_second,R.drawable.ad_third};
        } else {
            imgidArray = new int[0];
        }
        imageViews = new ImageView[imgidArray.length];
        for (int i = 0; i < imgidArray.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(imgidArray[i]);
            imageViews[i] = imageView;
        }
        // 将点点加入到ViewGroup中
        tips = new ImageView[imgidArray.length];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            // addView below replaces these 10-by-10 params with wrap-content ones that have
            // 5-pixel side margins.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.on_dot);
            } else {
                tips[i].setBackgroundResource(R.drawable.dot);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            group.addView(imageView, layoutParams);
        }
        viewPager.setAdapter(new WelAdapter(this));
        viewPager.setOnPageChangeListener(this);
        // The caption starts with page one's text and the start button starts hidden, even when
        // there are no pages.
        tv.setText(R.string.welcome_one);
        startBn.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
        // Only positions 0 to 2 have captions; with three images no other position occurs.
        switch (position) {
            case 0:
                tv.setText(R.string.welcome_one);
                startBn.setVisibility(View.GONE);
                break;
            case 1:
                tv.setText(R.string.welcome_two);
                startBn.setVisibility(View.GONE);
                break;
            case 2:
                tv.setText(R.string.welcome_three);
                startBn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Highlights the dot at the selected index and resets every other dot.
     */
    private void setImageBackground(int selectItems) {
        if(tips!=null){
            for (int i = 0; i < tips.length; i++) {
                if (i == selectItems) {
                    tips[i].setBackgroundResource(R.drawable.on_dot);
                } else {
                    tips[i].setBackgroundResource(R.drawable.dot);
                }
            }
        }
    }
    
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        startBn = (Button) findViewById(R.id.startBn);
        tv = (TextView) findViewById(R.id.tv);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        startBn.setOnClickListener(this);
    }

    /**
     * Pages are the prebuilt image views, and the bounds checks keep a position past the array
     * from indexing it.
     */
    class WelAdapter extends PagerAdapter {
        final AnotherWelcomeActivity activity;
        WelAdapter(AnotherWelcomeActivity activity) {
            this.activity = activity;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(position< activity.imageViews.length)
                container.removeView(activity.imageViews[position]);
        }

        @Override
        public int getCount() {
            // Reads the outer field directly, which is the same array as activity.imageViews.
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the prebuilt view to the pager and returns it as the page key.
            if(position < activity.imageViews.length){
                ((ViewPager) container).addView(activity.imageViews[position]);
                return activity.imageViews[position];
            }else {
                return null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startBn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Set on every destroy, whether the user pressed start or left with back.
        AppPrefs.setWelcomePlayed(context, true);
        super.onDestroy();
    }
}
