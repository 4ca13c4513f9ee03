/*
 * Lists the current user's downloaded recordings and lets the user delete a selection of them.
 * onCreate finds the list view and then calls initListView, which loads, filters, sorts and binds
 * the recordings. The adapter created there is used by every later callback. The header button
 * switches between browsing and select mode. In select mode, tapping rows builds the adapter's
 * selection, and a second press of the button either leaves select mode or opens the delete
 * dialog. The videotapes list is shared with the adapter: deletions and returned results remove
 * entries from it and then refresh the adapter.
 */
package com.talromex.mway.ipc.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.HistoryVideoListAdapter;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.fragments.VideotapeListFragment;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.RecordFileComparator;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadVideoActivity extends BaseActivity implements View.OnClickListener {

    private final Handler handler = new Handler();
    private ListView downloadListview;
    HistoryVideoListAdapter historyVideoAdapter;

    ArrayList videotapes = new ArrayList();

    /**
     * Fetches the recordings stored for the logged-in user name, keeps only those filterDownloaded
     * accepts, sorts them with RecordFileComparator and binds a new adapter. It needs
     * downloadListview to be assigned already, so it runs after findViewById in onCreate.
     */
    private void initListView() {
        videotapes = VideotapeCache.getInstance(context).getVideotapesByKey(LoginApi.getCurUserName());
        Logger2.logWithCaller("获取数据库中所有的已下载视频  videotapes==" + videotapes.size());
        videotapes = VideotapeListFragment.filterDownloaded(videotapes);
        Logger2.logWithCaller("获取经过筛选过后的已下载视频 videotapes==" + videotapes.size());
        System.out.println("videotapes==" + videotapes.size());
        Collections.sort(videotapes, new RecordFileComparator());
        historyVideoAdapter = new HistoryVideoListAdapter(context, videotapes, handler);
        downloadListview.setAdapter(historyVideoAdapter);
        historyVideoAdapter.notifyDataSetChanged();
    }

    private void showDeleteVideotapesDialog(final View twoTextBtn) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before setContentView, so the custom layout replaces the content the
        // AlertDialog sets up when it is first shown.
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_delete_choose, null);
        Button deleteBtn = (Button) view.findViewById(R.id.second_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.first_btn);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList selectList = historyVideoAdapter.getSelectList();
                // A checked box sends the selection through the cache instance's startDeleting; an
                // unchecked one uses the static deleteVideotapes.
                if (checkBox.isChecked()) {
                    // While the cache is synchronizing, the deletion is refused and the method
                    // returns early, so the dialog stays open and the selection and select mode
                    // are kept.
                    if (VideotapeCache.getInstance(context).synchronizing) {
                        Toast.makeText(context, R.string.msg_please_wait_synchronizing, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    VideotapeCache.getInstance(context).startDeleting(selectList);
                } else {
                    VideotapeCache.deleteVideotapes(selectList);
                }
                // After either deletion path the screen resets: the label goes back to "select",
                // select mode ends, and the deleted items leave the shown list.
                dialog.dismiss();
                ((TextView) twoTextBtn).setText(R.string.select);
                historyVideoAdapter.setSelectMode(false);
                videotapes.removeAll(selectList);
                historyVideoAdapter.notifyDataSetChanged();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is used as an index into videotapes, so only non-negative codes are
        // handled. For example, requestCode 3 with RESULT_OK removes the fourth recording.
        if (requestCode >= 0) {
            if (resultCode == Activity.RESULT_OK) {
                videotapes.remove(requestCode);
                historyVideoAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.download_video_back:
            finish();
            break;
        case R.id.twoTextBtn:
            // Three cases: outside select mode, the button enters it and its label becomes
            // "delete"; in select mode with nothing picked, it leaves the mode; with a selection,
            // it opens the delete dialog.
            if (historyVideoAdapter.isSelectMode()) {
                ArrayList selectList = historyVideoAdapter.getSelectList();
                if (selectList.isEmpty()) {
                    ((TextView) v).setText(R.string.select);
                    historyVideoAdapter.setSelectMode(false);
                } else {
                    showDeleteVideotapesDialog(v);
                }
            } else {
                ((TextView) v).setText(R.string.download_video_del);
                historyVideoAdapter.setSelectMode(true);
            }
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_video_activity_layout);
        downloadListview = (ListView) findViewById(R.id.listView);
        downloadListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Row taps only change the selection in select mode; outside it they do nothing.
                if (historyVideoAdapter.isSelectMode()) {
                    historyVideoAdapter.setSelectItem(pos);
                    historyVideoAdapter.notifyDataSetChanged();
                }
            }
        });
        initListView();
    }

    @Override
    protected void onResume() {
        // This uses the adapter created by initListView during onCreate, which always runs before
        // onResume.
        historyVideoAdapter.notifyDataSetChanged();
        super.onResume();
    }

}
