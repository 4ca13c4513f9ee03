/*
 * Shows alarm messages as rows with a thumbnail, a capture time, a device name, a type icon and a
 * date header on any row whose date differs from the row above. Every getView call regroups the
 * whole message list by date into parentLists and hashMap, and records in mSelected whether every
 * message of the row's date is in selectedMessages. In edit mode the rows show check boxes and row
 * 0 shows a select-all button, whose SelectAllClickListener reads those shared fields, changes
 * selectedMessages and redraws. Thumbnails load through ImageCache with a ThumbnailLoadCallback,
 * which posts the bitmap on handler so that ThumbnailSetRunnable can apply it to a row still bound
 * to that callback.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.ThemeHelper;
import com.talromex.mway.ipc.utils.ImageSorter;
import com.talromex.mway.ipc.utils.TimeUtil;
import com.talromex.mway.ipc.utils.ScreenUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The caller's list, shared by reference; rows follow its order, not the sorted order that
     * devideGroup uses for grouping.
     */
    private final ArrayList messages;
    private final Context context;
    /**
     * Thumbnail results from ThumbnailLoadCallback are posted here, so they are applied on this
     * handler's thread.
     */
    final Handler handler;
    private boolean isEditMode;
    private final boolean isSelectGroup = false;

    /**
     * Shared with the caller and changed in place by SelectAllClickListener; when it is null, edit
     * mode shows no check boxes.
     */
    final ArrayList selectedMessages;
    /**
     * Row position to whether every message of that row's date is selected; getView sets it and
     * SelectAllClickListener flips it.
     */
    final HashMap mSelected;

    /**
     * May be null, in which case IconClickListener ignores taps.
     */
    final OnActionPerformListener callback;

    private Drawable drawable_callNotAccept;
    private Drawable drawable_message;
    private Drawable drawable_call;

    /**
     * Text and background of the bottom delete bar, which btn_blue_bottom and btn_lightblue_bottom
     * recolour.
     */
    private final TextView mTvDelete;
    private final RelativeLayout layout_delete;
    /**
     * Dates in the order first met in the sorted list; null until the first getView.
     */
    List parentLists = null;
    /**
     * Date string to the list of messages devideGroup collected for that date.
     */
    HashMap hashMap;
    private ArrayList messagesSort;
    /**
     * When true, SelectAllClickListener chooses the delete bar colours from the select-all
     * button's text.
     */
    final boolean isbtn_select;

    public AlarmListAdapter(Context context, Handler handler, ArrayList messages,
            ArrayList selectedMessages, boolean isEditMode,
            OnActionPerformListener listener, boolean isbtn_select, TextView mTvDelete,
            RelativeLayout layout_delete) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.messages = messages;
        this.selectedMessages = selectedMessages;
        this.isEditMode = isEditMode;
        this.callback = listener;
        this.isbtn_select = isbtn_select;
        this.mTvDelete = mTvDelete;
        this.layout_delete = layout_delete;

        Resources resources = context.getResources();
        // A 12 dp icon edge converted to pixels for the screen's density.
        final int size = ScreenUtils.dpToPx(context, 12.0F);

        int themeId = ThemeHelper.getThemeId(context);

        // Every theme id reaches the default case, so all themes get the same three icons.
        switch (themeId) {
            default:
                drawable_callNotAccept = resources
                        .getDrawable(R.drawable.ic_contact_list_call_not_accept);
                drawable_message = resources.getDrawable(R.drawable.ic_contact_list_alarm_message);
                drawable_call = resources.getDrawable(R.drawable.ic_contact_list_call);
                break;
        }


        mSelected = new HashMap<Integer, Boolean>();
        // The bounds are set after the switch, which relies on each case assigning all three
        // drawables.
        drawable_callNotAccept.setBounds(0, 0, size, size);
        drawable_message.setBounds(0, 0, size, size);
        drawable_call.setBounds(0, 0, size, size);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Extracts the capture time from the image file name, falling back to the message time.
     */

    public String getImageNameTime(AlarmMessage message) {
        // Expects a name like prefix_DIGITS.jpg, whose text between the last underscore and the
        // last .jpg starts with 14 digits read as yyyyMMddHHmmss; any characters beyond the 14th
        // are ignored.
        String path = message.getImageName();
        String str = null;
        // A null name, a name without .jpg (index -1) or fewer than 14 characters throws, and the
        // catch returns message.getTime() instead; a name without an underscore takes its digits
        // from the start.
        try {
            int indexEnd = path.lastIndexOf(".jpg");
            int indexBegin = path.lastIndexOf("_");
            str = path.substring(indexBegin + 1, indexEnd);// the digits between the last "_"
                                                           // and ".jpg"
            // format the digits as yyyy-MM-dd HH:mm:ss
            str = str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8) + " "
                    + str.substring(8, 10) + ":" + str.substring(10, 12) + ":"
                    + str.substring(12, 14);
        } catch (Exception e) {
            e.printStackTrace();
            str = message.getTime();
        }
        return str;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both methods keep the delete text colour and differ only in the bar background:
     * select_background here, select_background_false in btn_lightblue_bottom.
     */
    final void btn_blue_bottom() {
        mTvDelete.setTextColor(context.getResources().getColor(R.drawable.text_color));
        layout_delete.setBackgroundColor(context.getResources().getColor(
                R.drawable.select_background));
    }

    final void btn_lightblue_bottom() {
        mTvDelete.setTextColor(context.getResources().getColor(R.drawable.text_color));
        layout_delete.setBackgroundColor(context.getResources().getColor(
                R.drawable.select_background_false));
    }

    /**
     * For each message whose date is new, appends the date to parentLists and scans forward from
     * that index, adding the messages with that date. With dates A, A, B: i=0 collects m0 and m1
     * and stops at m2; i=1 is skipped because A is known; i=2 maps B to a list holding only m2.
     */
    private void devideGroup(List listMessages) {

        // The sorted result is a new list, so the adapter's messages keep their order.
        listMessages = sortDataSource(listMessages);


        // Both structures are rebuilt from scratch on every call, so they match the list as it was
        // at the latest bind.
        hashMap = new HashMap<String, ArrayList<AlarmMessage>>();
        parentLists = new ArrayList<String>();
        for (int i = 0; i < listMessages.size(); i++) {
            String alarmMessage = TimeUtil.getDatePart(((AlarmMessage) listMessages.get(i))
                    .getTime());
            // A date already in parentLists was collected when first met, so later messages with
            // it start no new scan.
            if (!parentLists.contains(alarmMessage)) {
                parentLists.add(alarmMessage);
                boolean flag = true;
                int k = i;
                List childMessage = new ArrayList<AlarmMessage>();
                // The scan continues while flag is true or k is below the last index; flag drops
                // at the first different date or when k reaches the end.
                while ((flag == true || k < listMessages.size() - 1)) {
                    String date = TimeUtil.getDatePart(((AlarmMessage) listMessages.get(k))
                            .getTime());
                    if (date.equals(alarmMessage)) {
                        childMessage.add(listMessages.get(k));

                    } else {
                        flag = false;
                    }
                    // Dropping flag when k reaches the size ends the scan before get(k) could read
                    // past the end.
                    if (++k == listMessages.size()) {
                        flag = false;
                    }
                }
                System.out.println("test -----------" + childMessage.size());
                hashMap.put(alarmMessage, childMessage);
            }
        }

    }

    /**
     * Turns a content code into text: 0, 1 and 2 pick the alarm, smoke sensor and temperature
     * strings, filled with the device label, or with the camera MSISDN when there is no label.
     * Other content is returned unchanged, and empty content becomes an empty string.
     */
    private String getAlarmText(AlarmMessage message, String alarmType) {
        String result = message.getContent();
        if (TextUtils.isEmpty(result)) {
            result = "";
        } else {
            String camera;
            camera = message.getCameraMSISDN();
            String cameraLabel = "";
            if (!TextUtils.isEmpty(camera)) {
                Camera2 camera2 = DMManager.getInstance().findDeviceByAccount(camera);
                if (camera2 != null) {
                    cameraLabel = camera2.getLabel();
                }
            }

            String str = cameraLabel;
            if (TextUtils.isEmpty(str)) {
                str = camera;
            }
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            if ("0".equals(result)) {
                result = context.getString(R.string.notifyMessage_alarm, str);
            } else if ("1".equals(result)) {
                result = context.getString(R.string.alarm_smoke_sensor, str);
            } else if ("2".equals(result)) {
                result = context.getString(R.string.alarm_temperature_changed, str);
            }
        }


        return result;
    }

    /**
     * Returns the messages sorted by ImageSorter, or a new empty list if there are none.
     */
    private List sortDataSource(List messages) {
        // An empty input yields a new empty list rather than the argument.
        if (messages.size() < 1) {
            messages = new ArrayList<AlarmMessage>();
        } else {
            // toArray copies the elements into a new array, so ImageSorter.sort reorders only that
            // array and not the caller's list.
            AlarmMessage[] sources = ((List<AlarmMessage>) messages).toArray(new AlarmMessage[messages
                    .size()]);


            ImageSorter.sort(sources);

            // Arrays.asList wraps the sorted array as a fixed-size list.
            List alphabetizedSourceList = Arrays.asList(sources);
            messages = alphabetizedSourceList;
        }
        return messages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A convert view with no holder tag is inflated again, just like a new row.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.secret_list_item, null);
            holder.layout_thumbnail = convertView.findViewById(R.id.layout_thumbnail);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
            holder.image_new = (ImageView) convertView.findViewById(R.id.image_new);
            holder.image_zoomin = (ImageView) convertView.findViewById(R.id.image_zoomin);
            holder.btnSelectAll = (Button) convertView.findViewById(R.id.btn_select);
            holder.image_alarm = (ImageView) convertView.findViewById(R.id.image_alarm);
            holder.textDate = (TextView) convertView.findViewById(R.id.textDate);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_icon);

            convertView.setTag(holder);

            // Hidden by default; only the edit-mode branch shows it, and rows after row 0 hide it
            // again further down.
            holder.btnSelectAll.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmMessage alarmMessage = (AlarmMessage) messages.get(position);
        messagesSort = new ArrayList<AlarmMessage>();
        // Regroups the whole list on every row bind, so hashMap and parentLists are current for
        // the group check below and for SelectAllClickListener.
        devideGroup(messages);

        // The shown time is the time part of the file-name time, or of message.getTime() when the
        // name cannot be parsed.
        String imageNameTimeStr = getImageNameTime(alarmMessage);
        String header = context.getString(R.string.string_header);
        String strHead = header + TimeUtil.getTimePart(imageNameTimeStr);
        SpannableStringBuilder style = new SpannableStringBuilder(strHead);
        // The span colours the time, from the end of the header (in any language) to the end.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.file_name)),
                header.length(), strHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.text_time.setText(style);

        String cameraName = null;
        String cameraId = alarmMessage.getCameraMSISDN();
        Camera2 camera2 = DMManager.getInstance().findDeviceByAccount(cameraId);
        if (camera2 != null) {
            cameraName = camera2.getLabel();

        }
        String name = cameraName;
        // Falls back to the camera id when DMManager does not know the device or its label is
        // null; an empty label is shown as it is.
        if (name == null) {
            name = cameraId;
        }
        holder.text_name.setText(name);


        // The new badge stays visible until the message counts as processed.
        if (Boolean.valueOf(alarmMessage.getProcess())) {
            holder.image_new.setVisibility(View.GONE);
        } else {
            holder.image_new.setVisibility(View.VISIBLE);
        }

        // The callback becomes the icon's tag before loading starts, so a late result for an
        // earlier bind of this recycled row is dropped by ThumbnailSetRunnable.
        ThumbnailLoadCallback callback = new ThumbnailLoadCallback(this, holder);
        holder.imageIcon.setTag(callback);
        // A cached bitmap is shown at once; otherwise the placeholder stays until the callback
        // posts the loaded bitmap.
        Bitmap bm = ImageCache.loadThumbnail(context, alarmMessage.getImageName(), callback);
        Log.e("----AlarmListAdapter====》", "getImageName: " + alarmMessage.getImageName());
        if (bm != null) {
            holder.imageIcon.setImageBitmap(bm);
        } else {
            holder.imageIcon.setImageResource(R.drawable.ic_secret_thumbnail);
        }

        // call_not_accept and call_accept pick the two call icons; any other type, null included,
        // gets the message icon.
        String type = alarmMessage.getType();
        Drawable drawable = null;
        if ("call_not_accept".equals(type)) {
            drawable = drawable_callNotAccept;
        } else if ("call_accept".equals(type)) {
            drawable = drawable_call;
        } else {
            drawable = drawable_message;
        }
        holder.image_alarm.setBackgroundDrawable(drawable);

        // setAlpha takes 0 to 255, so 80 makes the zoom icon background about 31% opaque.
        holder.image_zoomin.getBackground().setAlpha(80);


        // Edit mode with a selection list shows the check box, checked when selectedMessages
        // contains this message by equals.
        if (isEditMode && selectedMessages != null) {

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.btnSelectAll.setVisibility(View.VISIBLE);
            holder.btnSelectAll.setText(R.string.select_all);
            holder.checkBox.setChecked(selectedMessages.contains(alarmMessage));

        } else {

            // Edit mode without a selection list only relabels the button and leaves the
            // visibility as it was.
            if (isEditMode && selectedMessages == null) {
                holder.btnSelectAll.setText(R.string.cancel_select_all_message);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.btnSelectAll.setVisibility(View.GONE);
                holder.text_time.setVisibility(View.VISIBLE);
            }
        }


        // Thumbnail taps reach the listener only when the row is bound outside edit mode.
        if (!isEditMode) {
            holder.layout_thumbnail.setOnClickListener(new IconClickListener(this, alarmMessage));
        }

        // 组头
        final String date = TimeUtil.getDatePart(alarmMessage.getTime());
        AlarmMessage nextMessage;
        if (position + 1 >= messages.size()) {
            nextMessage = (AlarmMessage) messages.get(messages.size() - 1);
        } else {
            nextMessage = (AlarmMessage) messages.get(position + 1);
        }
        String preTime = TimeUtil.getDatePart(alarmMessage.getTime());
        TimeUtil.getDatePart(nextMessage.getTime());
        // The dates are compared as strings, so the today and yesterday labels apply only when
        // getDatePart yields the same yyyy-MM-dd form as these local dates.
        String todaytime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
                .currentTimeMillis()));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String yesterdaytime = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        // Row 0 always shows its date header; a later row shows one only when the row above has a
        // different date.
        if (position == 0) {
            holder.textDate.setVisibility(View.VISIBLE);

            if (date.equals(todaytime)) {
                String today = context.getString(R.string.time_today);
                holder.textDate.setText(today);
            } else if (date.equals(yesterdaytime)) {
                String today = context.getString(R.string.time_yesterday);
                holder.textDate.setText(today);
            } else {
                holder.textDate.setText(date);
            }

        } else {
            String time = TimeUtil.getDatePart(((AlarmMessage) messages.get(position - 1))
                    .getTime());

            // Keeps the select-all button on row 0 only.
            holder.btnSelectAll.setVisibility(View.GONE);
            if (time.equals(preTime)) {
                holder.textDate.setVisibility(View.GONE);

            } else {
                if (date.equals(todaytime)) {
                    String today = context.getString(R.string.time_today);
                    holder.textDate.setText(today);
                } else if (date.equals(yesterdaytime)) {
                    String today = context.getString(R.string.time_yesterday);
                    holder.textDate.setText(today);
                } else {
                    holder.textDate.setText(date);
                }
                holder.textDate.setVisibility(View.VISIBLE);
            }
        }
        if (holder.textDate.getVisibility() == View.VISIBLE) {

            // A header row with no entry gets false, so mSelected holds a value for it before the
            // group check.
            if (mSelected.get(Integer.valueOf(position)) == null) {

                mSelected.put(Integer.valueOf(position), false);

            }

        }
        holder.btnSelectAll.setOnClickListener(new SelectAllClickListener(this, position, holder));

        // Sets the row's flag to true, then to false if selectedMessages lacks any message of the
        // row's date. With three messages on that date and two of them selected, the flag ends
        // false and the button reads select all. When selectedMessages is null, the flag stays
        // true.
        if (hashMap.get(date) != null) {

            mSelected.put(Integer.valueOf(position), true);

            for (AlarmMessage acttt : (List<AlarmMessage>) hashMap.get(date)) {
                if (selectedMessages != null) {
                    if (!selectedMessages.contains(acttt)) {
                        mSelected.put(Integer.valueOf(position), false);
                    }
                }
            }
        }

        // The null check covers positions that never got an entry in mSelected.
        if (mSelected.get(Integer.valueOf(position)) != null
                && (Boolean) mSelected.get(Integer.valueOf(position))) {

            holder.btnSelectAll.setText(R.string.cancel_select_all_message);

        } else {

            holder.btnSelectAll.setText(R.string.select_all_message);
        }

        return convertView;
    }

    public boolean isSelectMode() {
        return isEditMode;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the rows change at the next notifyDataSetChanged.
     */
    public void setSelectMode(boolean isSelectMode) {
        this.isEditMode = isSelectMode;
    }

    /**
     * IconClickListener calls onIconClicked with the message of the tapped thumbnail.
     */
    public abstract static class OnActionPerformListener {

        /**
         * Content icon clicked action.
         *
         * @param message, clicked message object.
         */
        public abstract void onIconClicked(AlarmMessage message);

        /**
         * Content clicked action.
         *
         * @param message, clicked message object.
         */
        public abstract void onContentClicked(AlarmMessage message);

    }
}
