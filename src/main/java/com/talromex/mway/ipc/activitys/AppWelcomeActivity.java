/*
 * Shows a three-page image slideshow in a ViewPager, either the welcome tour or the about pages
 * depending on the "is_welcome" intent extra, with a row of small indicator dots under it.
 * onCreate reads the extra before initView so the title text matches the mode, then builds one
 * ImageView per drawable and one dot per page. WelAdapter hands those prebuilt views to the pager,
 * and onPageSelected moves the highlighted dot and toggles the start button. The welcome-played
 * preference hides the title bar on a first run and is set to true when the activity is destroyed.
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.AppPrefs;

public class AppWelcomeActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Intent extra key naming the caller; initView reads it with default 0, which equals
     * WHERE_ABOUT.
     */
    public static final String FROM_WHERE = "from_where";

    public static final int WHERE_ABOUT = 0;
    public static final int WHERE_HOME_PAGE = 1;

    /**
     * Set from the "is_welcome" extra in onCreate before initView runs; it chooses the title text,
     * the image set, and whether the last page may show the start button.
     */
    private boolean isWelcome = false;

    /**
     * Page views indexed by pager position; package-visible so WelAdapter can add and remove them.
     */
    ImageView[] imageViews;

    private int[] imgidArray;
    private ImageView[] tips;

    private ViewGroup group;
    private ViewPager viewPager;
    private Button startBtn;
    private RelativeLayout layout_title;
    private ImageButton btnBack;
    private TextView titleInfo;

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPaper);
        group = (ViewGroup) findViewById(R.id.viewGroup);

        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        titleInfo = (TextView) findViewById(R.id.title_info);

        startBtn = (Button) findViewById(R.id.start_btn);

        btnBack.setOnClickListener(this);
        startBtn.setOnClickListener(this);

        // On a first run the title bar and its back button are hidden, so the start button on the
        // last welcome page or the back key is the way out.
        if (!AppPrefs.isWelcomePlayed(context)) {
            layout_title.setVisibility(View.GONE);
        }
        if (isWelcome) {
            titleInfo.setText(getString(R.string.str_tips));
        } else {
            titleInfo.setText(getString(R.string.str_about));
        }
        // get where I am from
        int where = getIntent().getIntExtra(FROM_WHERE, 0);
        // Only the home-page caller gets the left arrow icon; any other value keeps the layout's
        // default icon.
        if (where == WHERE_HOME_PAGE) {
            btnBack.setImageResource(R.drawable.arrow_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_welcome_layout);
        // Must precede initView, which reads isWelcome to pick the title text.
        isWelcome = getIntent().getBooleanExtra("is_welcome", false);
        initView();

        if (isWelcome) {
            imgidArray = new int[] { R.drawable.welcome_appmain,
                    R.drawable.welcome_addcamera, R.drawable.welcome_viewmenu };
        } else {
            imgidArray = new int[] { R.drawable.about_app1, R.drawable.about_app2,
                    R.drawable.about_app3 };
        }

        imageViews = new ImageView[imgidArray.length];

        for (int i = 0; i < imgidArray.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(imgidArray[i]);
            imageViews[i] = imageView;
        }

        tips = new ImageView[imgidArray.length];
        // Builds one 10x10 indicator per page with 5-pixel side margins; the first starts
        // highlighted to match the pager's initial page 0.
        for (int i = 0; i < imgidArray.length; i++) {
            ImageView imageView = new ImageView(this);

            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;

            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.pager_focus_bg);
            } else {
                tips[i].setBackgroundResource(R.drawable.pager_nofocus_bg);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            group.addView(imageView, layoutParams);
        }

        viewPager.setAdapter(new WelAdapter(this));
        viewPager.setOnPageChangeListener(this);

    }

    /**
     * Static, with an explicit activity reference; it serves the same prebuilt ImageView for a
     * position each time instead of creating new ones.
     */
    static class WelAdapter extends PagerAdapter {
        final AppWelcomeActivity activity;

        WelAdapter(AppWelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the view that was added for this position; positions past the array are
            // ignored.
            if (position < activity.imageViews.length)
                container.removeView(activity.imageViews[position]);
        }

        @Override
        public int getCount() {
            return activity.imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Adds the prebuilt view and returns it as the page key, which isViewFromObject
            // matches by identity; an out-of-range position returns null without adding anything.
            if (position < activity.imageViews.length) {
                ((ViewPager) container).addView(activity.imageViews[position]);
            } else {
                return null;
            }
            return activity.imageViews[position];
        }
    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);

        // The start button shows only on the final page (index 2 with three images), in welcome
        // mode, and only if the welcome has not been played. Every other case hides it, so swiping
        // back from the last page hides it again.
        if ((position == imageViews.length - 1) && isWelcome) {
            if (!AppPrefs.isWelcomePlayed(context)) {
                startBtn.setVisibility(View.VISIBLE);
            } else {
                startBtn.setVisibility(View.GONE);
            }
        } else {
            startBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the dot at selectItems and clears all others; an index outside the range leaves
     * every dot unhighlighted.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {

            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.pager_focus_bg);
            } else {
                tips[i].setBackgroundResource(R.drawable.pager_nofocus_bg);
            }
        }
    }

    protected void onDestroy() {
        // Marks the welcome as played whenever this activity is destroyed, in either mode, so
        // later launches keep the title bar and never show the start button.
        AppPrefs.setWelcomePlayed(context, true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back button and the start button both just finish the activity.
        switch (v.getId()) {
        case R.id.btn_back:
        case R.id.start_btn:
            finish();
            break;
        }
    }
}
