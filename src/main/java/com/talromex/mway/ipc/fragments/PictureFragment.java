/*
 * Lists saved pictures for the logged-in user in an ExpandableListView with every group expanded.
 * Cameras can be filtered through a bottom dialog, and the manage button opens
 * PictureManageActivity. onCreate derives userDir from LoginApi's current user name, loads every
 * picture path and builds the adapter once. onCreateView binds that adapter, and each onResume
 * reloads with the current deviceId and curCameraName. The value "all" in those two fields means
 * no camera filter, and it is replaced by the localized cameras string before being shown.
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.PictureManageActivity;
import com.talromex.mway.ipc.adapter.PictureManageELAdapter;
import com.talromex.mway.ipc.adapter.PictureManageSelectCameraAdapter;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.ImageFileUtils;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends BaseFragment implements View.OnClickListener {
    public static boolean firstLoad = true;
    private List cameraNames = null;
    private ListView cameraSelectList;
    List cameras = null;
    private Button confirmButton = null;
    /**
     * "all" is turned into the cameras string for display by loadPictures and by the manage click.
     */
    String curCameraName = "all";
    List groupedPictures = null;
    private Handler handler;
    private final PictureManageELAdapter.OnActionPerformListener actionListener = new PictureImageClickListener(this);
    private TextView cameraNameView = null;
    private ExpandableListView pictureListView = null;
    private ImageView backButton = null;
    private ImageButton selectCameraButton = null;
    String deviceId = "all";
    private Button managePicturesButton = null;
    private TextView emptyHintView = null;
    private PictureManageSelectCameraAdapter cameraAdapter = null;
    private PictureManageELAdapter pictureAdapter = null;
    List pictures = null;
    String userDir = "";

    /**
     * The camera list is re-read from DMManager on each call. Position 0 of the names is the
     * all-cameras entry, and position n holds cameras.get(n - 1) by label, or by dial number when
     * the label is empty.
     */
    private void showCameraSelectDialog() {
        cameras = DMManager.getInstance().getDeviceList();
        cameraNames = new ArrayList();
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context);
        // These attributes are set after show() and give a full-screen-width dialog at the
        // bottom.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.picture_manage_camera_select_dialog, null);
        cameraSelectList = (ListView) dialogView.findViewById(R.id.playlist_select);
        cameraNames.add(getResources().getString(R.string.cameras));
        for (int i = 0; i < cameras.size(); i++) {
            if (TextUtils.isEmpty(((Camera2) cameras.get(i)).getLabel())) {
                cameraNames.add(((Camera2) cameras.get(i)).getDialNumber());
            } else {
                cameraNames.add(((Camera2) cameras.get(i)).getLabel());
            }
        }
        cameraAdapter = new PictureManageSelectCameraAdapter(cameraNames, context);
        cameraSelectList.setAdapter(cameraAdapter);
        cameraSelectList.setOnItemClickListener(new PictureFilterItemClickListener(this, dialog));
        confirmButton = (Button) dialogView.findViewById(R.id.picture_manage_confirm);
        confirmButton.setOnClickListener(new PictureDialogDismissListener(this, dialog));
        // The content view is set after show(), and the enter animation starts on the new content.
        dialog.setContentView(dialogView);
        dialogView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_enter));
    }

    /**
     * Every group is expanded once here. loadPictures expands them again after regrouping, because
     * group counts change with the filter.
     */
    public void bindPictureAdapter() {
        pictureListView.setAdapter(pictureAdapter);
        pictureListView.setGroupIndicator(null);
        int count = pictureAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            pictureListView.expandGroup(i);
        }
        pictureListView.setFocusable(false);
        pictureListView.setOnGroupClickListener(new PictureGroupClickListener(this));
    }

    /**
     * deviceIdFilter "all" lists every image under userDir, and any other value lists only that
     * device's images. A null or empty result hides the list and manage button and shows the empty
     * hint. The adapter's data is then replaced and regrouped before the groups are expanded and
     * the adapter notified.
     */
    public void loadPictures(String deviceIdFilter, String cameraName) {
        if (deviceIdFilter.equals("all")) {
            pictures = ImageFileUtils.listImagePaths(userDir);
        } else {
            pictures = ImageFileUtils.listImagesByDevice(userDir, deviceIdFilter);
        }
        if (pictures == null || pictures.size() < 1) {
            managePicturesButton.setVisibility(View.INVISIBLE);
            pictureListView.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            managePicturesButton.setVisibility(View.VISIBLE);
            pictureListView.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
        }
        groupedPictures = ImageFileUtils.toImageItems(pictures);
        pictureAdapter.dataLists = groupedPictures;
        pictureAdapter.devideGroup(groupedPictures);
        pictureAdapter.generateChildsData();
        int count = pictureAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            pictureListView.expandGroup(i);
        }
        pictureAdapter.notifyDataSetChanged();
        if (cameraName.equals("all")) {
            cameraName = getResources().getString(R.string.cameras);
        }
        cameraNameView.setText(cameraName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                getActivity().finish();
                return;
            case R.id.picture_select:
                showCameraSelectDialog();
                return;
            case R.id.picture_manage:
                // pictures holds whatever the last load returned. onCreate guarantees it is
                // non-null at first, while later values come from ImageFileUtils.
                if (pictures.size() <= 0) {
                    Toast.makeText(context, R.string.no_picture_manage, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, PictureManageActivity.class);
                intent.putExtra("deviceId", deviceId);
                // This overwrites the field itself, so later resumes pass the display string and
                // not "all" to loadPictures. The label shown stays the same either way.
                if (curCameraName.equals("all")) {
                    curCameraName = getResources().getString(R.string.cameras);
                }
                intent.putExtra("curCameraName", curCameraName);
                context.startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // An ImageFileUtils instance is built with the activity and discarded before the static
        // ImageFileUtils calls that follow.
        new ImageFileUtils(getActivity());
        userDir = ImageFileUtils.stripPrefix(LoginApi.getCurUserName());
        System.out.println("CurUserName" + LoginApi.getCurUserName());
        System.out.println("curCameraName=" + curCameraName);
        LogUtil.logInfo("curUserName >>>" + userDir);
        pictures = ImageFileUtils.listImagePaths(userDir);
        // A null listing becomes an empty list, so the adapter and the later size check receive a
        // non-null list.
        if (pictures == null) {
            pictures = new ArrayList();
        }
        groupedPictures = ImageFileUtils.toImageItems(pictures);
        pictureAdapter = new PictureManageELAdapter(context, handler, groupedPictures, actionListener);
        pictureAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.picture_fragment, null);
        pictureListView = (ExpandableListView) view.findViewById(R.id.picture_grid);
        managePicturesButton = (Button) view.findViewById(R.id.picture_manage);
        selectCameraButton = (ImageButton) view.findViewById(R.id.picture_select);
        cameraNameView = (TextView) view.findViewById(R.id.picture_title);
        emptyHintView = (TextView) view.findViewById(R.id.picture_no);
        backButton = (ImageView) view.findViewById(R.id.title_back);
        managePicturesButton.setOnClickListener(this);
        selectCameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bindPictureAdapter();
        pictureAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onResume() {
        // Reloading on each resume shows pictures taken or deleted while another screen was open,
        // using the last chosen filter.
        loadPictures(deviceId, curCameraName);
        pictureAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
