/*
 * Runs a swipe-through guide: every page view is built once in initView and handed to a ViewPager
 * through an inner adapter, while three indicator dots follow the selected page. All pages but the
 * last are plain images; the last is an inflated layout whose start button closes the activity.
 * The page views, the drawable table and the dot array are shared by setup, the adapter and the
 * dot update, so initView must run before the pager asks the adapter for pages.
 */
package com.talromex.mway.ipc.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.talromex.mway.ipc.R;

@SuppressWarnings("deprecation")
public class GuidePageActivity extends Activity implements
        OnPageChangeListener {

    private ViewPager viewPager;

    private ImageView point1, point2, point3;
    private ImageView[] pointArrays;

    /**
     * One drawable per page; its length sets the page count and sizes both arrays, and the three
     * fixed dot assignments in initView match this length of three.
     */
    private static int[] imgIdArray = new int[] { R.drawable.guide1,
            R.drawable.guide2, R.drawable.guide3 };
    /**
     * Page views indexed by position, filled in initView and read by the adapter.
     */
    View[] viewArray;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The position runs from 0 to the page count minus one, so it indexes the dot array directly.
     */
    @Override
    public void onPageSelected(int position) {
        updatePoint(position);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        point1 = (ImageView) findViewById(R.id.ivPoint1);
        point2 = (ImageView) findViewById(R.id.ivPoint2);
        point3 = (ImageView) findViewById(R.id.ivPoint3);

        pointArrays = new ImageView[imgIdArray.length];
        pointArrays[0] = point1;
        pointArrays[1] = point2;
        pointArrays[2] = point3;

        viewArray = new View[imgIdArray.length];

        for (int i = 0; i < viewArray.length; i++) {

            // With three drawables, positions 0 and 1 get guide1 and guide2 as backgrounds, and
            // position 2 becomes the inflated layout, so the table's last entry only counts toward
            // the length.
            if (i != viewArray.length - 1) {
                // 前两张欢迎页
                ImageView imageView = new ImageView(this);

                viewArray[i] = imageView;
                imageView.setBackgroundResource(imgIdArray[i]);
            } else {
                // 第三张欢迎页
                View view = LayoutInflater.from(this).inflate(
                        R.layout.activity_guideactivity, null);

                viewArray[i] = view;

                view.findViewById(R.id.btn_start).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

        }

        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Serves the prebuilt views: instantiateItem adds the view at a position to the pager and
     * returns that same view as the page key, and isViewFromObject compares by identity, so the
     * key and the view must be one object.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return viewArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Positions past the array are ignored here, just as instantiateItem returns null for
            // them.
            if (position < viewArray.length) {
                ((ViewPager) container).removeView(viewArray[position]);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View viewItem = null;

            if (position < viewArray.length) {
                ((ViewPager) container).addView(viewArray[position]);
                viewItem = viewArray[position];
            }

            return viewItem;
        }
    }

    /**
     * Resets every dot to unfocused, then focuses one; for position 2, point1 and point2 stay
     * unfocused and point3 turns focused.
     */
    private void updatePoint(int position) {
        for (ImageView imageView : pointArrays) {
            imageView.setImageResource(R.drawable.page_indicator_unfocused);
        }

        pointArrays[position].setImageResource(R.drawable.page_indicator_focused);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);

        initView();

    }

}
