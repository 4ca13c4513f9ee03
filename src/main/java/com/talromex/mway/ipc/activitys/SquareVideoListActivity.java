/*
 * Lists the videos of one square column. onCreate picks the column by position from the list in
 * the intent, sets up the list view and adapter, and starts LoadVideosTask. The task shows a
 * spinner, fetches one page off the main thread and, when a page comes back, appends it to the
 * shared videos list and refreshes the adapter. The adapter draws rows from that same list and
 * onItemClick looks up the tapped video in it by position, so the list, the rows and the taps all
 * share one index.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.qrcode.asynctask.AsyncTaskBase;
import com.huawei.rcs.log.LogApi;
import com.talromex.mway.ipc.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetSquareVideoInfoList;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one Ezviz square column, opened from a column header of the discover list
 * ("column_infos" and the tapped "column_position"). A tap plays the video in RealPlayActivity.
 */
public class SquareVideoListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * One page only; the discover list shows the first 10 of a column, this screen a longer page.
     */
    private static final int PAGE_SIZE = 20;

    SquareColumnInfo columnInfo;
    ProgressBar progressBar;
    ListView listView;
    /**
     * Shared by the adapter, the click handler and the task; only realOnPostExecute adds to it, so
     * a row position is also an index here.
     */
    final List<SquareVideoInfo> videos = new ArrayList<SquareVideoInfo>();
    VideoAdapter adapter;
    /**
     * Built in onCreate before the task starts, so it is ready for the first getView.
     */
    DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squarevideolist);

        ArrayList<SquareColumnInfo> columnInfos = getIntent().getParcelableArrayListExtra(
                "column_infos");
        // Without "column_position" the first column is used; "column_position" 2 picks the third
        // entry.
        columnInfo = columnInfos.get(getIntent().getIntExtra("column_position", 0));

        ((TextView) findViewById(R.id.square_title)).setText(columnInfo.getChannelName());
        findViewById(R.id.square_back).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.square_progress);
        listView = (ListView) findViewById(R.id.square_video_list);
        adapter = new VideoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Covers are cached in memory and on disk so rows that scroll back reuse them, and
        // considerExifParams turns images by their EXIF orientation.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        // Started last, so the views, the adapter and displayOptions all exist when the task's
        // callbacks run.
        new LoadVideosTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_back:
                finish();
                break;
        }
    }

    /**
     * Plays the tapped video under the "realplayurl" extra, as the discover list does.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so position is a direct index into videos.
        SquareVideoInfo info = videos.get(position);
        LogApi.i("Ezviz_data", info.getPlayUrl());
        Intent intent = new Intent(context, RealPlayActivity.class);
        intent.putExtra("realplayurl", info.getPlayUrl());
        startActivity(intent);
    }

    /**
     * Fetches the first page of the column in the background. A failed request leaves the list
     * empty. The empty text is only set once loading has ended, so it does not show under the
     * spinner.
     */
    class LoadVideosTask extends AsyncTaskBase {

        LoadVideosTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both ends of the task, onError and realOnPostExecute, hide it again.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * A non-numeric channel code throws here and ends in onError.
         */
        @Override
        protected Object realDoInBackground(Object[] params) {
            GetSquareVideoInfoList request = new GetSquareVideoInfoList();
            // Start 0 with size 20 asks for the first 20 videos of the column in a single request.
            request.setPageSize(PAGE_SIZE);
            request.setPageStart(0);
            // The channel code is parsed as a decimal number, so "12" is sent as 12.
            request.setChannel(Integer.valueOf(columnInfo.getChannelCode()));
            try {
                // A BaseException is logged and turned into null, which realOnPostExecute treats
                // as nothing loaded.
                return EzvizAPI.getInstance().getSquareVideoList(request);
            } catch (BaseException e) {
                LogApi.i("EzvizException", e.toString());
                return null;
            }
        }

        @Override
        protected void onError(int errorCode) {
            progressBar.setVisibility(View.GONE);
            // The same empty view as on success, so an error looks like an empty column.
            listView.setEmptyView(findViewById(R.id.square_empty));
        }

        @Override
        protected void realOnPostExecute(Object result) {
            progressBar.setVisibility(View.GONE);
            listView.setEmptyView(findViewById(R.id.square_empty));
            if (result != null) {
                // The result is the list returned by getSquareVideoList; it is added to the
                // existing items, which are still empty because the task runs once per onCreate.
                videos.addAll((List<SquareVideoInfo>) result);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One row per video: cover, title and address.
     */
    class VideoAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        VideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the videos carry no separate key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoViewHolder holder;
            // A row is inflated only when none is recycled; its holder is kept in the tag so
            // recycled rows skip the view lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_lv_squarevideolist, parent, false);
                holder = new VideoViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.square_video_cover);
                holder.title = (TextView) convertView.findViewById(R.id.square_video_title);
                holder.address = (TextView) convertView.findViewById(R.id.square_video_address);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }
            SquareVideoInfo info = videos.get(position);
            holder.title.setText(info.getTitle());
            // Title and address are set on every call, so a recycled row never keeps the previous
            // video's text.
            holder.address.setText(info.getAddress());
            // An empty cover URL clears a recycled row's image instead of loading.
            ImageLoader.getInstance().displayImage(info.getCoverUrl(), holder.cover,
                    displayOptions, null);
            return convertView;
        }
    }

    static class VideoViewHolder {
        ImageView cover;
        TextView title;
        TextView address;
    }
}
