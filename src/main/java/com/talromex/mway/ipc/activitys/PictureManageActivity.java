/*
 * Lists the signed-in user's saved images in grouped form in an expandable list, and lets the user
 * select whole groups and delete images. onCreate runs initView before initData because initData
 * writes to the title view and the list view that initView finds. initData reads the deviceId and
 * curCameraName extras, loads either every image of the user or only one device's images, wraps
 * them in the adapter and expands every group. Group taps toggle selection of that group through
 * mIsSelected. The handler, given to both the adapter and the delete confirmation dialog, carries
 * selection-state and deletion requests back as Bundle flags.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.PictureEditActivityELAdapter;
import com.talromex.mway.ipc.dm.EnvironmentDialog;
import com.talromex.mway.ipc.utils.ImageFileUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureManageActivity extends BaseActivity {

    private final Context context = this;

    private ExpandableListView el_images = null;
    private ImageView ib_back = null;
    /**
     * Static, so each initData replaces the adapter referenced by every instance of this class.
     */
    static PictureEditActivityELAdapter el_adapter = null;
    private final Button bt_choose = null;
    private Button bt_delete = null;
    private TextView tv_title = null;
    private Button bt_cancel = null;
    private String deviceId = "all";
    private String curUserName = null;
    private String curCameraName = "all";
    private List selectImages = null;
    boolean isSelectAll = false;
    private List allImages = null;
    private List allImagePaths = null;

    /**
     * Maps a group position to whether that group is fully selected. onCreate seeds positions 0 to
     * 99 with false, and lookups use Boolean.TRUE.equals, so an absent key also counts as not
     * selected.
     */
    final Map mIsSelected = new HashMap();

    private void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        curCameraName = getIntent().getStringExtra("curCameraName");
        tv_title.setText(curCameraName);

        // The login name goes through stripPrefix before it is used in the image lookups below.
        curUserName = ImageFileUtils.stripPrefix(LoginApi.getCurUserName());

        selectImages = new ArrayList();

        // The literal "all" selects every image of the user; any other value lists only that
        // device's images.
        if (deviceId.equals("all")) {
            allImagePaths = ImageFileUtils.listImagePaths(curUserName);
        } else {
            allImagePaths = ImageFileUtils.listImagesByDevice(curUserName, deviceId);
        }

        allImages = ImageFileUtils.toImageItems(allImagePaths);

        el_adapter = new PictureEditActivityELAdapter(context, handler, allImages);

        el_images.setAdapter(el_adapter);
        el_images.setGroupIndicator(null);

        // Every group is expanded up front, so all images show at once.
        final int count = el_adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            el_images.expandGroup(i);
        }
        el_images.setFocusable(false);
        el_images.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                final TextView parentDateCheck = (TextView) v
                        .findViewById(R.id.ch_image_select_tv_group_date);
                final List group = el_adapter.getParentLists();
                // With no groups the tap is ignored.
                if (group.size() >= 1) {
                    // Toggle example: the first tap on group 2 finds false, selects the whole
                    // group, shows the cancel-select-all label and stores true. A second tap finds
                    // true, clears the group, restores the select-all label and stores false.
                    if (Boolean.TRUE.equals(mIsSelected.get(groupPosition))) {
                        isSelectAll = false;
                        el_adapter.cancelSelectAllGroup(groupPosition);
                        parentDateCheck.setText(getResources().getString(
                                R.string.select_all_message));
                    } else {
                        isSelectAll = true;
                        el_adapter.selectAllGroup(groupPosition);
                        parentDateCheck.setText(getResources().getString(
                                R.string.cancel_select_all_message));
                    }
                    mIsSelected.put(groupPosition, !Boolean.TRUE.equals(mIsSelected.get(groupPosition)));
                }
                // Returning true consumes the tap, so the list does not collapse or expand the
                // group.
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_manage_activity_edit_layout);
        initView();
        initData();
        initListener();

        for (int i = 0; i < 100; i++) {
            mIsSelected.put(i, false);
        }

    }

    private void initListener() {

    }

    private void initView() {
        bt_delete = (Button) findViewById(R.id.bt_delete);
        el_images = (ExpandableListView) findViewById(R.id.el_images);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.picture_manage_back:
                finish();
                break;
            case R.id.bt_delete:
                // If the adapter reports nothing selected, a toast is shown and no confirmation
                // dialog opens; if the adapter is null, the dialog opens directly.
                if (el_adapter != null && el_adapter.isNoneSelected()) {
                    Toast.makeText(context, R.string.delete_confirm, Toast.LENGTH_SHORT).show();
                    return;
                }
                new EnvironmentDialog(context).showDeleteConfirm(handler, this);
                break;
            default:
                break;
        }
    }

    public void showCancelSelectAll() {
        bt_choose.setText(getResources().getString(R.string.select_all_message));
    }

    public void showChooseAllText() {
        bt_choose.setText(getResources().getString(R.string.cancel_select_all_message));
    }

    private final Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            // Missing keys read as defaults: getInt gives group 0 and getBoolean gives false, so a
            // message without deletion flags deletes nothing.
            Bundle bundle = msg.getData();
            String msg_state = bundle.getString("choose_state");
            int group = bundle.getInt("choose_group");

            // Only the select-all flag is updated here, and the choose_state key is then removed
            // from the message's bundle.
            if (msg_state != null && msg_state.equals("select_all")) {
                isSelectAll = true;
                bundle.remove("choose_state");
            } else if (msg_state != null && msg_state.equals("not_select_all")) {
                isSelectAll = false;
                bundle.remove("choose_state");
            }
            boolean isDeletePicture = bundle.getBoolean("isDeletePicture");
            boolean isDeletePictureGroup = bundle.getBoolean("isDeletePictureGroup");

            // Both deletions may run for one message, the selected pictures first and then the
            // group at choose_group. A FileNotFoundException from either is only printed, and
            // processing continues.
            if (isDeletePicture) {
                try {
                    el_adapter.delete();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
            if (isDeletePictureGroup) {
                try {
                    el_adapter.deleteGroup(group);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

}
