/*
 * Shows a list of recorded video files in a list view, where each row shows a checkbox in edit
 * mode, a thumbnail, a name, size or download progress with a recording time, and a download
 * button. The adapter keeps a selection list beside the caller's videotape list and rebuilds it on
 * every refresh, and the edit button's text switches between select all and cancel select all as
 * the selection fills or empties. Each row's ViewHolder reads download and delete state from
 * VideotapeCache and queues load tasks on VideotapeTaskQueue when the download button is pressed.
 * Progress updates from outside reach a visible row through setProgressAndDetailText(ListView,
 * ...), and thumbnails arrive through a callback that is posted to the handler.
 */
package com.talromex.mway.ipc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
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

public class VideotapeListAdapter extends BaseAdapter {
    final Context context;
    final Handler handler;
    /**
     * Selected tapes in edit mode; refilled with matching objects from videotapes on each
     * notifyDataSetChanged, and getSelectedVideotapes hands out this same list.
     */
    final ArrayList<Videotape> selectedVideotapes = new ArrayList<Videotape>();
    /**
     * The caller's list is stored as given, so changes the caller makes to it show up after the
     * next notifyDataSetChanged.
     */
    final ArrayList<Videotape> videotapes;
    /**
     * Its text shows select all while fewer tapes are selected than listed, and cancel select all
     * otherwise.
     */
    final Button button_edit;
    private final View emptyView;
    boolean isEditing = false;
    /**
     * Loaded once in the constructor by resource name; loadThumbnail compares against this same
     * instance to tell whether a recycled row still shows the placeholder.
     */
    Drawable defaultThumbnail = null;

    public VideotapeListAdapter(Context context, Handler handler,
            ArrayList<Videotape> videotapes, View emptyView, Button button_edit) {
        this.context = context;
        this.handler = handler;
        this.videotapes = videotapes;
        this.emptyView = emptyView;
        this.button_edit = button_edit;
        this.defaultThumbnail = context.getResources().getDrawable(
                ResourceHelper.getDrawableId(context,
                        "videotape_list_fragment_image_thumb"));
    }

    /**
     * Reads the recording time from the file name: the text between the last underscore and the
     * last ".mp4" (or ".ps" if there is no ".mp4") is split by character position as 0-3, 4-5,
     * 6-7, 8-9 and 10-11. For example, a name ending in "_111122334455.mp4" gives "1111-22-33
     * 44:55". A name with neither extension, a segment shorter than 12 characters, or a null name
     * throws, and the last-modified date is shown instead.
     */
    public static String getVideotapeTime(Videotape v) {
        String time = null;
        try {
            String name = v.getVideotapeName();
            int index = name.lastIndexOf(".mp4");
            if (index == -1) {
                index = name.lastIndexOf(".ps");
            }
            String item = name.substring(name.lastIndexOf("_") + 1, index);
            time = item.substring(0, 4) + "-" + item.substring(4, 6) + "-"
                    + item.substring(6, 8) + " " + item.substring(8, 10) + ":"
                    + item.substring(10, 12);
        } catch (Exception e) {
            e.printStackTrace();
            time = TimeUtil.shiftToChinaTime(v.getLastModifiedDate());
        }

        return time;
    }

    @Override
    public int getCount() {
        return this.videotapes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.videotapes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<Videotape> getSelectedVideotapes() {
        return this.selectedVideotapes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.videotape_list_item_view, null);
            holder = new ViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(this.videotapes.get(position));
        return convertView;
    }

    /**
     * setEditing does not refresh the list, so the checkboxes only appear or disappear once the
     * caller calls notifyDataSetChanged.
     */
    public boolean isEditing() {
        return this.isEditing;
    }

    /*
     * 刷新视频录像时，保存已选择的视频录像之前的选择状态
     */
    @Override
    public void notifyDataSetChanged() {
        // The list may have been filled with new Videotape objects, so a selection is kept by
        // matching camera device id and file name rather than object identity. Selected tapes that
        // are no longer in the list are dropped, and the survivors are replaced by the current
        // objects so that the contains checks in setData still find them.
        ArrayList<Videotape> list = new ArrayList<Videotape>();
        for (Videotape video : videotapes) {
            for (Videotape videotape : selectedVideotapes) {
                if (video.getCameraDevId()
                        .equals(videotape.getCameraDevId())
                        && video.getVideotapeName()
                                .equals(videotape.getVideotapeName())) {
                    list.add(video);
                }
            }
        }
        selectedVideotapes.clear();
        selectedVideotapes.addAll(list);
        super.notifyDataSetChanged();
    }

