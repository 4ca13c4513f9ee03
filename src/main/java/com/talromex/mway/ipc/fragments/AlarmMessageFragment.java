/*
 * Shows one camera's alarm messages in a list, filled and changed by background threads started
 * from loadAlarms, reloadAlarms and markAlarmRead. A toggle button switches between a browsing
 * mode and an edit mode in which alarms are collected in selectedAlarms for deletion. Each switch
 * replaces the list adapter. Both adapters share the same alarmList and handler. onCreate and
 * onCreateView register a camera update listener and a message listener, and onDestroy removes the
 * same instances again. The static call* methods take the fragment explicitly, so helper objects
 * that hold a fragment reference can reach its package-private methods.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.SystemInforActivity;
import com.talromex.mway.ipc.adapter.AlarmListAdapter;
import com.talromex.mway.ipc.adapter.PictureManageSelectCameraAdapter;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.ScreenUtils;
import com.talromex.mway.ipc.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlarmMessageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreateView reads back.
     */
    private static final String CAMERA_MSISDN = "cameraMSISDN";
    private static final String IS_BACK_BUTTON_VISIBLE = "isBackButtonVisible";
    /**
     * MODE_ALARM and MODE_PICTURE are simply true and false. The code also uses them as plain
     * booleans: as editMode values, as adapter flags, and as the false result of the file checks.
     */
    private static final boolean MODE_ALARM = true;
    private static final boolean MODE_PICTURE = false;
    AlarmListAdapter alarmAdapter;
    private ListView alarmListView;
    private TextView emptyText;
    /**
     * Passed by reference to every AlarmListAdapter built in onCreateView and onClick, so
     * replacing the adapter keeps the same backing list.
     */
    final ArrayList alarmList = new ArrayList();
    private RelativeLayout alarmTabLayout;
    private TextView alarmTabText;
    private ImageButton backButton;
    String cameraMsisdn;
    private ListView cameraSelectList;
    /**
     * Holds the alarms picked in edit mode. The delete branch of onClick shows a toast instead of
     * a confirmation dialog while this list is empty.
     */
    final ArrayList selectedAlarms = new ArrayList();
    /**
     * The same handler instance goes to every AlarmListAdapter the fragment creates.
     */
    final Handler handler = new Handler();
    /**
     * False while browsing and true while selecting for deletion; only the toggle case in onClick
     * flips it.
     */
    private boolean editMode = false;
    private boolean isBackButtonVisible = false;
    private ImageButton menuButton = null;
    private Intent systemInfoIntent;
    Button toggleButton;
    View redPointView;
    List cameraList = null;
    private List cameraNames = null;
    private PictureManageSelectCameraAdapter cameraSelectAdapter = null;
    private Button cameraSelectCancel = null;
    private RelativeLayout pictureTabLayout;
    /**
     * The listeners are created once per fragment and kept in fields, so onDestroy can remove the
     * exact instances that were registered.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AlarmItemClickListener(this);
    private final MessageListener alarmChangeListener = new AlarmListener(this);
    
    private final AlarmListAdapter.OnActionPerformListener actionListener = new AlarmActionListener(this);
    private final CameraListener updateListener = new CameraInfoListener(this);

    /**
     * The arguments travel in a Bundle, so a fragment recreated by the framework reads back the
     * same camera number and flag in onCreateView.
     */
    public static AlarmMessageFragment newInstance(String cameraMsisdn, boolean isBackButtonVisible) {
        AlarmMessageFragment fragment = new AlarmMessageFragment();
        Bundle args = new Bundle();
        args.putString(CAMERA_MSISDN, cameraMsisdn);
        args.putBoolean(IS_BACK_BUTTON_VISIBLE, isBackButtonVisible);
        fragment.setArguments(args);
        return fragment;
    }

    void showToast(int id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    static void callShowToast(AlarmMessageFragment fragment, int id) {
        fragment.showToast(id);
    }

    static void callShowAlarmOptions(AlarmMessageFragment fragment, AlarmMessage alarm) {
        fragment.showAlarmOptions(alarm);
    }

    static boolean callHasPictureFile(AlarmMessageFragment fragment, String videoName) {
        return fragment.hasPictureFile(videoName);
    }

    static void callMarkAlarmRead(AlarmMessageFragment fragment, AlarmMessage alarm) {
        fragment.markAlarmRead(alarm);
    }

    static boolean callHasVideoFile(AlarmMessageFragment fragment, String videoName) {
        return fragment.hasVideoFile(videoName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so this one registration spans the
        // whole fragment lifetime rather than a single view.
        CameraListenerManager.getInstance().addListener(updateListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.alarm_message_edit_activity, null);
        this.redPointView = rootView.findViewById(R.id.alarm_message_content);

        // With no arguments, cameraMsisdn stays null and isBackButtonVisible stays false.
        Bundle args = getArguments();
        if (args != null) {
            cameraMsisdn = args.getString(CAMERA_MSISDN);
            isBackButtonVisible = args.getBoolean(IS_BACK_BUTTON_VISIBLE);
        }

        backButton = (ImageButton) rootView.findViewById(R.id.alarm_message_back);
        // The back button is hidden here whatever value isBackButtonVisible holds.
        backButton.setVisibility(View.GONE);
        menuButton = (ImageButton) rootView.findViewById(R.id.picture_select);
        alarmTabLayout = (RelativeLayout) rootView.findViewById(R.id.alarm_tab_layout);
        alarmTabText = (TextView) rootView.findViewById(R.id.alarm_tab_text);
        emptyText = (TextView) rootView.findViewById(R.id.alarm_empty_text);
        alarmTabLayout.setOnClickListener(this);
        alarmTabText.setOnClickListener(this);
        toggleButton = (Button) rootView.findViewById(R.id.alarm_edit_toggle);
        pictureTabLayout = (RelativeLayout) rootView.findViewById(R.id.system_info_layout);
        pictureTabLayout.setOnClickListener(this);
        this.toggleButton.setOnClickListener(this);
        this.alarmListView = (ListView) rootView.findViewById(R.id.alarm_list);
        this.menuButton.setOnClickListener(this);
        // Builds the initial browsing-mode adapter. It receives selectedAlarms and actionListener,
        // and the two tab views it needs for edit mode.
        this.alarmAdapter = new AlarmListAdapter(context, this.handler, this.alarmList, this.selectedAlarms, MODE_PICTURE, this.actionListener, MODE_PICTURE, this.alarmTabText, this.alarmTabLayout);
        this.alarmListView.setAdapter(this.alarmAdapter);
        // The emptyText view is shown in place of the list while the adapter holds no rows.
        this.alarmListView.setEmptyView(this.emptyText);
        this.alarmListView.setOnItemClickListener(new AlarmListListItemClickListener(this));
        // Removed again in onDestroy with the same instance.
        MessageDispatcher.addListener(this.alarmChangeListener);
        // The loader runs on its own thread, so the view returns before alarmList is filled.
        loadAlarms();
        return rootView;
    }

    /**
     * Fills a bottom-anchored dialog with an "all" entry followed by one entry per device, using
     * the device's label or its dial number when the label is empty. Row positions are therefore
     * offset by one from cameraList. For example, with two devices, position 0 is "all", position
     * 1 is device 0 and position 2 is device 1.
     */
    private void showCameraSelectDialog() {
    	this.cameraList = DMManager.getInstance().getDeviceList();
    	this.cameraNames = new ArrayList();
        AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first. Its window is then widened to the full screen width and given
        // its content view.
        dialog.show();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ScreenUtils.getScreenWidth(this.context);
        window.setAttributes(p);
        View camera_select_view = LayoutInflater.from(this.context).inflate(R.layout.picture_manage_select_camera_listview, null);
        this.cameraSelectList = (ListView) camera_select_view.findViewById(R.id.camera_select_list);
        this.cameraNames.add(getResources().getString(R.string.all));
        for (int i = 0; i < this.cameraList.size(); i++) {
            if (TextUtils.isEmpty(((Camera2) this.cameraList.get(i)).getLabel())) {
                this.cameraNames.add(((Camera2) this.cameraList.get(i)).getDialNumber());
            } else {
                this.cameraNames.add(((Camera2) this.cameraList.get(i)).getLabel());
            }
        }
        this.cameraSelectAdapter = new PictureManageSelectCameraAdapter(this.cameraNames, this.context);
        this.cameraSelectList.setAdapter(this.cameraSelectAdapter);
        // The filter listener and the cancel listener both receive this dialog instance.
        this.cameraSelectList.setOnItemClickListener(new AlarmCameraFilterClickListener(this, dialog));
        this.cameraSelectCancel = (Button) camera_select_view.findViewById(R.id.camera_select_cancel);
        this.cameraSelectCancel.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.setContentView(camera_select_view);
        camera_select_view.startAnimation(AnimationUtils.loadAnimation(AlarmMessageFragment.this.context, R.anim.dial_choose_audio_type_show));
    }

    /**
     * Looks up the name in the picture directory and falls back to a .jpeg name when a missing
     * name ends in .jpg. For example, if "a.jpg" is absent, "a.jpeg" is tried. A name without .jpg
     * is simply checked again unchanged. A null or empty name returns false without touching
     * storage.
     */
    boolean hasPictureFile(String videoName) {
        if (videoName == null || videoName.equals("")) {
            return MODE_PICTURE;
        }
        File pictureDir = StorageUtils.getPictureDirectory();
        File videoFile = new File(pictureDir, videoName);
        if (!videoFile.exists()) {
            if (videoName.endsWith(".jpg")) {
                // Only the last ".jpg" is replaced, so "x.jpg.jpg" becomes "x.jpg.jpeg".
                videoName = videoName.substring(0, videoName.lastIndexOf(".jpg")) + ".jpeg";
            }
            videoFile = new File(pictureDir, videoName);
        }
        return videoFile.exists();
    }

    /**
     * Performs the same lookup as hasPictureFile, including the .jpg to .jpeg fallback, but in the
     * video directory.
     */
    boolean hasVideoFile(String videoName) {
        if (videoName == null || videoName.equals("")) {
            return MODE_PICTURE;
        }
        File videoDir = StorageUtils.getVideoDirectory();
        File videoFile = new File(videoDir, videoName);
        if (!videoFile.exists()) {
            if (videoName.endsWith(".jpg")) {
                videoName = videoName.substring(0, videoName.lastIndexOf(".jpg")) + ".jpeg";
            }
            videoFile = new File(videoDir, videoName);
        }
        return videoFile.exists();
    }

    /**
     * Both highlight methods give the alarm tab the same text colour and differ only in its
     * background. The toggle calls this one when leaving edit mode and highlightPictureTab when
     * entering it.
     */
    final void highlightAlarmTab() {
        this.alarmTabText.setTextColor(this.context.getResources().getColor(R.drawable.text_color));
        this.alarmTabLayout.setBackgroundColor(this.context.getResources().getColor(R.drawable.bottom_background));
    }

    final void highlightPictureTab() {
        this.alarmTabText.setTextColor(this.context.getResources().getColor(R.drawable.text_color));
        this.alarmTabLayout.setBackgroundColor(this.context.getResources().getColor(R.drawable.light_bottom_background));
    }

    /**
     * Every call starts a fresh thread, and nothing waits for or cancels an earlier load.
     */
    final void loadAlarms() {
        new AlarmMessageLoadThread(this).start();
    }

    /**
     * Started by onClick right after the edit-mode adapter is installed.
     */
    final void reloadAlarms() {
        new AlarmReloadKeepSelectionThread(this).start();
    }

    /**
     * Starts a separate thread for each alarm marked.
     */
    void markAlarmRead(AlarmMessage alarm) {
        new MarkReadThread(this, alarm).start();
    }

    /**
     * Shows options only while the IMS connection is up; otherwise it shows the not-logged-in
     * toast. The item set depends on the cached recording. If the cache has a complete file for
     * the current user and this alarm's video name, alarm_message_action is used; if not,
     * alarm_call_action is used.
     */
    void showAlarmOptions(final AlarmMessage alarm) {
        if (LoginApi.isImsConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(R.string.alarm_record);
            String videoName = alarm.getVideotapeName();
            Logger2.logWithCaller("\u83b7\u53d6\u544a\u8b66\u6d88\u606f\u5bf9\u5e94\u7684\u89c6\u9891\u540d\u79f0>>>" + videoName);
            // The lookup is keyed by the logged-in user name plus the video name and yields null
            // when nothing is cached.
            Videotape videoInfo = VideotapeCache.getInstance(this.context).findVideotapeByName(LoginApi.getCurUserName(), videoName);
            
            builder.setItems(videoInfo != null && VideotapeCache.isFileComplete(videoInfo) ? R.array.alarm_message_action : R.array.alarm_call_action, new AlarmOptionsDialogListener(this, alarm));
            builder.setNegativeButton(R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            // The dismiss listener receives the same alarm the options were shown for.
            dialog.setOnDismissListener(new AlarmDismissListener(this, alarm));
            dialog.show();
            return;
        }
        showToast(R.string.not_login);
    }

    public void refreshAlarms() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_edit_toggle:
                // Leaving edit mode hides the delete tab, shows the picture tab and rebuilds the
                // adapter with no selection list but with actionListener. It also swaps in a
                // different item click listener.
                if (this.editMode) {
                	highlightAlarmTab();
                    alarmTabLayout.setVisibility(View.GONE);
                    toggleButton.setText(R.string.edit);
                    pictureTabLayout.setVisibility(View.VISIBLE);
                    this.editMode = MODE_PICTURE;
                    this.alarmAdapter = new AlarmListAdapter(this.context, this.handler, this.alarmList, null, MODE_PICTURE, this.actionListener, MODE_ALARM, this.alarmTabText, this.alarmTabLayout);
                    this.alarmListView.setAdapter(this.alarmAdapter);
                    this.alarmListView.setOnItemClickListener(new AlarmOptionsItemClickListener(this));
                    return;
                }
                
                // Entering edit mode gives the adapter selectedAlarms and no action listener,
                // routes row clicks to itemClickListener, and reloads the alarms.
                highlightPictureTab();
                alarmTabLayout.setVisibility(View.VISIBLE);
                pictureTabLayout.setVisibility(View.GONE);
                toggleButton.setText(R.string.cancel);
                this.editMode = MODE_ALARM;
                this.alarmAdapter = new AlarmListAdapter(this.context, this.handler, this.alarmList, this.selectedAlarms, MODE_ALARM, null, MODE_ALARM, this.alarmTabText, this.alarmTabLayout);
                this.alarmListView.setAdapter(this.alarmAdapter);
                this.alarmListView.setOnItemClickListener(this.itemClickListener);
                reloadAlarms();
                return;
            case R.id.picture_select:
                showCameraSelectDialog();
                return;
            case R.id.system_info_layout:
                // Opening system info hides the red point and tells MessageDispatcher before the
                // activity starts.
                this.systemInfoIntent = new Intent(getActivity(), SystemInforActivity.class);
                this.redPointView.setVisibility(View.GONE);
                MessageDispatcher.notifyMessageDismiss();
                startActivity(this.systemInfoIntent);
                return;
            // All three ids lead to the same delete confirmation.
            case R.id.alarm_tab_layout:
            case R.id.alarm_tab_text:
            case R.id.alarm_delete_icon:
                if (this.selectedAlarms == null || this.selectedAlarms.size() < 1) {
                    Toast.makeText(this.context, R.string.please_select_the_message, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Cancel sits on the positive button and delete on the negative one, so
                    // DeleteAllConfirmListener runs only when the user presses delete.
                    new AlertDialog.Builder(this.context).setTitle(R.string.update_weak_passwd_title).setMessage(R.string.confirm_delete).setPositiveButton(R.string.cancel, new DeleteCancelClickListener(this)).setNegativeButton(R.string.delete, new DeleteAllConfirmListener(this)).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the same listener instances that onCreateView and onCreate registered.
        MessageDispatcher.removeListener(this.alarmChangeListener);
        CameraListenerManager.getInstance().removeListener(this.updateListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current adapter's rows each time the fragment resumes.
        this.alarmAdapter.notifyDataSetChanged();
    }
}
