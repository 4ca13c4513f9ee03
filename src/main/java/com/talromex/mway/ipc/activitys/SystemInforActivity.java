/*
 * Lists the stored system broadcast messages. A tap in normal mode marks a message read, and an
 * edit mode lets the user select messages and delete them. Message data is read through
 * ItemManager on a worker thread and posted back to the main-thread handler, which refills
 * broadcastAllMessages and refreshes the current SystemInforAdapter. Edit mode swaps in a new
 * adapter and the selection click listener, and cancel restores the normal listener saved in
 * normalItemClickListener. A delete removes items on a worker thread and then notifies
 * MessageDispatcher, which calls messageListener and so starts a fresh reload.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.SystemInforAdapter;
import com.talromex.mway.ipc.broadcast.SystemBroadcastBean;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.ItemManager;
import com.talromex.mway.ipc.events.MessageDispatcher;

import java.util.ArrayList;
import java.util.Iterator;

public class SystemInforActivity extends BaseActivity implements
        OnClickListener {
    /**
     * False until the edit button is first pressed; once true, each further press of that button
     * toggles select-all instead of only entering edit mode.
     */
    private boolean isEdit = false;
    private Button btn_edit;
    final Handler handler = new Handler();
    private ImageButton btn_back;
    private ListView lv_systemInfor;
    /**
     * Every adapter built here receives this list, and reloads clear and refill this same object
     * rather than assigning a new one before notifyDataSetChanged.
     */
    public ArrayList broadcastAllMessages = new ArrayList();
    /**
     * The messages chosen in edit mode, shared with the adapter. A delete copies this list and
     * then clears it.
     */
    public ArrayList selectedMessages = new ArrayList();
    /**
     * Holds the message last tapped in normal mode, the one whose flag was just updated.
     */
    static SystemBroadcastBean itemMessage;
    /**
     * True while select-all is applied, so the next press of the edit button clears the selection
     * instead of selecting everything.
     */
    private boolean isShowAll;
    private TextView tv_cancel;
    private TextView tv_delete;
    SystemInforAdapter systemInforAdapter;
    /**
     * Set to true on entering edit mode or tapping an item there, and set back to false by the
     * delete worker thread once its removals finish.
     */
    public boolean deleteFlag;
    /**
     * The row checkbox last looked up by setCheckBoxStatus; cancel hides it only when it is
     * non-null.
     */
    CheckBox checkBox;
    /**
     * Keeps the normal-mode tap listener so cancel can put it back after edit mode has replaced
     * it.
     */
    private OnItemClickListener normalItemClickListener;
    /**
     * Gives the delete button its active look, used whenever at least one message is selected.
     */
    final void btn_blue_bottom() {
        tv_delete.setTextColor(context.getResources().getColor(
                R.drawable.sun_logo_message_fg));
        tv_delete.setBackgroundColor(context.getResources().getColor(
                R.drawable.blue));
    }

    /**
     * Gives the delete button its lighter look, used when the selection is empty.
     */
    final void btn_lightblue_bottom() {
        tv_delete.setTextColor(context.getResources().getColor(
                R.drawable.sun_logo_message_fg));
        tv_delete.setBackgroundColor(context.getResources().getColor(
                R.drawable.blue_default));
    }

    /**
     * All four buttons share this activity as their click listener, so onClick tells them apart by
     * view id.
     */
    private void findView() {
        btn_back = (ImageButton) findViewById(R.id.ib_back);
        btn_edit = (Button) findViewById(R.id.bt_edit);
        lv_systemInfor = (ListView) findViewById(R.id.lc_remind);
        tv_cancel = (TextView) findViewById(R.id.cancel_bt);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        btn_back.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    /**
     * Loads the items once on the main thread so an empty list can be hidden and edit disabled at
     * once. It then builds the normal-mode adapter, registers the change listener and starts the
     * asynchronous reload.
     */
    private void initDate() {
        broadcastAllMessages = ItemManager
                .getItems(SystemInforActivity.this);
        // With no messages there is nothing to edit, so the list is hidden and the edit button
        // cannot be clicked.
        if (broadcastAllMessages.size() == 0) {
            lv_systemInfor.setVisibility(View.GONE);
            btn_edit.setClickable(false);
        }

        systemInforAdapter = new SystemInforAdapter(SystemInforActivity.this,
                broadcastAllMessages, selectedMessages, false, false, null,
                null, false, true);
        lv_systemInfor.setAdapter(systemInforAdapter);

        lv_systemInfor.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view,
                    int position, long id) {
                // In normal mode a tap sets the item's flag (the read marker), saves it back through ItemManager
                // and redraws the rows.
                itemMessage = (SystemBroadcastBean) broadcastAllMessages
                        .get(position);
                itemMessage.setFlag("xxx");
                ItemManager.updateItem(SystemInforActivity.this,
                        itemMessage);
                systemInforAdapter.notifyDataSetChanged();
            }
        });
        // Reads back the listener just installed so cancel can restore it later.
        normalItemClickListener = lv_systemInfor.getOnItemClickListener();
        MessageDispatcher.addListener(messageListener);
        // The reload replaces the contents just loaded with a fresh read made off the main thread.
        reloadBroadcastInfor();
    }

    /**
     * Only ItemManager runs on the new thread. Clearing the list, changing visibility and
     * notifying the adapter all happen in the runnable posted to handler, which belongs to the
     * main thread that created the activity.
     */
    final void reloadBroadcastInfor() {
        new Thread() {
            public void run() {
                final ArrayList messages = ItemManager
                        .getItems(SystemInforActivity.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        broadcastAllMessages.clear();
                        for (Iterator it = messages.iterator(); it
                                .hasNext();) {
                            SystemBroadcastBean message = (SystemBroadcastBean) it
                                    .next();
                            broadcastAllMessages.add(message);
                        }
                        // Recomputed on every reload. For example, after the last message is
                        // deleted the size is 0, so the list hides and edit stops being clickable,
                        // and a later arrival reverses both.
                        lv_systemInfor.setVisibility(broadcastAllMessages.size() == 0 ? View.GONE : View.VISIBLE);
                        btn_edit.setClickable(broadcastAllMessages.size() != 0);
                        systemInforAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Edit-mode tap: toggles the tapped message in selectedMessages and mirrors it in the
     * adapter's position-keyed selection map. For example, an unselected item at position 2 is
     * added with map[2]=true and the delete button turns blue. A second tap removes it and sets
     * map[2]=false, and if it was the only selection the size falls to 0 and the button goes light
     * blue.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            SystemBroadcastBean message = (SystemBroadcastBean) broadcastAllMessages
                    .get(position);
            setDeleteFlag(true);
            if (selectedMessages.contains(message)) {
                selectedMessages.remove(message);
                systemInforAdapter.getSelected().put(position,
                        Boolean.valueOf(false));
                // Must run before checkBox is touched, because it loads that position's checkbox
                // into the shared field.
                setCheckBoxStatus(position);
                checkBox.setVisibility(View.GONE);
                if (selectedMessages.size() < 1) {
                    btn_lightblue_bottom();
                } else {
                    btn_blue_bottom();
                }
            } else {
                selectedMessages.add(message);
                systemInforAdapter.getSelected().put(position,
                        Boolean.valueOf(true));
                setCheckBoxStatus(position);
                checkBox.setVisibility(View.VISIBLE);
                btn_blue_bottom();
            }
            systemInforAdapter.notifyDataSetChanged();
        }

        // Looks the checkbox up by position in the adapter's list and stores it in the outer
        // checkBox field instead of returning it.
        private void setCheckBoxStatus(int position) {
            ArrayList checkBoxes = systemInforAdapter
                    .getCheckBoxList();
            checkBox = (CheckBox) checkBoxes.get(position);
        }
    };
    /**
     * Fires whenever the stored messages change, including after this activity's own delete, so
     * the list is always redrawn from a fresh read.
     */
    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onSystemInforMessageChanged() {
            reloadBroadcastInfor();
        }
    };

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Routes the back, edit, cancel and delete buttons; each case changes which adapter and tap
     * listener the list uses or acts on the selection.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            // Each press builds a new edit-mode adapter and installs the selection listener, so
            // the select-all loops below write into the new adapter's selection map.
            case R.id.bt_edit:
                btn_edit.setText(R.string.select_all);
                btn_back.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                systemInforAdapter = new SystemInforAdapter(
                        SystemInforActivity.this, broadcastAllMessages,
                        selectedMessages, true, false, null, btn_edit, true,
                        false);
                lv_systemInfor.setAdapter(systemInforAdapter);
                lv_systemInfor.setOnItemClickListener(itemClickListener);
                setDeleteFlag(true);
                // The first press enters edit mode; later presses toggle selecting all items
                if (isEdit) {

                    // Deselect-all: unboxes the map entry for each index, resets true entries to
                    // false and then empties selectedMessages.
                    if (isShowAll) {

                        btn_lightblue_bottom();
                        for (int i = 0; i < broadcastAllMessages.size(); i++) {
                            if (((Boolean) systemInforAdapter.getSelected().get(
                                    Integer.valueOf(i))).booleanValue()) {
                                systemInforAdapter.getSelected().put(
                                        Integer.valueOf(i),
                                        Boolean.valueOf(false));
                            }

                        }
                        selectedMessages.clear();

                        isShowAll = false;
                    } else {

                        // Select-all: marks every index 0..size-1 as true, then rebuilds
                        // selectedMessages from the full list.
                        btn_blue_bottom();
                        for (int i = 0; i < broadcastAllMessages.size(); i++) {
                            systemInforAdapter.getSelected().put(
                                    Integer.valueOf(i), Boolean.valueOf(true));
                            ArrayList list = broadcastAllMessages;
                            list.size();

                        }
                        isShowAll = true;
                        // Items tapped before stay selected once, not twice.
                        selectedMessages.clear();
                        for (Iterator iterator = broadcastAllMessages
                                .iterator(); iterator.hasNext();) {
                            SystemBroadcastBean msg = (SystemBroadcastBean) iterator
                                    .next();
                            selectedMessages.add(msg);
                        }
                    }
                    systemInforAdapter.notifyDataSetChanged();
                } else {
                    isEdit = true;
                }

                break;

            case R.id.cancel_bt:

                // isEdit stays true after cancel, so with this set, the next edit press takes the
                // deselect branch and clears any selection.
                isShowAll = true;
                if (selectedMessages == null) {

                    btn_edit.setText(R.string.edit);
                    tv_cancel.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.GONE);
                    btn_back.setVisibility(View.VISIBLE);
                    if (checkBox != null) {
                        checkBox.setVisibility(View.GONE);
                        checkBox.setChecked(false);
                    }
                } else {

                    // Leaving edit mode rebuilds the adapter with tv_cancel and btn_edit, restores
                    // the normal tap listener and empties the selection.
                    systemInforAdapter = new SystemInforAdapter(
                            SystemInforActivity.this, broadcastAllMessages, selectedMessages,
                            true, true, tv_cancel, btn_edit, false, false);
                    lv_systemInfor.setAdapter(systemInforAdapter);
                    lv_systemInfor.setOnItemClickListener(normalItemClickListener);
                    selectedMessages.clear();

                    systemInforAdapter.notifyDataSetChanged();

                    if (checkBox != null) {
                        checkBox.setVisibility(View.GONE);
                    }

                    btn_edit.setText(R.string.edit);
                    tv_cancel.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.GONE);
                    btn_back.setVisibility(View.VISIBLE);

                }
                break;

            case R.id.tv_delete:
                // With an empty selection the press does nothing; no dialog appears.
                if (selectedMessages != null && selectedMessages.size() >= 1) {
                    Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.system_prompt);
                    builder.setMessage(R.string.systeminfor_message);
                    // The positive button, labelled cancel, does nothing through MyDialogListener;
                    // the negative button, labelled ok, performs the delete.
                    builder.setPositiveButton(R.string.cancel,
                            new MyDialogListener());
                    builder.setNegativeButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Iterates over a copy taken on the main thread, where
                                    // selectedMessages is also cleared.
                                    final ArrayList<SystemBroadcastBean> deleteMessages = new ArrayList<SystemBroadcastBean>();
                                    deleteMessages.addAll(selectedMessages);
                                    selectedMessages.clear();
                                    new Thread() {
                                        public void run() {

                                            // Removals run on the worker thread. The notify is
                                            // then posted to the main thread, where
                                            // messageListener triggers reloadBroadcastInfor.
                                            for (SystemBroadcastBean message : deleteMessages) {
                                                ItemManager
                                                        .removeItem(
                                                                SystemInforActivity.this,
                                                                message);
                                            }
                                            handler.post(new Runnable() {
                                                @Override public void run() {
                                                    MessageDispatcher
                                                            .notifySystemInfoMessageChanged();
                                                }
                                            });
                                            // Runs on the worker thread straight after posting,
                                            // without waiting for the posted notify to run.
                                            setDeleteFlag(false);
                                        };

                                    }.start();

                                };
                            }).show();

                    // Runs as soon as the dialog is shown, before the user confirms or cancels.
                    systemInforAdapter.notifyDataSetChanged();

                }
                break;
            default:
                break;
        }
    }

    /**
     * findView must come first, because initDate uses the views it binds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systeminfor);
        findView();
        initDate();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener call in initDate.
        MessageDispatcher.removeListener(messageListener);
        super.onDestroy();
    }

    private static class MyDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
