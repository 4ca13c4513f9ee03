/*
 * Shows the user's cameras from DMManager either as a ViewPager with prev and next arrows or as a
 * ListView, and a stored preference index picks the mode (0 for pager, 1 for list). onViewCreated
 * loads the shared camera list, starts a timed refresh, builds the pager adapter and registers the
 * camera-status and login listeners. The toggle button switches modes and rebinds the matching
 * adapter. Camera items get click and long-click handlers built from this fragment, and
 * startVideoCall turns a selected camera into a CallApi video call. The handler created in
 * onCreate must exist before any refresh, title update or snapshot load runs.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.CameraInfoActivity;
import com.talromex.mway.ipc.activitys.VideoActivity;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.LoginStatusManager;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.SnapshotCache;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.resources.ResourceHelper;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.ThemeHelper;

import java.util.ArrayList;

public class MyCamsFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private Drawable onlineDrawable;
    private Drawable offlineDrawable;
    private Animation refreshAnimation;
    private View networkErrorView;
    private ImageButton viewToggleButton;
    private ImageButton infoButton;
    private ImageButton backButton;
    private ImageButton refreshButton;
    private ImageButton nextButton;
    private RelativeLayout viewPagerLayout;
    private ImageButton prevButton;
    ViewPager viewPager;
    MyCamsListAdapter listAdapter;
    CameraPagerAdapter pagerAdapter;
    TextView titleView;
    Handler handler;
    final SparseArray pageHolders = new SparseArray();
    ArrayList cameras;
    /**
     * The three listeners wrap this fragment and are registered with app-wide dispatchers, so each
     * must be removed in the lifecycle callbacks below or the fragment stays reachable after it is
     * gone.
     */
    private final CameraListener cameraStatusListener = new CameraStatusChangeListener(this);
    private final VideotapeListener photoUpdateListener = new PhotoUpdateHandler(this);
    private final ConnectionListener connectionListener = new ConnectionStateListener(this);

    /**
     * The switch reads MainApplication.getConnectionState() at call time, not the argument. -1, 0,
     * 1 and 2 pick the unknown, logged-in, logging-in and network-lost strings, and any other
     * value shows the app name.
     */
    void updateTitle(int connectionState) {
        String text = null;
        switch (MainApplication.getConnectionState()) {
            case -1:
                text = getString(R.string.status_unknow);
                break;
            case 0:
                text = getString(R.string.logined);
                break;
            case 1:
                text = getString(R.string.logining);
                break;
            case 2:
                text = getString(R.string.network_losted);
                break;
            default:
                text = getString(R.string.app_name);
                break;
        }
        // titleView is null until onCreateView has run, so an early call only computes the text.
        // Otherwise the text is stored as the tag and the update is posted through the handler.
        if (titleView != null) {
            titleView.setTag(text);
            handler.post(new TagMatchTextUpdater(this, text));
        }
    }

    /**
     * Only a non-null camera whose status is 1 gets a call attempt. A null camera shows the
     * failure toast, and any other status shows the network error toast.
     */
    public static void startVideoCall(Context context, Camera2 camera) {
        if (camera == null) {
            Toast.makeText(context, R.string.video_call_failed, Toast.LENGTH_SHORT).show();
        } else if (camera.getStatus() != 1) {
            Toast.makeText(context, R.string.net_work_error, Toast.LENGTH_SHORT).show();
        } else {
            CallSession callSession = CallApi.initiateVideoCall(camera.getDialNumber());
            int errCode = callSession.getErrCode();
            // Error code 0 opens VideoActivity with the session, device id and PTZ ability as
            // extras. Code 2 means a call is already running, code 3 shows the badge_disabled
            // message, and every other code shows the generic failure toast.
            if (errCode == 0) {
                Intent videoCallIntent = new Intent(context, VideoActivity.class);
                videoCallIntent.putExtra("call_session", callSession);
                videoCallIntent.putExtra("decive_id", camera.getDevId());
                videoCallIntent.putExtra("ptzAbility", camera.getPtzAbility());
                context.startActivity(videoCallIntent);
            } else if (errCode == 2) {
                Toast.makeText(context, R.string.video_call_in_progress, Toast.LENGTH_SHORT).show();
            } else if (errCode == 3) {
                Toast.makeText(context, R.string.badge_disabled, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.video_call_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With no camera, the plain resource id is applied only when it is non-zero, so passing 0
     * leaves the view unchanged. With a camera, the themed drawable is passed to SnapshotCache as
     * the placeholder along with the handler.
     */
    final void loadCameraImage(ImageView buttonView, Camera2 camera, int defaultThemedDrawableId, int defaultDrawableId) {
        if (camera == null) {
            if (defaultDrawableId != 0) {
                buttonView.setImageResource(defaultDrawableId);
                return;
            }
            return;
        }
        SnapshotCache.getInstance().displayImage(context, buttonView, context.getResources().getDrawable(defaultThemedDrawableId), handler, camera);
    }

    /**
     * Same as the id-based overload but takes a ready Drawable. A null camera with a null drawable
     * leaves the image untouched.
     */
    private void loadCameraImage(ImageView buttonView, Camera2 camera, Drawable drawable) {
        if (camera == null) {
            if (drawable != null) {
                buttonView.setImageDrawable(drawable);
            }
        } else {
            SnapshotCache.getInstance().displayImage(context, buttonView, drawable, handler, camera);
        }
    }

    /**
     * The label falls back to the dial number when empty. Status 0 uses the offline placeholder
     * and colours, and status 1 uses the online ones. Any other status leaves image and text as
     * they were, yet the click and long-click listeners below are still attached. onlineDrawable
     * and offlineDrawable are filled by createPagerAdapter, so that must run before binding.
     */
    void bindCameraItem(CameraPageViewHolder holder, Camera2 camera) {
        String label = camera.getLabel();
        if (TextUtils.isEmpty(label)) {
            label = camera.getDialNumber();
        }
        switch (camera.getStatus()) {
            case 0:
                loadCameraImage(holder.button, camera, offlineDrawable);
                holder.title.setText(label);
                holder.subtitle.setText(R.string.camera_state_offline);
                holder.title.setTextColor(getResources().getColor(R.color.offline));
                holder.subtitle.setTextColor(getResources().getColor(R.color.offline_subtitle));
                break;
            case 1:
                loadCameraImage(holder.button, camera, onlineDrawable);
                holder.title.setText(label);
                holder.subtitle.setText(R.string.camera_state_online);
                holder.title.setTextColor(getResources().getColor(R.color.online));
                holder.subtitle.setTextColor(getResources().getColor(R.color.online_subtitle));
                break;
        }
        holder.button.setOnClickListener(new CameraSelectClickListener(this, camera));
        holder.button.setOnLongClickListener(new CameraDeleteLongClickListener(this, camera));
    }

    /**
     * The disconnect thread and the new call are not ordered: the thread is only started, and
     * startVideoCall runs at once on the calling thread.
     */
    void refreshDevice(Camera2 camera) {
        new CameraDisconnectThread(this, camera).start();
        startVideoCall(context, camera);
    }

    void openCameraInfo(String cameraNumber) {
        Intent cameraInfo = new Intent(context, CameraInfoActivity.class);
        cameraInfo.putExtra("number", cameraNumber);
        startActivity(cameraInfo);
    }

    /**
     * Inflated with a null parent, so root layout params from the item XML are not applied here.
     */
    View inflateCameraItem(Camera2 camera) {
        return LayoutInflater.from(context).inflate(R.layout.my_cams_fragment_item, null);
    }

    /**
     * The two placeholder drawables are loaded once and reused by bindCameraItem. The adapter
     * receives the cameras field, so it must be set before this runs, as onViewCreated does.
     */
    private CameraPagerAdapter createPagerAdapter() {
        if (onlineDrawable == null) {
            onlineDrawable = context.getResources().getDrawable(R.drawable.new_my_cams_fragment_default_photo_display);
        }
        if (offlineDrawable == null) {
            offlineDrawable = context.getResources().getDrawable(R.drawable.new_my_cams_fragment_default_photo_display_disconnect);
        }
        return new CameraPagerAdapter(this, cameras);
    }

    void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins device id and dial number with a semicolon. For example, device id A1 and number 100
     * give "A1;100".
     */
    String cameraKey(Camera2 camera) {
        return camera.getDevId() + ";" + camera.getDialNumber();
    }

    private void createListAdapter() {
        listAdapter = new MyCamsListAdapter(this, cameras);
    }

    /**
     * Only theme_a swaps arrow images; other themes are left as they are. With no adapter or no
     * pages, both arrows show as invalid. Index 0 disables prev and the last index disables next,
     * so a single page disables both.
     */
    void updatePageButtons(int activeIndex) {
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            switch (ThemeHelper.getThemeId(context)) {
                case R.style.theme_a:
                    prevButton.setImageResource(R.drawable.new_my_cams_fragment_prev_invalid);
                    nextButton.setImageResource(R.drawable.new_my_cams_fragment_next_invalid);
                    break;
                default:
                    break;
            }
        } else {
            if (activeIndex == 0) {
                switch (ThemeHelper.getThemeId(context)) {
                    case R.style.theme_a:
                        prevButton.setImageResource(R.drawable.new_my_cams_fragment_prev_invalid);
                        break;
                }
            } else {
                switch (ThemeHelper.getThemeId(context)) {
                    case R.style.theme_a:
                        prevButton.setImageResource(R.drawable.new_my_cams_fragment_prev);
                        break;
                }
            }
            // Checked separately from the index 0 case, so with one page both branches mark the
            // arrows invalid.
            if (activeIndex == pagerAdapter.getCount() - 1) {
                switch (ThemeHelper.getThemeId(context)) {
                    case R.style.theme_a:
                        nextButton.setImageResource(R.drawable.new_my_cams_fragment_next_invalid);
                        break;
                }
            } else {
                switch (ThemeHelper.getThemeId(context)) {
                    case R.style.theme_a:
                        nextButton.setImageResource(R.drawable.new_my_cams_fragment_next);
                        break;
                }
            }
        }
    }

    /**
     * Reverses the three changes startRefreshAnimation makes: it re-enables the button, clears the
     * selected state and stops the spin.
     */
    final void resetRefreshButton() {
        refreshButton.setEnabled(true);
        refreshButton.setSelected(false);
        refreshButton.clearAnimation();
    }

    /**
     * The dialog listener receives the tapped item's position, so the order of the items array
     * decides which action each row triggers. The title falls back to the dial number when the
     * label is empty. The negative button only dismisses.
     */
    final void showCameraMenu(Camera2 camera) {
        Intent intent = new Intent();
        String number = camera.getDialNumber();
        intent.putExtra("number", number);
        String[] items = new String[]{context.getString(R.string.camera_menu_delete), context.getString(R.string.camera_password_update), context.getString(R.string.camera_menu_config), context.getString(R.string.camera_menu_share)};
        String title = camera.getLabel();
        if (TextUtils.isEmpty(title)) {
            title = number;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, new CameraOptionsDialogListener(this, intent, number));
        builder.setNegativeButton(R.string.calselable, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void requestCameraRefresh() {
        new CameraLoadThread(this).start();
    }

    /**
     * The animation is loaded once and reused. The button is disabled while spinning so repeated
     * taps cannot start more loads. A CameraLoadThread is started, and MyCamsRefreshRunnable is
     * posted to run 2000 ms later.
     */
    private void startRefreshAnimation() {
        if (refreshAnimation == null) {
            refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.cyclotron);
        }
        refreshButton.setEnabled(false);
        refreshButton.setSelected(true);
        refreshButton.startAnimation(refreshAnimation);
        requestCameraRefresh();
        handler.postDelayed(new MyCamsRefreshRunnable(this), 2000);
    }

    /**
     * The mode is chosen from viewPagerLayout.isShown(), which is also false when an ancestor is
     * hidden. Pager mode saves index 1 and switches to the list, creating its adapter on first
     * use. List mode saves index 0 and switches back to the pager.
     */
    private void toggleViewMode() {
        if (viewPagerLayout.isShown()) {
            AppPrefs.setIndex(context, 1);
            viewToggleButton.setImageResource(ResourceHelper.getDrawableId(context, "my_cams_fragment_big_photo_selector"));
            viewPagerLayout.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (listAdapter == null) {
                createListAdapter();
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } else {
            AppPrefs.setIndex(context, 0);
            viewToggleButton.setImageResource(ResourceHelper.getDrawableId(context, "my_cams_fragment_showlist_selector"));
            viewPagerLayout.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // A freshly created pager adapter returns before updatePageButtons, so the arrows keep
            // their previous images until the next page change or resume.
            if (pagerAdapter == null) {
                pagerAdapter = createPagerAdapter();
                viewPager.setAdapter(pagerAdapter);
                return;
            }
            pagerAdapter.notifyDataSetChanged();
            updatePageButtons(viewPager.getCurrentItem());
        }
    }

    /**
     * Acts only after onCreateView has set networkErrorView. It starts a refresh whether or not
     * the network is available.
     */
    public void onNetworkStateChanged() {
        if (networkErrorView != null) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                networkErrorView.setVisibility(View.GONE);
            } else {
                networkErrorView.setVisibility(View.VISIBLE);
            }
            startRefreshAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Refresh:
                startRefreshAnimation();
                break;
            case R.id.title_back:
                getActivity().finish();
                break;
            case R.id.toggle:
                toggleViewMode();
                break;
            case R.id.cameraInfo:
                if (!(viewPager == null || cameras == null)) {
                    int pos = viewPager.getCurrentItem();
                    // The pager position is bounds-checked against the camera list, because the
                    // two can differ in size while a reload is in progress.
                    if (pos >= 0 && pos <= cameras.size() - 1) {
                        Camera2 camera = (Camera2) cameras.get(pos);
                        if (camera != null) {
                            openCameraInfo(camera.getDialNumber());
                        }
                    }
                }
                break;
            case R.id.prev:
                try {
                    if (viewPager != null && pagerAdapter != null) {
                        int posPrev = viewPager.getCurrentItem();
                        posPrev--;
                        // Index 0 is the first page, so a step below it is ignored.
                        if (posPrev >= 0) {
                            viewPager.setCurrentItem(posPrev);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.next:
                try {
                    if (viewPager != null && pagerAdapter != null) {
                        int posNext = viewPager.getCurrentItem();
                        posNext++;
                        // The check lets posNext equal getCount(). For example, on page 2 of 3,
                        // posNext is 3 and passes, and ViewPager clamps an index past the end to
                        // the last page.
                        if (posNext <= pagerAdapter.getCount()) {
                            viewPager.setCurrentItem(posNext);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case R.id.toggle_network_btn:
                startActivity(NetworkUtils.getNetworkSettingsIntent());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread running onCreate, which is the main thread for a fragment.
        // Refresh, title and snapshot work posts through it.
        handler = new Handler();
        // photoUpdateListener lives from onCreate to onDestroy. cameraStatusListener and
        // connectionListener are added in onViewCreated.
        VideotapeDispatcher.addListener(photoUpdateListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root is inflated without a parent, so it takes no layout params from the container.
        View fragmentView = inflater.inflate(R.layout.my_cams_fragment, null);
        viewPagerLayout = (RelativeLayout) fragmentView.findViewById(R.id.viewPagerBody);
        viewPager = (ViewPager) fragmentView.findViewById(R.id.viewPager);
        prevButton = (ImageButton) fragmentView.findViewById(R.id.prev);
        nextButton = (ImageButton) fragmentView.findViewById(R.id.next);
        listView = (ListView) fragmentView.findViewById(R.id.listView);
        refreshButton = (ImageButton) fragmentView.findViewById(R.id.Refresh);
        viewToggleButton = (ImageButton) fragmentView.findViewById(R.id.toggle);
        infoButton = (ImageButton) fragmentView.findViewById(R.id.cameraInfo);
        networkErrorView = fragmentView.findViewById(R.id.toggle_network_layout);
        titleView = (TextView) fragmentView.findViewById(R.id.title_content);
        backButton = (ImageButton) fragmentView.findViewById(R.id.title_back);
        refreshButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        networkErrorView.findViewById(R.id.toggle_network_btn).setOnClickListener(this);
        viewToggleButton.setOnClickListener(this);
        fragmentView.findViewById(R.id.prev).setOnClickListener(this);
        fragmentView.findViewById(R.id.next).setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The network banner's first state is set here, and onNetworkStateChanged keeps it current
        // later.
        if (NetworkUtils.isNetworkAvailable(context)) {
            networkErrorView.setVisibility(View.GONE);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
        }
        viewPager.setOnPageChangeListener(new MyCamsPageChangeListener(this));
        listView.setOnItemLongClickListener(new CameraListLongClickListener(this));
        return fragmentView;
    }

    /**
     * Removes all three listeners. connectionListener was already removed in onDestroyView, so
     * removing it again here covers a destroy without that call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraListenerManager.getInstance().removeListener(cameraStatusListener);
        VideotapeDispatcher.removeListener(photoUpdateListener);
        LoginStatusManager.getInstance().removeListener(connectionListener);
    }

    @Override
    public void onDestroyView() {
        // connectionListener is removed here and again in onDestroy.
        LoginStatusManager.getInstance().removeListener(connectionListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Both adapters share the cameras list, so notifying them picks up changes made while
        // paused. The page arrows are then redrawn for the current page.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            updatePageButtons(viewPager.getCurrentItem());
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of steps matters. The status listener is added before the list is read, the
        // refresh needs refreshButton and the handler, and createPagerAdapter needs cameras.
        // updatePageButtons runs before setAdapter, while the pager is still on item 0.
        CameraListenerManager.getInstance().addListener(cameraStatusListener);
        cameras = DMManager.getInstance().getDeviceList();
        startRefreshAnimation();
        pagerAdapter = createPagerAdapter();
        updatePageButtons(viewPager.getCurrentItem());
        viewPager.setAdapter(pagerAdapter);
        updateTitle(MainApplication.getConnectionState());
        LoginStatusManager.getInstance().addListener(connectionListener);
        // The pager adapter is built even in list mode. Here the toggle icon comes from a direct
        // drawable id, while toggleViewMode looks up its icons by name through ResourceHelper.
        if (AppPrefs.getIndex(context) == 1) {
            viewToggleButton.setImageResource(R.drawable.my_cams_fragment_grid_photo_selector);
            viewPagerLayout.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            createListAdapter();
            listView.setAdapter(listAdapter);
        }
    }
}