    /**
     * Selects every tape when at least one is unselected and otherwise clears the selection, then
     * refreshes so the checkboxes follow.
     */
    public void selectOrCancelSelectAll() {
        if (selectedVideotapes.size() < videotapes.size()) {
            selectedVideotapes.clear();
            selectedVideotapes.addAll(videotapes);
            button_edit.setText(R.string.local_videotape_cancel_select_all);
        } else {
            selectedVideotapes.clear();
            button_edit.setText(R.string.local_videotape_select_all);
        }
        notifyDataSetChanged();
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
        // Leaving edit mode empties the selection but leaves the button text unchanged; entering
        // it sets the text from the current selection size.
        if (!this.isEditing) {
            this.selectedVideotapes.clear();
        } else {
            if (selectedVideotapes.size() < videotapes.size()) {
                button_edit.setText(R.string.local_videotape_select_all);
            } else {
                button_edit.setText(R.string.local_videotape_cancel_select_all);
            }
        }
    }

    /**
     * 更新比较项
     */
    public void setProgressAndDetailText(ListView listView, Videotape v,
            long progress) {
        // Only rows on screen are searched, because getChildAt indexes visible children from
        // firstIndex. An off-screen tape is not updated here, and its text is recomputed from the
        // local file length when getView binds it again.
        int firstIndex = listView.getFirstVisiblePosition();
        int lastIndex = listView.getLastVisiblePosition();

        for (int position = firstIndex; position <= lastIndex; position++) {
            int count = listView.getCount();
            // Stops if the adapter shrank and the visible range now points past the end of the
            // list.
            if (firstIndex >= count || lastIndex >= count) {
                break;
            }
            Videotape tape = (Videotape) listView.getItemAtPosition(position);
            if (tape != null
                    && tape.getCameraDevId().equals(v.getCameraDevId())
                    && tape.getVideotapeName().equals(v.getVideotapeName())) {
                View convertView = listView
                        .getChildAt(position - firstIndex);
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // Only the first visible row matching device id and file name is updated.
                holder.setProgressAndDetailText(v, progress);
                break;
            }
        }
    }

    /**
     * Holds one row's views and the listeners that read the row's current tape from view tags, so
     * a recycled row acts on the tape it is bound to at that moment.
     */
    class ViewHolder {
        final VideotapeListAdapter adapter;
        CheckBox check;
        ImageView image_thumb;
        TextView text_name;
        TextView text_detail;
        ProgressBar progress;
        ImageButton button_download;

