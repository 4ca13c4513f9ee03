/*
 * Shows a list of Videotape records as rows with a thumbnail, a name and time taken from the file
 * name, size or download progress, and download and play buttons. getView builds each row and
 * findViews fills it. findViews asks VideotapeCache for completed, downloading and waiting state
 * and reads the local file length to choose which views and icons show. A download click enqueues
 * a task on VideotapeTaskQueue or cancels a waiting one, and a play click opens VideoPlayActivity.
 * Select mode and the selected positions are shared state that every bind reads; setSelectMode and
 * setSelectItem change them and redraw the list.
 */
package com.talromex.mway.ipc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.VideoPlayActivity;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.dm.LocalRemoteLoadTask;
import com.talromex.mway.ipc.dm.RemoteLoadTask;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.dm.VideotapeTaskQueue;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.resources.ResourceHelper;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.StorageUtils2;
import com.talromex.mway.ipc.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;

public class HistoryVideoListAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    /**
     * Raw list of Videotape items; every read casts to Videotape, and updateList replaces the
     * list.
     */
    ArrayList videotapes;
    /**
     * The VideotapeListener callback in loadThumbnail posts its view update through this handler,
     * so the change runs on the handler's thread rather than the loader's.
     */
    Handler handler;
    /**
     * Placeholder shown until a thumbnail loads; loadThumbnail compares tags against this exact
     * instance to tell whether a row still shows the placeholder.
     */
    private Drawable defaultThumbnail = null;
    private boolean isSelectMode = false;
    /**
     * Adapter positions, as boxed Integer, of the rows ticked in select mode, in the order they
     * were ticked; cleared whenever a row is bound outside select mode.
     */
    private ArrayList selectList;

    public HistoryVideoListAdapter() {
        super();
    }

    /**
     * Loads the placeholder by resource name through ResourceHelper once here, so every row shares
     * the same Drawable instance.
     */
    public HistoryVideoListAdapter(Context context, ArrayList videotapes, Handler handler) {
        super();
        this.context = context;
        this.videotapes = videotapes;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.defaultThumbnail = context.getResources().getDrawable(
                ResourceHelper.getDrawableId(context, "videotape_list_fragment_image_thumb"));
        selectList = new ArrayList();
    }

    /**
     * Starts VideoPlayActivity with the videotape's ids and passes the row position as request
     * code, so the result can be matched to the row; context must be an Activity or the cast
     * throws ClassCastException.
     */
    final void enterVideotapeActivity(int pos, String username, String cameraDevId,
            String videotapeName) {

        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("cameraDevId", cameraDevId);
        intent.putExtra("videotapeName", videotapeName);
        ((Activity) context).startActivityForResult(intent, pos);
    }

    /**
     * Looks up the row's views into the holder and sets them for one videotape; the play listener
     * captures the position, and select mode uses it to decide the tick.
     */
    private void findViews(final ViewHolder holder, final View convertView,
            final Videotape videotape, final int position) {
        holder.im_history_video_thumb = (ImageView) convertView
                .findViewById(R.id.im_history_video_thumb);
        holder.im_history_video_play = (ImageView) convertView
                .findViewById(R.id.im_history_video_play);
        holder.tv_history_video_name = (TextView) convertView
                .findViewById(R.id.tv_history_video_name);
        holder.tv_history_video_time = (TextView) convertView
                .findViewById(R.id.tv_history_video_time);
        holder.tv_history_video_download_size = (TextView) convertView
                .findViewById(R.id.tv_history_video_download_size);
        holder.tv_history_video_size = (TextView) convertView
                .findViewById(R.id.tv_history_video_size);
        holder.im_history_video_begin_pause_download = (ImageView) convertView
                .findViewById(R.id.im_history_video_begin_pause_download);
        holder.tv_history_video_downloaded = (TextView) convertView
                .findViewById(R.id.tv_history_video_downloaded);

        holder.seletcView = (ImageView) convertView.findViewById(R.id.im_history_video_select);

        String videotapeName = videotape.getVideotapeName();
        holder.tv_history_video_name.setText(videotapeName);
        holder.tv_history_video_time.setText(getVideotapeTime(videotape));
        // Progress text starts hidden; the state checks below and setProgressAndDetailText show it
        // again for a running, waiting or partly done download.
        holder.tv_history_video_download_size.setVisibility(View.GONE);

        loadThumbnail(videotape, holder.im_history_video_thumb);

        // Sizes are bytes shown in megabytes to one decimal, e.g. 5242880 / 1024.0 / 1024.0 = 5.0
        // gives "5.0MB"; String.format uses the default locale, so the separator may be a comma.
        holder.tv_history_video_size.setText(String.format("%.1f", videotape.getVideotapeSize() / 1024.0
                / 1024.0)
                + "MB");

        String cameraDevId = videotape.getCameraDevId();
        // A complete local file shows the downloaded label and the local play icon and hides the
        // download button and tick box; otherwise the download button icon reflects queue state.
        if (VideotapeCache.isFileComplete(videotape)) {
            // Have downloaded
            holder.tv_history_video_downloaded.setVisibility(View.VISIBLE);
            holder.im_history_video_begin_pause_download.setVisibility(View.GONE);
            holder.im_history_video_play.setImageResource(R.drawable.local_video_play);
            holder.seletcView.setVisibility(View.GONE);
        } else {
            // 702: status of a videotape that cannot be downloaded here
            if (videotape.getStateOnServer() != 702) {
                // Running and waiting downloads both show the pause icon; only a running one also
                // reveals the progress text.
                if (VideotapeCache.isDownloading(cameraDevId, videotapeName)) {
                    holder.tv_history_video_download_size.setVisibility(View.VISIBLE);
                    holder.im_history_video_begin_pause_download.setImageResource(R.drawable.history_video_pause_download);
                } else if(VideotapeCache.isWaiting(cameraDevId, videotapeName)){
                    holder.im_history_video_begin_pause_download.setImageResource(R.drawable.history_video_pause_download);
                } else {
                    holder.tv_history_video_size.setText(String.format("%.1f",
                            videotape.getVideotapeSize() / 1024.0 / 1024.0) + "MB");
                    holder.im_history_video_begin_pause_download.setImageResource(R.drawable.history_video_begin_download);
                }
            }
        }
        try {
            // Shows the name up to its last underscore, e.g. "cam_X.mp4" becomes "cam"; with no
            // underscore lastIndexOf gives -1, substring(0, -1) throws, and the catch shows the
            // full name.
            String ss = videotapeName.substring(0, videotapeName.lastIndexOf("_"));
            holder.tv_history_video_name.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_history_video_name.setText(videotapeName);
        }
        // The local file's length drives the progress text; a missing file counts as 0 bytes.
        File file = new File(RecordPathUtil.getLocalStoragePath(videotape));
        long localSize = 0;
        if (file.exists()) {
            localSize = file.length();
            setProgressAndDetailText(videotape, localSize, holder);
        } else {
            setProgressAndDetailText(videotape, 0, holder);
        }

        // Rows with server state 702 keep a download button that ignores taps.
        if (videotape.getStateOnServer() == 702) {
            holder.im_history_video_begin_pause_download.setEnabled(false);
        } else {
            holder.im_history_video_begin_pause_download.setEnabled(true);
        }
        // Each exit before enqueue or cancel leaves the queue untouched: no SD card, no network or
        // too little space stops the tap with a message.
        holder.im_history_video_begin_pause_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!StorageUtils2.isSdCardMounted()) {
                    Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_LONG).show();
                    return;
                }

                String cameraDevId = videotape.getCameraDevId();
                String videotapeName = videotape.getVideotapeName();

                // A waiting download is cancelled before the network and space checks, so
                // cancelling works offline.
                if (VideotapeCache.isWaiting(cameraDevId, videotapeName)) {
                    VideotapeCache.cancelDownload(cameraDevId, videotapeName);
                    notifyDataSetChanged();
                } else {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        NetworkUtils.showNetworkSettings(context);
                        return;
                    }

                    if (!VideotapeCache.hasEnoughSpace(context, videotape)) {
                        showNotEnoughSpaceDialog();
                        return;
                    }

                    String username = videotape.getUsername();

                    // Local status 0 queues a RemoteLoadTask given 0 and the full size. Status 2
                    // queues a LocalRemoteLoadTask given the current local file length in place of
                    // that 0. Any other status queues nothing.
                    switch (VideotapeCache.getInstance(context).getLocalStatusByIds(username, cameraDevId, videotapeName)) {
                    case 0:
                        RemoteLoadTask task = new RemoteLoadTask(context, videotape, null, 0L,
                                videotape.getVideotapeSize());

                        VideotapeTaskQueue.getInstance().enqueue(task);
                        notifyDataSetChanged();
                        break;
                    case 2:
                        File localStorageFile = new File(RecordPathUtil.getLocalStoragePath(videotape));
                        LocalRemoteLoadTask remoteTask = new LocalRemoteLoadTask(context, videotape,
                                null, localStorageFile.length(),
                                videotape.getVideotapeSize());
                        VideotapeTaskQueue.getInstance().enqueue(remoteTask);
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                    }
                }
            }
        });

        // Play reads the videotape at this position from the current list at tap time, not the one
        // bound here. It refuses local status 0 or 2 with a toast, the same two statuses the
        // download button acts on.
        holder.im_history_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("play video");
                Videotape video = (Videotape) videotapes.get(position);
                String username = video.getUsername();
                String videotapeName = video.getVideotapeName();
                String devId = video.getCameraDevId();
                int status = VideotapeCache.getInstance(context).getLocalStatusByIds(username, 
                                    devId,videotapeName);
                System.out.println("play video= " + status);
                if (status == 0 || status == 2) {
                    Toast.makeText(context, R.string.vedio_play_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                enterVideotapeActivity(position, username,devId,
                        videotapeName);
            }
        });

        // Select mode hides the download button and downloaded label and shows a tick box whose
        // icon depends on whether this position is in selectList.
        if (isSelectMode) {
            holder.tv_history_video_downloaded.setVisibility(View.GONE);
            holder.seletcView.setVisibility(View.VISIBLE);
            holder.tv_history_video_downloaded.setVisibility(View.GONE);
            holder.im_history_video_begin_pause_download.setVisibility(View.GONE);
            if (selectList.contains(position)) {
                holder.seletcView.setImageResource(R.drawable.download_video_check);
            } else {
                holder.seletcView.setImageResource(R.drawable.download_video_nocheck);
            }
        } else {
            // Binding any row outside select mode clears the whole selection, so leaving select
            // mode drops earlier ticks; the download button then shows only for incomplete files.
            holder.seletcView.setVisibility(View.GONE);
            selectList.clear();
            if (VideotapeCache.isFileComplete(videotape)) {
                holder.im_history_video_begin_pause_download.setVisibility(View.GONE);
            } else {
                holder.im_history_video_begin_pause_download.setVisibility(View.VISIBLE);
            }
            
        }
    
    }

    /**
     * Builds "YYYY-MM-DD hh:mm" from the characters between the last underscore and ".mp4" or else
     * ".ps", as in "cam_YYYYMMDDhhmm.mp4"; with no underscore the stamp starts at index 0. If
     * neither suffix exists, idx stays -1. If the stamp has fewer than 12 characters, substring
     * throws. Either way the catch falls back to the last modified date as formatted by TimeUtil.
     */
    public static String getVideotapeTime(Videotape videotape) {
        String retVal = "";

        try {
            String vname = videotape.getVideotapeName();

            int idx = -1;
            if ((idx = vname.lastIndexOf(".mp4")) == -1) {
                idx = vname.lastIndexOf(".ps");
            }
            String datestr = vname.substring(vname.lastIndexOf("_") + 1, idx);
            retVal = datestr.substring(0, 4) + "-" + datestr.substring(4, 6) + "-"
                    + datestr.substring(6, 8) + " " + datestr.substring(8, 10) + ":"
                    + datestr.substring(10, 12);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = TimeUtil.shiftToChinaTime(videotape.getLastModifiedDate());
        }

        return retVal;
    }

    /**
     * True for a null or empty name or for one ending in ".ps".
     */
    private boolean isPsVideo(String fname) {
        return TextUtils.isEmpty(fname) || fname.endsWith(".ps");
    }

    /**
     * Shows the placeholder at once and records the videotape in the view's ImageTag. It then asks
     * VideotapeCache for the thumbnail, which may return it now, deliver it later through the
     * listener, or both.
     */
    private void loadThumbnail(Videotape videotape, ImageView thumbView) {

        // getView inflates a fresh row each call, so the tag is null on first bind; the other
        // branches handle a view bound again.
        ImageTag tag = (ImageTag) thumbView.getTag();
        if (tag == null) {
            tag = new ImageTag();
            tag.image = defaultThumbnail;
            tag.videotape = videotape;
            thumbView.setTag(tag);
            thumbView.setBackgroundDrawable(defaultThumbnail);
        } else if (tag.image != defaultThumbnail) {
            tag.image = defaultThumbnail;
            tag.videotape = videotape;
            thumbView.setBackgroundDrawable(defaultThumbnail);
        } else {
            tag.videotape = videotape;
        }

        final View view = thumbView;

        BitmapDrawable image = VideotapeCache.getInstance(context).loadThumbnail(videotape,
                new VideotapeListener() {

                    @Override
                    public void onThumbnailLoaded(final Videotape videotape,
                            final BitmapDrawable image) {

                        if (image != null) {
                            // On arrival the posted task drops the image if the view's tag now
                            // names a different videotape instance, so a late result does not land
                            // on a row rebound to another item.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    ImageTag tag = (ImageTag) view.getTag();
                                    if (tag.videotape != videotape) {
                                        return;
                                    }
                                    if (tag.image != image) {
                                        tag.image = image;
                                        view.setBackgroundDrawable(image);
                                    }
                                }
                            });
                        }
                    }
                });

        // A thumbnail returned directly is applied now, with the same reference check that skips
        // setting a drawable the view already has.
        if (image != null) {
            if (tag.image != image) {
                tag.image = image;
                view.setBackgroundDrawable(image);
            }
        }
    }

    /**
     * Shows a dialog with only an OK button that can also be dismissed by touching outside it;
     * used when VideotapeCache reports too little space.
     */
    final void showNotEnoughSpaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.operation_failed);
        builder.setMessage(R.string.not_enough_space);
        builder.setPositiveButton(R.string.button_ok, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public ArrayList getContentList() {
        return videotapes;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return videotapes == null ? 0 : videotapes.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.videotapes.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so they change when updateList replaces the list.
        return pos;
    }

    /**
     * Maps each selected position to its videotape in the order the positions were ticked; a
     * position past the current list end throws IndexOutOfBoundsException.
     */
    public ArrayList getSelectList() {
        ArrayList selVideo = new ArrayList();
        for (Integer sel : (ArrayList<Integer>) selectList) {
            selVideo.add((Videotape) getItem(sel));
        }
        return selVideo;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, ignoring convertView. The holder is tagged on the
        // row so setProgressAndDetailText(ListView, ...) can reach it through getTag.
        convertView = inflater.inflate(R.layout.histroy_video_item, null);
        ViewHolder viewHolder = new ViewHolder();
        findViews(viewHolder, convertView, (Videotape) videotapes.get(pos), pos);
        convertView.setTag(viewHolder);
        return convertView;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Updates one on-screen row without redrawing the list. It scans the visible range for an item
     * with the same camera id and name and maps position i to child i - s, e.g. first visible 4
     * and a match at 6 gives child 2. It returns unchanged if either bound reaches the count or no
     * visible row matches.
     */
    public void setProgressAndDetailText(ListView lvNS, Videotape videotape, long localSize) {
        int s = lvNS.getFirstVisiblePosition();
        int e = lvNS.getLastVisiblePosition();
        for (int i = s; i <= e; i++) {
            if (s >= lvNS.getCount() || e >= lvNS.getCount()) {
                return;
            }
            Videotape vd = (Videotape) lvNS.getItemAtPosition(i);
            if (vd != null && vd.getCameraDevId().equals(videotape.getCameraDevId())
                    && vd.getVideotapeName().equals(videotape.getVideotapeName())) {
                setProgressAndDetailText(videotape, localSize, (ViewHolder) lvNS.getChildAt(
                        i - s).getTag());
                return;
            }
        }
    }

    /**
     * Picks the size text by queue state. A running download shows the downloaded size and
     * "/total", and a waiting one shows the download_failed string. Otherwise a local size equal
     * to a positive total marks the row downloaded, and a partial file shows progress, e.g.
     * 5242880 of 10485760 bytes gives "5.0MB" and "/10.0MB". Server state 702 skips both queue
     * branches.
     */
    public void setProgressAndDetailText(Videotape videotape, long localSize, ViewHolder holder) {
        holder.tv_history_video_download_size.setVisibility(View.GONE);
        if (VideotapeCache.isDownloading(
                videotape.getCameraDevId(), videotape.getVideotapeName())  && videotape.getStateOnServer() != 702) {
            long totalSize = videotape.getVideotapeSize();
            String downloadedSize = String.format("%.1f", localSize / 1024.0 / 1024.0) + "MB";
            String totalSiz = String.format("%.1f", totalSize / 1024.0 / 1024.0) + "MB";
            holder.tv_history_video_download_size.setVisibility(View.VISIBLE);
            holder.tv_history_video_download_size.setText(downloadedSize);
            holder.tv_history_video_size.setText("/" + totalSiz);
        } else if(VideotapeCache.isWaiting(videotape.getCameraDevId(),videotape.getVideotapeName())
                && videotape.getStateOnServer() != 702){
            holder.tv_history_video_download_size.setText(R.string.download_failed);
            holder.tv_history_video_download_size.setVisibility(View.VISIBLE);
        }else {
            String videotime = getVideotapeTime(videotape);
            long totalSize = videotape.getVideotapeSize();
            // Requiring totalSize > 0 keeps a zero-size record with no local file from counting as
            // downloaded.
            if (totalSize == localSize
                    && totalSize > 0) {
                // Have downloaded
                holder.tv_history_video_downloaded.setVisibility(View.VISIBLE);
                holder.im_history_video_begin_pause_download.setVisibility(View.GONE);
                holder.im_history_video_play.setImageResource(R.drawable.local_video_play);
                String totalSiz = String.format("%.1f", totalSize / 1024.0 / 1024.0) + "MB";
                holder.tv_history_video_size.setText(totalSiz);
            } else {
                String downloadedSize = String.format("%.1f", localSize / 1024.0 / 1024.0) + "MB";
                String totalSiz = String.format("%.1f", totalSize / 1024.0 / 1024.0) + "MB";
                // With nothing saved, the size text set by findViews stays.
                if (localSize > 0) {
                    holder.tv_history_video_download_size.setVisibility(View.VISIBLE);
                    holder.tv_history_video_download_size.setText(downloadedSize);
                    holder.tv_history_video_size.setText("/" + totalSiz);
                }
            }
        }
    }

    public void setSelectItem(int pos) {
        // Boxing to Integer makes remove take the Object overload and delete this value;
        // remove(int) would delete the element at index pos.
        Integer position = pos;
        if (selectList.contains(position)) {
            selectList.remove(position);
        } else {
            selectList.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * The redraw applies the mode to every visible row, and turning it off clears selectList on
     * the next bind.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void updateList(ArrayList contents) {
        // Keeps the caller's list reference, so later changes to that list show after the next
        // notifyDataSetChanged.
        this.videotapes = contents;
        notifyDataSetChanged();
    }

    /**
     * Set as the thumbnail view's tag: the image currently shown and the videotape the view was
     * last bound to, both compared by reference.
     */
    class ImageTag {
        Drawable image;
        Videotape videotape;
    }

    /**
     * Holds a row's views and is set as the row tag, so the ListView overload of
     * setProgressAndDetailText can reach them.
     */
    class ViewHolder {
        ImageView seletcView;

        ImageView im_history_video_play;
        ImageView im_history_video_begin_pause_download;
        TextView tv_history_video_name;
        TextView tv_history_video_time;
        TextView tv_history_video_download_size;
        TextView tv_history_video_size;
        TextView tv_history_video_downloaded;
        ImageView im_history_video_thumb;
    }
}
