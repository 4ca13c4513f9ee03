/*
 * Shows a device's log, fetched from the camera over HTTP, as a list of timestamp and message
 * rows. onCreate resolves the camera from the "number" extra through DMManager and finishes early
 * if there is none or it has no parameters; otherwise it wires up the list and calls reload.
 * reload runs the request on a background thread and posts the result to the main-thread handler.
 * The handler splits the content into lines and replaces the contents of the logs list that the
 * adapter shares, while the refresh button stays disabled and animated until the result is
 * handled. BugInfoAdapter shows or hides the empty-state view to match the list size.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.LogEntry;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.Logger2;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;

public class BugInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Back closes the screen; refresh starts another fetch, and the disabled button stops
        // fetches from overlapping.
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_refresh:
            reload();
            break;
        }
    }

    ImageButton btnRefresh;
    private ListView listView;
    TextView text_log;

    BugInfoAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so reload updates it in place and then
     * notifies the adapter.
     */
    ArrayList logs;
    String remoteIp;
    private String number;
    private Camera2 camera;

    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread,
     * where views may be touched.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_info);
        number = this.getIntent().getStringExtra("number");
        // Without a device number the activity finishes with RESULT_OK and isCameraReboot false;
        // the later missing-camera exit sets no result.
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, R.string.no_available_device_for_modify, Toast.LENGTH_SHORT)
                    .show();
            BugInfoActivity.this.setResult(RESULT_OK, new Intent().putExtra(
                    "isCameraReboot", false));
            BugInfoActivity.this.finish();
            return;
        }

        camera = DMManager.getInstance().findDeviceByAccount(number);
        if (camera == null || camera.getParam() == null) {
            Toast.makeText(context, R.string.no_available_device_for_modify, Toast.LENGTH_SHORT)
                    .show();
            BugInfoActivity.this.finish();
            return;
        }
        remoteIp = camera.getParam().getIpValue();

        text_log = (TextView) findViewById(R.id.text_log);

        listView = (ListView) findViewById(R.id.list_view);
        btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);

        logs = new ArrayList();
        adapter = new BugInfoAdapter(this, context, logs, findViewById(R.id.list_empty));
        listView.setAdapter(adapter);

        btnRefresh.setOnClickListener(this);

        reload();

    }

    private void reload() {
        // Disabling the button blocks a second request while one is running; every path through
        // the posted runnable enables it again.
        btnRefresh.setEnabled(false);
        btnRefresh.setSelected(true);
        btnRefresh.startAnimation(AnimationUtils.loadAnimation(context, R.anim.data_load));
        new Thread() {
            @Override
            public void run() {
                // Blocking HTTP call kept off the main thread; its result reaches the handler as a
                // final local.
                final TaggedData result = CameraHttpApi.getVideoLevelSettings(remoteIp, 3);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success means a non-null result whose type is in the 200s, e.g. 200 /
                        // 100 == 2. Anything else shows a failure toast and leaves the current
                        // list unchanged.
                        if (result != null && result.getType() / 100 == 2) {
                            LogEntry entry = (LogEntry) result.getData();
                            String content = entry.getContent();
                            Logger2.logError(content);

                            try {

                                // Parses into a new list first, so a failure partway through
                                // leaves the shown logs untouched.
                                ArrayList newLogs = new ArrayList();
                                BufferedReader reader = new BufferedReader(new StringReader(
                                        content));
                                String line = null;
                                while ((line = reader.readLine()) != null) {
                                    // A line longer than 16 characters is split: the first 16
                                    // characters are the time, and the text after index 16 is the
                                    // message. For example, a 20-character line gives a
                                    // 16-character time and a 3-character message. Shorter or
                                    // empty lines become a message with an empty time.
                                    if (!TextUtils.isEmpty(line) && line.length() > 16) {
                                        String time = line.substring(0, 16);
                                        String left = line.substring(17);
                                        Log l = new Log(BugInfoActivity.this, time, left);
                                        newLogs.add(l);
                                    } else {
                                        newLogs.add(new Log(BugInfoActivity.this, "", line));
                                    }
                                }

                                logs.clear();
                                logs.addAll(newLogs);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                text_log.setText(entry.getContent());
                            }
                        } else {

                            Toast.makeText(context, R.string.tips_request_progess_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and failure, so the button is always usable
                        // again.
                        btnRefresh.setEnabled(true);
                        btnRefresh.setSelected(false);
                        btnRefresh.clearAnimation();
                    }

                });
            }
        }.start();
    }

    /**
     * Reads the activity's logs list directly rather than holding a copy, so changes made by
     * reload appear after notifyDataSetChanged.
     */
    static class BugInfoAdapter extends BaseAdapter {
        final BugInfoActivity activity;
        private final LayoutInflater inflater;

        private final ArrayList logs;

        private final View emptyView;

        public BugInfoAdapter(BugInfoActivity activity, Context context, ArrayList logs,
                View emptyView) {
            this.activity = activity;
            inflater = LayoutInflater.from(context);
            this.logs = logs;
            this.emptyView = emptyView;
        }

        @Override
        public int getCount() {
            // Besides returning the size, this shows the empty view for zero items and hides it
            // otherwise, so it updates whenever the list asks for the count.
            int count = logs.size();
            if (emptyView != null) {
                if (count == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row only if it carries a holder; otherwise it inflates
            // bug_info_item and caches its two text views in the tag.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder(this);

                convertView = inflater.inflate(R.layout.bug_info_item, null);

                holder.textReason = (TextView) convertView.findViewById(R.id.text_item_title);
                holder.textTime = (TextView) convertView.findViewById(R.id.text_time);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Items are Log instances built by reload; the message goes in the title view and the
            // timestamp in the time view.
            final Log info = (Log) logs.get(position);
            holder.textReason.setText(info.content );
            holder.textTime.setText(info.time);

            return convertView;
        }

        static class ViewHolder {
            TextView textTime;
            TextView textReason;

            final BugInfoAdapter adapter;

            ViewHolder(BugInfoAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One parsed log line; time is empty for lines too short to carry a timestamp.
     */
    static class Log {
        final BugInfoActivity activity;

        public Log(BugInfoActivity activity, String time, String content) {
            this.activity = activity;
            this.time = time;
            this.content = content;
        }

        String time;
        String content;
    }
}