        ViewHolder(VideotapeListAdapter adapter, View row) {
            this.adapter = adapter;
            this.check = (CheckBox) row
                    .findViewById(R.id.videotape_list_item_view_check);
            this.image_thumb = (ImageView) row
                    .findViewById(R.id.videotape_list_item_view_image_thumb);
            this.text_name = (TextView) row
                    .findViewById(R.id.videotape_list_item_view_text_name);
            this.text_detail = (TextView) row
                    .findViewById(R.id.videotape_list_item_view_text_detail);
            this.progress = (ProgressBar) row
                    .findViewById(R.id.videotape_list_item_view_progress);
            this.button_download = (ImageButton) row
                    .findViewById(R.id.videotape_list_item_view_button_download);
            /*
             * CheckBox、ImageButton 不获取焦点，使列表条目本身仍可响应点击
             */
            this.check.setFocusable(false);
            this.button_download.setFocusable(false);

            // This listener also fires when setData calls setChecked, so it has to read the tape
            // from the tag. Its results keep the selection list and the edit button text in step
            // with each checkbox.
            this.check
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            Videotape videotape = (Videotape) buttonView
                                    .getTag();
                            // The contains checks stop a tape from being added twice or removed
                            // when it is absent; the button text is then recomputed from the
                            // selection size.
                            if (isChecked
                                    && !adapter.selectedVideotapes
                                            .contains(videotape)) {
                                adapter.selectedVideotapes.add(videotape);
                            } else if (!isChecked
                                    && adapter.selectedVideotapes
                                            .contains(videotape)) {
                                adapter.selectedVideotapes.remove(videotape);
                            }
                            if (adapter.selectedVideotapes.size() < adapter.videotapes
                                    .size()) {
                                adapter.button_edit
                                        .setText(R.string.local_videotape_select_all);
                            } else {
                                adapter.button_edit
                                        .setText(R.string.local_videotape_cancel_select_all);
                            }
                        }
                    });
        }

        void setData(final Videotape v) {
            String name = v.getVideotapeName();

            if (this.adapter.isEditing) {
                this.check.setVisibility(View.VISIBLE);
                // setChecked triggers onCheckedChanged, which reads the tag,
                // so the new tag has to be set before calling setChecked.
                this.check.setTag(v);
                this.check.setChecked(this.adapter.selectedVideotapes
                        .contains(v));
            } else {
                this.check.setVisibility(View.GONE);
            }

            // The download button shows only for files that are not complete on disk and only
            // outside edit mode. Its icon depends on the first case that holds: state 702,
            // downloading with the progress bar max set to the tape size, deleting, or idle.
            if (!VideotapeCache.isFileComplete(v) && !this.adapter.isEditing) {
                this.button_download.setVisibility(View.VISIBLE);
                String devId = v.getCameraDevId();
                int state = v.getStateOnServer();
                if (state == 702) {
                    // 服务端该文件不存在
                    this.progress.setVisibility(View.GONE);
                    this.button_download.setImageResource(ResourceHelper
                            .getDrawableId(adapter.context,
                                    "videotape_list_item_view_download_error_selector"));
                } else if (VideotapeCache.isDownloading(devId, name)) {
                    this.progress.setVisibility(View.VISIBLE);
                    this.progress.setMax((int) v.getVideotapeSize());
                    this.button_download
                            .setImageResource(ResourceHelper.getDrawableId(
                                    adapter.context,
                                    "videotape_list_item_view_download_pause_selector"));
                } else if (VideotapeCache.isDeleting(devId, name)) {
                    this.progress.setVisibility(View.GONE);
                    this.button_download
                            .setImageResource(ResourceHelper.getDrawableId(
                                    adapter.context,
                                    "videotape_list_item_view_download_pause_selector"));
                } else {
                    this.progress.setVisibility(View.GONE);
                    this.button_download.setImageResource(ResourceHelper
                            .getDrawableId(adapter.context,
                                    "videotape_list_item_view_download_selector"));
                }
            } else {
                this.button_download.setVisibility(View.GONE);
                this.progress.setVisibility(View.GONE);
            }

            try {
                // The name shown is the part before the last underscore. With no underscore,
                // lastIndexOf gives -1, the substring throws, and the whole name is shown.
                String substring = name.substring(0, name.lastIndexOf("_"));
                this.text_name.setText(substring);
            } catch (Exception e) {
                e.printStackTrace();
                this.text_name.setText(name);
            }

            // The current byte count comes from the local file's size, or 0 if it does not exist
            // yet.
            File file = new File(RecordPathUtil.getLocalStoragePath(v));
            if (file.exists()) {
                this.setProgressAndDetailText(v, file.length());
            } else {
                this.setProgressAndDetailText(v, 0);
            }

            this.loadThumbnail(v, this.image_thumb);

            // A tape in state 702 shows an error icon and cannot be clicked.
            if (v.getStateOnServer() == 702) {
                this.button_download.setEnabled(false);
            } else {
                this.button_download.setEnabled(true);
            }

            // A new listener is attached on every bind so that the click acts on the tape v passed
            // to this call, not on the tape the row held before.
            this.button_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    if (!StorageUtils2.isSdCardMounted()) {
                        Toast.makeText(adapter.context,
                                R.string.has_no_sdcard, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        String devId = v.getCameraDevId();
                        String name = v.getVideotapeName();

                        // While the cache is busy, a click on the tape being downloaded cancels
                        // the current queue task on a new thread, and a click on any other tape
                        // only shows a toast.
                        if (VideotapeCache.isBusy()) {
                            if (VideotapeCache.isDownloading(devId, name)) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        VideotapeTaskQueue.getInstance()
                                                .cancelCurrent();
                                    }
                                }.start();
                            } else {
                                Toast.makeText(adapter.context,
                                        R.string.busy_for_downloading_or_deleting,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else if (VideotapeCache.isDeleting(devId, name)) {
                            // Handles a tape marked as deleting while the cache is not busy by
                            // clearing its state through cancelDownload, then refreshing so the
                            // icon resets.
                            VideotapeCache.cancelDownload(devId, name);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
                                NetworkUtils.showNetworkSettings(adapter.context);
                            } else if (!VideotapeCache.hasEnoughSpace(
                                    adapter.context, v)) {
                                // 空间不足
                                showNotEnoughSpaceDialog();
                            } else {
                                VideotapeCache vc = VideotapeCache
                                        .getInstance(adapter.context);
                                // Status 0 queues a RemoteLoadTask from byte 0 up to the tape
                                // size, and status 2 queues a LocalRemoteLoadTask that starts at
                                // the local file's current length. Any other status does nothing.
                                // The list is refreshed after queueing so the row switches to the
                                // downloading icon.
                                int status = vc.getLocalStatusByIds(
                                        v.getUsername(), devId, name);
                                switch (status) {
                                case 0: {
                                    RemoteLoadTask loadTask = new RemoteLoadTask(
                                            adapter.context, v, null, 0L,
                                            v.getVideotapeSize());
                                    VideotapeTaskQueue.getInstance().enqueue(
                                            loadTask);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                                case 2: {
                                    File file = new File(
                                            RecordPathUtil
                                                    .getLocalStoragePath(v));
                                    LocalRemoteLoadTask combineTask = new LocalRemoteLoadTask(
                                            adapter.context, v, null,
                                            file.length(), v.getVideotapeSize());
                                    VideotapeTaskQueue.getInstance().enqueue(
                                            combineTask);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Sizes are shown in megabytes with one decimal place. For example, progress 1572864 and
         * size 10485760 give "1.5MB/10.0MB". The decimal separator follows the default locale
         * because of String.format. When the tape is neither downloading nor deleting, the time is
         * added on a second line, and a progress equal to the total size shows the completed text
         * instead of the sizes.
         */
        void setProgressAndDetailText(Videotape v, long progress) {
            if (VideotapeCache.isDownloading(v.getCameraDevId(),
                    v.getVideotapeName())
                    && (v.getStateOnServer() != 702)) {
                long total = v.getVideotapeSize();
                // The int cast matches the progress bar max that setData set from the tape size.
                this.progress.setProgress((int) progress);
                String downloadSize = String.format("%.1f",
                        ((double) progress) / 1024d / 1024d)
                        + "MB";
                String size = String.format("%.1f", ((double) total) / 1024d
                        / 1024d)
                        + "MB";
                this.text_detail.setText(downloadSize + "/" + size);
            } else if (VideotapeCache.isDeleting(v.getCameraDevId(),
                    v.getVideotapeName())
                    && (v.getStateOnServer() != 702)) {
                this.text_detail.setText(R.string.local_videotape_deleting);
            } else {
                String time = getVideotapeTime(v);
                long total = v.getVideotapeSize();
                if (total == progress) {
                    this.text_detail.setText(this.adapter.context
                            .getString(R.string.local_videotape_download_completed)
                            + "\n" + time);
                } else {
                    String downloadSize = String.format("%.1f",
                            ((double) progress) / 1024d / 1024d)
                            + "MB";
                    String size = String.format("%.1f", ((double) total) / 1024d
                            / 1024d)
                            + "MB";
                    this.text_detail.setText(downloadSize + "/" + size + "\n"
                            + time);
                }
            }
        }

        /**
         * The ImageTag on the view records which tape the row shows and which drawable it
         * displays. A recycled row showing another image is reset to the placeholder at once, so
         * an old tape's thumbnail is never left behind.
         */
        private void loadThumbnail(final Videotape v, final ImageView view) {
            ImageTag imageTag = (ImageTag) view.getTag();
            if (imageTag == null) {
                imageTag = new ImageTag(this);
                imageTag.image = adapter.defaultThumbnail;
                imageTag.videotape = v;
                view.setTag(imageTag);
                view.setBackgroundDrawable(adapter.defaultThumbnail);
            } else if (imageTag.image != adapter.defaultThumbnail) {
                imageTag.image = adapter.defaultThumbnail;
                imageTag.videotape = v;
                view.setBackgroundDrawable(adapter.defaultThumbnail);
            } else {
                imageTag.videotape = v;
            }

            // The cache may return a thumbnail at once, or later through the listener. The later
            // result is posted to the handler and applied only if the view's tag still holds the
            // same tape object, so a row that has since been rebound to another tape ignores it.
            BitmapDrawable image = VideotapeCache.getInstance(adapter.context)
                    .loadThumbnail(v, new VideotapeListener() {
                        @Override
                        public void onThumbnailLoaded(
                                final Videotape loadedVideotape,
                                final BitmapDrawable loadedImage) {
                            if (loadedImage != null) {
                                adapter.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageTag imageTag = (ImageTag) view
                                                .getTag();
                                        if (imageTag.videotape == loadedVideotape
                                                && imageTag.image != loadedImage) {
                                            imageTag.image = loadedImage;
                                            view.setBackgroundDrawable(loadedImage);
                                        }
                                    }
                                });
                            }
                        }
                    });
            // Applies a thumbnail returned right away, skipping setBackgroundDrawable when the
            // drawable is already shown.
            if (image != null) {
                if (imageTag.image != image) {
                    imageTag.image = image;
                    view.setBackgroundDrawable(image);
                }
            }
        }

        class ImageTag {
            final ViewHolder holder;
            Drawable image;
            Videotape videotape;

            ImageTag(ViewHolder holder) {
                this.holder = holder;
            }
        }
    }

    /**
     * Shown from a download click when the cache reports too little space for the tape; the dialog
     * has a single OK button and can be dismissed by touching outside it.
     */
    final void showNotEnoughSpaceDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        dialog.setTitle(R.string.warning);
        dialog.setMessage(R.string.server_file_is_bigger_than_phone_space);
        dialog.setPositiveButton(R.string.ok, null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
