/*
 * Builds a discovery screen: a list whose header holds a banner pager with dot indicators. A
 * square-content load task starts when the network is available, and a connectivity receiver is
 * registered. The banner path fills bannerItems with three fixed picture and stream-address pairs.
 * It then adds one indicator dot per item and starts the pager at a large index aligned to the
 * first item. It also starts an auto-scroll runnable. onCreateView registers the receiver, first
 * unregistering one left from an earlier view, and onDestroy unregisters it.
 */
package com.talromex.mway.ipc.fragments;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.huawei.qrcode.bean.DiscoverPicBean;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.AppContextUtil;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.videogo.openapi.EzvizAPI;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DiscoverFragment extends BaseFragment {
    /**
     * One static array of fixed stream addresses, shared by every instance.
     */
    static String[] rtspUrls = new String[]{
    	"rtsp://183.136.184.33:8554/demo://499200411:1:1:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://536416765:1:1:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://541548312:1:1:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://536416753:1:1:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://524074371:1:1:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://535282153:1:1:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://097228743:1:2:1:0:183.136.184.7:6500",
    	
    	"rtsp://183.136.184.33:8554/demo://473884809:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://473884808:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://473884902:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://536557589:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://552227770:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://552227935:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://552227791:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://552227798:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://429899943:5:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://473884857:1:2:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://528093740:2:2:1:0:183.136.184.7:6500",
    	
    	"rtsp://183.136.184.33:8554/demo://475041856:1:1:1:0:183.136.184.7:6500",
    	"rtsp://183.136.184.33:8554/demo://486864965:1:1:1:0:183.136.184.7:6500",
    };
    public ListView listView;
    EzvizAPI ezvizApi;
    DiscoverColumnAdapter listAdapter;
    ProgressBar progressBar;
    Map dataMap;
    List dataList;
    ViewPager bannerPager;
    private AutoScrollRunnable autoScrollTask;
    List bannerItems;
    LinearLayout indicatorLayout;
    LoadSquareTask loadTask;
    private NetworkChangeReceiver networkReceiver;
    
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    
    final Handler handler = new Handler();
    /**
     * Collections.synchronizedList makes single calls such as add, contains and remove
     * synchronized. Iterating over it still needs a manual lock on the list.
     */
    final List fadedInUris = Collections.synchronizedList(new LinkedList());
    /**
     * Always false here, so onCreateView takes the banner path. True would install the demo pager
     * adapter and skip loadBannerData and setupBanner.
     */
    private boolean useDemoPage = false;

    /**
     * Replaces bannerItems with a new list of three pairs. It must run before setupBanner, which
     * reads bannerItems.size().
     */
    protected void loadBannerData() {
        this.bannerItems = new ArrayList();
        DiscoverPicBean picBean = new DiscoverPicBean();
        picBean.picUrl = "https://i.ys7.com/static/images/01f04758754d4fe4b29d7e255d415c09/306c1299bde90b7d25751416b8f825d4/1.jpeg";
        picBean.rtspUrl = "rtsp://183.136.184.33:8554/demo://526639340:1:1:1:0:183.136.184.7:6500";
        this.bannerItems.add(picBean);
        picBean = new DiscoverPicBean();
        picBean.picUrl = "https://i.ys7.com/static/images/51a286932e1245abba17a5de47400e1e/61f1c6305a29b6af62d847974c505c4e/1.jpeg";
        picBean.rtspUrl = "rtsp://183.136.184.33:8554/demo://518363144:1:1:1:0:183.136.184.7:6500";
        this.bannerItems.add(picBean);
        picBean = new DiscoverPicBean();
        picBean.picUrl = "https://i.ys7.com/static/images/fa204fbfec4148d48f170de289627e15/2b8d50a645f9ebfecede7dc715f94047/1.jpeg";;
        picBean.rtspUrl = "rtsp://183.136.184.33:8554/demo://498570008:1:1:1:0:183.136.184.7:6500";
        this.bannerItems.add(picBean);
    }

    /**
     * Inflates the banner header into the list and attaches the column adapter. The banner pager
     * itself starts hidden.
     */
    protected void initViews(LayoutInflater inflater, View content) {
        this.listView = (ListView) content.findViewById(R.id.discover_list);
        this.progressBar = (ProgressBar) content.findViewById(R.id.discover_progress);
        View headerView = inflater.inflate(R.layout.discover_headerview, null);
        this.bannerPager = (ViewPager) headerView.findViewById(R.id.banner_pager);
        this.indicatorLayout = (LinearLayout) headerView.findViewById(R.id.banner_indicator);
        // The header is added before setAdapter, the order that older platform versions require
        // for ListView headers.
        this.listView.addHeaderView(headerView);
        this.listAdapter = new DiscoverColumnAdapter(this, getActivity());
        this.listView.setAdapter(this.listAdapter);
        this.bannerPager.setVisibility(View.GONE);
    }

    /**
     * Adds one dot per banner item. The first dot is selected with no left margin. The others use
     * the normal image with an 8 dp left margin, and every dot gets an 8 dp bottom margin. The
     * whole indicator row is then hidden.
     */
    protected void setupBanner() {
        int i;
        for (i = 0; i < this.bannerItems.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = AppContextUtil.dpToPx(8);
            if (i != 0) {
                params.leftMargin = AppContextUtil.dpToPx(8);
                imageView.setImageResource(R.drawable.indicator_normal);
            } else {
                imageView.setImageResource(R.drawable.indicator_selected);
            }
            this.indicatorLayout.addView(imageView, params);
        }
        this.indicatorLayout.setVisibility(View.GONE);
        this.bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
        // Start near the middle of the virtual page range, aligned to the first banner
        i = 1073741823 - (1073741823 % this.bannerItems.size());
        this.bannerPager.setCurrentItem(i);
        // The runnable is created once and reused, and start is called on every setup.
        if (this.autoScrollTask == null) {
            this.autoScrollTask = new AutoScrollRunnable(this);
        }
        this.autoScrollTask.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.discover_fragment, null);
        initViews(inflater, content);
        if (this.useDemoPage) {
            this.bannerPager.setAdapter(new DemoPagerAdapter(this));
        } else {
            this.bannerPager.setAdapter(new BannerPagerAdapter(this));
            loadBannerData();
            setupBanner();
        }
        this.ezvizApi = EzvizAPI.getInstance();
        Log.d("DiscoverFragment", System.currentTimeMillis() + "时间1");
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            // An AsyncTask can be executed only once. So a new task is made unless the stored one
            // is still PENDING, in which case that task is executed.
            if (this.loadTask == null || this.loadTask.getStatus() != AsyncTask.Status.PENDING) {
                this.loadTask = new LoadSquareTask(this, getActivity());
            }
            this.loadTask.execute();
        } else {
            Toast.makeText(this.context, R.string.connectavailablenetwork, Toast.LENGTH_SHORT).show();
        }
        // Unregisters a receiver left from an earlier view creation, so a single instance stays
        // registered.
        if (this.networkReceiver != null) {
            this.context.unregisterReceiver(this.networkReceiver);
        }
        this.networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1000);
        this.context.registerReceiver(this.networkReceiver, filter);
        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreateView registered last.
        this.context.unregisterReceiver(this.networkReceiver);
    }
}
