/*
 * Builds one discover row per column in mDiscoverMap and reuses inflated rows through
 * ColumnViewHolder. getView first drops videos whose play URL is in DiscoverFragment.rtspUrls. It
 * then fills four slots with covers, titles, addresses and VideoClickListener, or clears every
 * slot when fewer than four videos are left. LoadSquareTask supplies the map and the list.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.log.LogApi;
import com.talromex.mway.ipc.R;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

class DiscoverColumnAdapter extends VideoGoBaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    final DiscoverFragment fragment;

    public DiscoverColumnAdapter(DiscoverFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // BannerPagerAdapter reads these same fragment fields, so this adapter has to be created
        // before any banner or cover is displayed.
        fragment.imageLoader = ImageLoader.getInstance();
        fragment.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.drawable.img_7)
                .showImageForEmptyUri(R.drawable.img_7).showImageOnFail(R.drawable.img_7).build();
    }

    @Override
    public int getCount() {
        // The row count follows the map, not mList, and getView handles the case where the list is
        // shorter.
        return mDiscoverMap != null ? mDiscoverMap.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // A position out of range yields 0. Otherwise the channel code is parsed as an integer,
        // which throws if the code is not numeric.
        if (position < 0 || position >= mList.size()) {
            return 0;
        }
        return Integer.valueOf(((SquareColumnInfo) mList.get(position)).getChannelCode());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColumnViewHolder holder = null;
        // A recycled view with no tag is treated as new, so every row bound below has a holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.single_column, null);
            holder = new ColumnViewHolder(fragment);
            holder.container = (RelativeLayout) convertView
                    .findViewById(R.id.column_item_container);
            holder.channelName = (TextView) convertView.findViewById(R.id.channel_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.channel_icon);

            holder.cover1 = (ImageView) convertView.findViewById(R.id.cover1);
            holder.cover2 = (ImageView) convertView.findViewById(R.id.cover2);
            holder.title1 = (TextView) convertView.findViewById(R.id.title1);
            holder.title2 = (TextView) convertView.findViewById(R.id.title2);
            holder.address1 = (TextView) convertView.findViewById(R.id.address1);
            holder.address2 = (TextView) convertView.findViewById(R.id.address2);

            holder.cover3 = (ImageView) convertView.findViewById(R.id.cover3);
            holder.cover4 = (ImageView) convertView.findViewById(R.id.cover4);
            holder.title3 = (TextView) convertView.findViewById(R.id.title3);
            holder.address3 = (TextView) convertView.findViewById(R.id.address3);
            holder.title4 = (TextView) convertView.findViewById(R.id.title4);
            holder.address4 = (TextView) convertView.findViewById(R.id.address4);

            convertView.setTag(holder);
        } else {
            holder = (ColumnViewHolder) convertView.getTag();
        }

        // Until setList has delivered at least as many columns as the map holds, the row is
        // returned unbound. For example, a map of 5 with a list of 3 gives blank rows instead of
        // reading past mList.
        if (mDiscoverMap == null || mList.size() < mDiscoverMap.size()) {
            return convertView;
        }
        SquareColumnInfo squareColumnInfo = (SquareColumnInfo) mList.get(position);

        holder.channelName.setText(squareColumnInfo.getChannelName());
        // The map is keyed by the column object itself, so mList must hold the same instances that
        // LoadSquareTask took from the map's keys.
        List<SquareVideoInfo> list = (List<SquareVideoInfo>) mDiscoverMap.get(squareColumnInfo);

        holder.container.setOnClickListener(new ColumnClickListener(this, position));
        /* remove rtsp url from data */
        if (list.size() < 4) {
            clearVideoSlots(holder);
            return convertView;
        }
        // Removal changes the list stored in the map itself, and i-- rechecks the index that the
        // next element moved into. For example, removing at index 1 shifts the old index 2 to 1,
        // and that slot is tested on the next pass.
        for (int i = 0; i < list.size(); i++) {
            if (Arrays.asList(DiscoverFragment.rtspUrls).contains(list.get(i).getPlayUrl())) {
                list.remove(i);
                i--;
            }
        }
        // Filtering can push a column below four; for example, 4 videos with one listed URL leave
        // 3, and the row is cleared.
        if (list.size() < 4) {
            clearVideoSlots(holder);
            return convertView;
        }

        SquareVideoInfo squareVideo1 = list.get(0);

        SquareVideoInfo squareVideo2 = list.get(1);

        holder.title1.setText(squareVideo1.getTitle());
        holder.address1.setText(squareVideo1.getAddress());
        holder.title2.setText(squareVideo2.getTitle());
        holder.address2.setText(squareVideo2.getAddress());
        loadCover(holder.cover1, squareVideo1);
        loadCover(holder.cover2, squareVideo2);

        SquareVideoInfo squareVideo3 = list.get(2);
        SquareVideoInfo squareVideo4 = list.get(3);

        holder.title3.setText(squareVideo3.getTitle());
        holder.address3.setText(squareVideo3.getAddress());
        holder.title4.setText(squareVideo4.getTitle());
        holder.address4.setText(squareVideo4.getAddress());
        loadCover(holder.cover3, squareVideo3);
        loadCover(holder.cover4, squareVideo4);

        // Listeners are set again on every bind, so a recycled cover opens the video of its
        // current row.
        setVideoClickListener(holder.cover1, squareVideo1);
        setVideoClickListener(holder.cover2, squareVideo2);
        setVideoClickListener(holder.cover3, squareVideo3);
        setVideoClickListener(holder.cover4, squareVideo4);

        return convertView;
    }

    private void clearVideoSlots(ColumnViewHolder holder) {
        ImageView[] covers = {holder.cover1, holder.cover2, holder.cover3, holder.cover4};
        TextView[] texts = {holder.title1, holder.address1, holder.title2, holder.address2,
                holder.title3, holder.address3, holder.title4, holder.address4};
        for (ImageView cover : covers) {
            // Cancelling first stops a pending load from arriving in a slot that has just been
            // cleared.
            fragment.imageLoader.cancelDisplayTask(cover);
            cover.setImageDrawable(null);
            // Removing the listener keeps a cleared slot from opening the previous row's video.
            cover.setOnClickListener(null);
        }
        for (TextView text : texts) {
            text.setText("");
        }
    }

    private void setVideoClickListener(ImageView imageView, SquareVideoInfo squareVideo) {
        imageView.setOnClickListener(new VideoClickListener(this, squareVideo));
    }

    private void loadCover(ImageView imageView, SquareVideoInfo squareVideo) {
        // An empty cover URL skips loading, so the view keeps whatever it last showed. Each URL
        // that is loaded is logged first.
        if (!TextUtils.isEmpty(squareVideo.getCoverUrl())) {
            LogApi.i("Ezviz_data", squareVideo.getCoverUrl());
            fragment.imageLoader.displayImage(squareVideo.getCoverUrl(), imageView,
                    fragment.displayOptions, new CoverLoadingListener(this));
        }
    }
}
