/*
 * Shows picture thumbnails in an expandable list, grouped under date headers with four thumbnails
 * per child row, and lets the user select pictures and delete the selected ones. The constructor
 * sorts the records and groups them by their imageDate string into parentLists and childMaps.
 * generateChildsData then wraps each record in an ImageSelection and chunks each group into rows
 * of up to four in childItemMaps, which the list callbacks and the selection and delete methods
 * all read. getChildView binds a row's cells, loads bitmaps through PictureCache and attaches a
 * click listener that toggles selection in place. Selection and deletion changes reach the owning
 * screen as Handler messages whose Bundle carries a "choose_state" string, and the bulk changes
 * call notifyDataSetChanged so visible rows are rebound.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.PictureCache;
import com.talromex.mway.ipc.model.ImageRecord;
import com.talromex.mway.ipc.model.ImageSelection;
import com.talromex.mway.ipc.utils.ImageSorter;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class PictureEditActivityELAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate row layouts and passed to PictureCache for loading and deleting pictures.
     */
    Context context = null;
    /**
     * Group keys: the distinct imageDate strings in order of first appearance in the sorted
     * records, so group position N is index N here. delete and deleteGroup remove keys from it,
     * which shifts the positions of later groups.
     */
    List parentLists = null;
    /**
     * Maps each group key to that group's ImageRecord list and is filled by devideGroup. Only
     * generateChildsData reads it, so deletions do not update it.
     */
    Map childMaps = null;
    /**
     * Maps each group key to a list of rows, each row a list of ImageSelection wrappers. The list
     * displays this structure and the selection flags live in it.
     */
    Map childItemMaps = null;
    /**
     * Sorted copy of the constructor's input. When it is non-empty it is an Arrays.asList view, so
     * it cannot grow or shrink.
     */
    List dataLists = null;
    /**
     * The row last bound by getChildView, reassigned on every call.
     */
    List selectImages = null;
    /**
     * Receives the choose_state messages and runs the bitmap-load callbacks on its thread.
     */
    final Handler handler;
    boolean isSelectAll = false;

    /**
     * Order matters: devideGroup fills parentLists and childMaps, and generateChildsData then
     * reads them to build childItemMaps. Reversing the two calls would leave parentLists null when
     * generateChildsData loops over it.
     */
    public PictureEditActivityELAdapter(Context context, Handler handler,
            List dataList) {
        this.context = context;
        this.handler = handler;
        this.dataLists = sortDataSource(dataList);
        devideGroup(dataLists);
        generateChildsData();
    }

    /**
     * Copies the records into an ImageRecord array, sorts it in place with ImageSorter and returns
     * a fixed-size list view over that array. An empty input yields a fresh ArrayList instead.
     */
    private List sortDataSource(List dataList) {
        List sortedList;
        if (dataList.size() < 1) {
            sortedList = new ArrayList();
        } else {
            // Every element must be an ImageRecord, or toArray throws ArrayStoreException.
            ImageRecord[] imgArray = (ImageRecord[]) dataList
                    .toArray(new ImageRecord[dataList.size()]);
            ImageSorter.sort(imgArray);
            sortedList = Arrays.asList(imgArray);
        }
        return sortedList;
    }

    /**
     * Clears the flag on every ImageSelection in every row of every group, then
     * notifyDataSetChanged rebinds the visible rows so their check overlays are hidden. Unlike a
     * cell click, it sends no choose_state message.
     */
    public void cancelSelectAll() {
        List parentList, childList;
        for (int i = 0; i < parentLists.size(); i++) {
            parentList = (List) childItemMaps.get(parentLists.get(i));
            for (int j = 0; j < parentList.size(); j++) {
                childList = (List) parentList.get(j);
                for (int k = 0; k < childList.size(); k++) {
                    ((ImageSelection) childList.get(k)).setSelected(false);

                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Same as cancelSelectAll but limited to the group at groupPosition, which must be a valid
     * index into parentLists.
     */
    public void cancelSelectAllGroup(int groupPosition) {
        List parentList, childList;
        parentList = (List) childItemMaps.get(parentLists.get(groupPosition));
        for (int i = 0; i < parentList.size(); i++) {
            childList = (List) parentList.get(i);
            for (int j = 0; j < childList.size(); j++) {
                ((ImageSelection) childList.get(j)).setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes every selected picture: each is deleted through PictureCache and then dropped from
     * its row. A row left empty is removed, and a group with no rows left loses both its
     * childItemMaps entry and its key. Rows are not repacked, so a row can keep fewer than four
     * cells afterwards.
     */
    public void delete() throws FileNotFoundException {
        List parentList, childList;
        for (int i = 0; i < parentLists.size(); i++) {
            parentList = (List) childItemMaps.get(parentLists.get(i));
            for (int j = 0; j < parentList.size(); j++) {
                childList = (List) parentList.get(j);
                for (int k = 0; k < childList.size(); k++) {
                    ImageSelection imageSelect = (ImageSelection) childList
                            .get(k);
                    if (imageSelect.isSelected()) {
                        // Deletion comes before removal, so if this call throws, the current
                        // record stays in its row while earlier removals remain done.
                        PictureCache.deletePicture(this.context,
                                imageSelect.getImage());
                        childList.remove(k);
                        // Step k back because remove shifted the next cell into index k; without
                        // this, that cell would be skipped. Example: in row [selected, selected,
                        // unselected], index 0 is removed, k becomes -1 and then 0, and the second
                        // selected cell is checked next.
                        k--;
                    }
                }
                // An emptied row is dropped, and j is stepped back for the same reason as k.
                if (childList.size() < 1){
                    parentList.remove(j);
                    j--;
                }
            }
            if (parentList.size() < 1){
                childItemMaps.remove(parentLists.get(i));
            }
            // This key check is what removes the group from parentLists. Stepping i back keeps the
            // next group, now shifted into index i, from being skipped.
            if (!childItemMaps.containsKey(parentLists.get(i))){
                parentLists.remove(i);
                i--;
            }
        }
        // Every selected picture is gone now, so the owner is told the state is no longer
        // select-all.
        Message message = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("choose_state", "not_select_all");
        message.setData(bundle);
        this.handler.sendMessage(message);
        this.notifyDataSetChanged();

    }

    /**
     * Same removal as delete, limited to the group at groupPosition, which must be valid when
     * called. If that group empties, its key leaves parentLists and the positions of later groups
     * shift down by one.
     */
    public void deleteGroup(int groupPosition) throws FileNotFoundException {
        List parentList, childList;
        parentList = (List) childItemMaps.get(parentLists.get(groupPosition));
        for (int i = 0; i < parentList.size(); i++) {
            childList = (List) parentList.get(i);
            for (int j = 0; j < childList.size(); j++) {
                ImageSelection imageSelect = (ImageSelection) childList.get(j);
                if (imageSelect.isSelected()) {
                    PictureCache.deletePicture(this.context,
                            imageSelect.getImage());
                    childList.remove(j);
                    j--;
                }
            }
            if (childList.size() < 1){
                parentList.remove(i);
                i--;
            }
        }
        if (parentList.size() < 1){
            childItemMaps.remove(parentLists.get(groupPosition));
        }
        if (!childItemMaps.containsKey(parentLists.get(groupPosition))){
            parentLists.remove(groupPosition);
            groupPosition--;
        }
        Message message = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("choose_state", "not_select_all");
        message.setData(bundle);
        this.handler.sendMessage(message);
        this.notifyDataSetChanged();

    }

    /**
     * Re-sorts its input, then rebuilds parentLists and childMaps from it. childItemMaps is left
     * untouched, so generateChildsData must follow for the display to see the new grouping.
     * Example with dates [A, A, B]: i=0 adds key A and collects records 0 and 1; i=1 is skipped
     * because A is known; i=2 adds key B with record 2.
     */
    public void devideGroup(List records) {
        records = sortDataSource(records);
        childMaps = new HashMap();
        parentLists = new ArrayList();

        for (int i = 0; i < records.size(); i++) {
            String itemDate = ((ImageRecord) records.get(i)).imageDate;
            // A key already seen is skipped; its records are gathered only by the scan that starts
            // at its first occurrence.
            if (parentLists.contains(itemDate)) {
                continue;
            } else {
                parentLists.add(itemDate);
                List childLists = new ArrayList();
                boolean flag = true;
                int j = i;
                // collect the items of this date, starting at its first occurrence
                while (flag || (j < records.size() - 1)) {
                    if ((((ImageRecord) records.get(j))).imageDate
                            .equals(itemDate)) {
                        childLists.add(records.get(j));
                    } else {
                        flag = false;
                    }
                    j++;
                    // Reaching the end clears flag so the loop stops even when every remaining
                    // record matched. For a single record, j goes from 0 to 1 and the loop exits.
                    if (j == records.size()) {
                        flag = false;
                    }
                }
                childMaps.put(itemDate, childLists);
            }

        }
    }

    /**
     * Rebuilds childItemMaps from parentLists and childMaps, wrapping each record in a new
     * ImageSelection, so selection flags held by the previous rows are not carried over. Example:
     * 6 records give 2 rows; row 0 holds records 0 to 3, and because 6 % 4 = 2 the last row takes
     * case 2 with records 4 and 5.
     */
    public void generateChildsData() {
        childItemMaps = new HashMap();
        List newChildList = new ArrayList();
        for (int i = 0; i < parentLists.size(); i++) {
            List childList = (List) childMaps.get(parentLists.get(i));

            newChildList = new ArrayList();
            // A group key with no childMaps entry gives 0 rows and an empty row list rather than
            // an exception.
            int childListCount = getChildViewSize(childList);
            for (int j = 0; j < childListCount; j++) {
                List childItemList = new ArrayList();
                // Only the last row of a group whose size is not a multiple of four is partial.
                // Every other row, including the last one when n % 4 == 0, takes the four-cell
                // branch.
                if ((j == childListCount - 1) && (childList.size() % 4 != 0)) {
                    switch (childList.size() % 4) {
                    case 1:
                        ImageSelection imageSelect = new ImageSelection();
                        ImageRecord image1 = (ImageRecord) childList.get(j * 4
                                + 0);
                        imageSelect.setImage(image1);
                        childItemList.add(imageSelect);
                        break;
                    case 2:
                        imageSelect = new ImageSelection();
                        image1 = (ImageRecord) childList.get(j * 4 + 0);
                        imageSelect.setImage(image1);
                        childItemList.add(imageSelect);
                        ImageSelection imageSelect2 = new ImageSelection();
                        ImageRecord image2 = (ImageRecord) childList.get(j * 4
                                + 1);
                        imageSelect2.setImage(image2);
                        childItemList.add(imageSelect2);
                        break;
                    case 3:
                        imageSelect = new ImageSelection();
                        image1 = (ImageRecord) childList.get(j * 4 + 0);
                        imageSelect.setImage(image1);
                        childItemList.add(imageSelect);
                        imageSelect2 = new ImageSelection();
                        image2 = (ImageRecord) childList.get(j * 4 + 1);
                        imageSelect2.setImage(image2);
                        childItemList.add(imageSelect2);
                        ImageSelection imageSelect3 = new ImageSelection();
                        ImageRecord image3 = (ImageRecord) childList.get(j * 4
                                + 2);
                        imageSelect3.setImage(image3);
                        childItemList.add(imageSelect3);
                        break;
                    }

                } else {
                    ImageSelection imageSelect;
                    ImageRecord image;
                    for (int k = 0; k < 4; k++) {
                        imageSelect = new ImageSelection();
                        // j * 4 + k indexes record k of row j; with n = 8, row 1 reads records 4
                        // to 7.
                        image = (ImageRecord) childList.get(j * 4 + k);
                        imageSelect.setImage(image);
                        childItemList.add(imageSelect);
                    }

                }
                newChildList.add(childItemList);
            }
            childItemMaps.put(parentLists.get(i), newChildList);
        }

    }

    /**
     * Returns whatever PictureCache.getPicture hands back at once, which may be null; callers set
     * the bitmap only when it is non-null. The listener posts to handler so the ImageView is
     * updated on the handler's thread.
     */
    public Bitmap getBitmapByLoad(Context mContext, final ImageRecord mImageRecord,
            final ImageView iv) {
        Bitmap bm = null;
        // The tag goes on the ImageView, not on the row view, whose tag holds the ViewHolder. It
        // records the last record requested for this ImageView.
        iv.setTag(mImageRecord);
        bm = PictureCache.getPicture(mContext, mImageRecord,
                new MessageListener() {
                    @Override
                    public void onPictureLoaded(final Bitmap bitmap) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // A load for an earlier record finds a different tag and does
                                // nothing. Only the record last requested for a reused ImageView
                                // is shown.
                                if (iv.getTag() == mImageRecord) {
                                    iv.setImageBitmap(bitmap);
                                }
                            }
                        });
                        super.onPictureLoaded(bitmap);
                    }
                });
        return bm;

    }

    /**
     * Returns a whole row (a List of ImageSelection), not a single picture.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) childItemMaps.get(parentLists.get(groupPosition))).get(
                childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ceiling of size / 4, the row count for a list of records; for example, 5 records give 2.
     * Unlike getChildViewSize it does not accept null.
     */
    public int getChildSize(List list) {
        if (list.size() % 4 == 0) {
            return list.size() / 4;
        } else {
            return (list.size() / 4) + 1;
        }
    }

    /**
     * Binds one row of up to four cells. It returns null when the group key has no childItemMaps
     * entry or the row is null; a childPosition past the end throws from get instead. A view is
     * inflated when convertView is absent or untagged, otherwise its tagged ViewHolder is reused.
     * For that reason the visibility and overlays of every cell are set again on each call.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        ViewOnClickListener viewOnClickListener = null;
        final ReentrantLock lock = new ReentrantLock();
        lock.lock();
        // parentLists.get throws for a groupPosition outside the list before this null check is
        // reached.
        if (childItemMaps.get(parentLists.get(groupPosition)) == null) {
            lock.unlock();
            return null;

        } else {
            selectImages = (List) ((List) childItemMaps.get(parentLists
                    .get(groupPosition))).get(childPosition);
            if (selectImages == null) {
                lock.unlock();
                return null;
            }
            // A new listener per bind carries this row's positions. It is attached to all four
            // cells and tells them apart by view id.
            viewOnClickListener = new ViewOnClickListener(groupPosition,
                    childPosition);
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.chatting_gallery_item, null);
                viewHolder.rl_pictureItem1 = (RelativeLayout) convertView
                        .findViewById(R.id.rl_pictureItem1);
                viewHolder.rl_pictureItem2 = (RelativeLayout) convertView
                        .findViewById(R.id.rl_pictureItem2);
                viewHolder.rl_pictureItem3 = (RelativeLayout) convertView
                        .findViewById(R.id.rl_pictureItem3);
                viewHolder.rl_pictureItem4 = (RelativeLayout) convertView
                        .findViewById(R.id.rl_pictureItem4);
                viewHolder.iv_image1 = (ImageView) convertView
                        .findViewById(R.id.iv_image1);
                viewHolder.iv_image2 = (ImageView) convertView
                        .findViewById(R.id.iv_image2);
                viewHolder.iv_image3 = (ImageView) convertView
                        .findViewById(R.id.iv_image3);
                viewHolder.iv_image4 = (ImageView) convertView
                        .findViewById(R.id.iv_image4);
                viewHolder.iv_check1 = (ImageView) convertView
                        .findViewById(R.id.iv_check1);
                viewHolder.iv_check2 = (ImageView) convertView
                        .findViewById(R.id.iv_check2);
                viewHolder.iv_check3 = (ImageView) convertView
                        .findViewById(R.id.iv_check3);
                viewHolder.iv_check4 = (ImageView) convertView
                        .findViewById(R.id.iv_check4);
                viewHolder.iv_itemBg1 = (ImageView) convertView
                        .findViewById(R.id.iv_itemBg1);
                viewHolder.iv_itemBg2 = (ImageView) convertView
                        .findViewById(R.id.iv_itemBg2);
                viewHolder.iv_itemBg3 = (ImageView) convertView
                        .findViewById(R.id.iv_itemBg3);
                viewHolder.iv_itemBg4 = (ImageView) convertView
                        .findViewById(R.id.iv_itemBg4);
                // Storing the holder as the tag lets a recycled convertView skip inflation and the
                // findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The holder is set after inflation or reuse, so the listener updates the overlays of
            // the view that currently shows this row.
            viewOnClickListener.setViewHolder(viewHolder);
            // setOnClickListener also makes each cell clickable again, so setChildViewItemVisiable
            // must run after these four calls to turn off the unused cells.
            viewHolder.rl_pictureItem1.setOnClickListener(viewOnClickListener);
            viewHolder.rl_pictureItem2.setOnClickListener(viewOnClickListener);
            viewHolder.rl_pictureItem3.setOnClickListener(viewOnClickListener);
            viewHolder.rl_pictureItem4.setOnClickListener(viewOnClickListener);

            // The row size picks how many cells are shown. Each shown cell gets its bitmap, when
            // getBitmapByLoad returns one at once, and its selection overlay.
            switch (selectImages.size()) {
            case 1:
                setChildViewItemVisiable(1, viewHolder);

                ImageSelection imageSelect = (ImageSelection) selectImages
                        .get(0);
                ImageRecord image1 = imageSelect.getImage();
                Bitmap bitmap1 = getBitmapByLoad(this.context, image1,
                        viewHolder.iv_image1);
                // A null result leaves the ImageView's current bitmap in place until the load
                // callback sets the new one.
                if (bitmap1 != null) {
                    viewHolder.iv_image1.setImageBitmap(bitmap1);
                }
                setItemCheckAndBg(0, imageSelect, viewHolder);
                break;
            case 2:
                setChildViewItemVisiable(2, viewHolder);

                imageSelect = (ImageSelection) selectImages.get(0);
                image1 = imageSelect.getImage();
                bitmap1 = getBitmapByLoad(this.context, image1,
                        viewHolder.iv_image1);
                if (bitmap1 != null) {
                    viewHolder.iv_image1.setImageBitmap(bitmap1);
                }
                setItemCheckAndBg(0, imageSelect, viewHolder);

                ImageSelection imageSelect2 = (ImageSelection) selectImages
                        .get(1);
                ImageRecord image2 = imageSelect2.getImage();
                Bitmap bitmap2 = getBitmapByLoad(this.context, image2,
                        viewHolder.iv_image2);
                if (bitmap2 != null) {
                    viewHolder.iv_image2.setImageBitmap(bitmap2);
                }
                setItemCheckAndBg(1, imageSelect2, viewHolder);

                break;
            case 3:
                setChildViewItemVisiable(3, viewHolder);
                imageSelect = (ImageSelection) selectImages.get(0);
                image1 = imageSelect.getImage();
                bitmap1 = getBitmapByLoad(this.context, image1,
                        viewHolder.iv_image1);
                if (bitmap1 != null) {
                    viewHolder.iv_image1.setImageBitmap(bitmap1);
                }
                setItemCheckAndBg(0, imageSelect, viewHolder);

                imageSelect2 = (ImageSelection) selectImages.get(1);
                image2 = imageSelect2.getImage();
                bitmap2 = getBitmapByLoad(this.context, image2,
                        viewHolder.iv_image2);
                if (bitmap2 != null) {
                    viewHolder.iv_image2.setImageBitmap(bitmap2);
                }
                setItemCheckAndBg(1, imageSelect2, viewHolder);

                ImageSelection imageSelect3 = (ImageSelection) selectImages
                        .get(2);
                ImageRecord image3 = imageSelect3.getImage();
                Bitmap bitmap3 = getBitmapByLoad(this.context, image3,
                        viewHolder.iv_image3);
                if (bitmap3 != null) {
                    viewHolder.iv_image3.setImageBitmap(bitmap3);
                }
                setItemCheckAndBg(2, imageSelect3, viewHolder);

                break;
            case 4:
                setChildViewItemVisiable(4, viewHolder);

                imageSelect = (ImageSelection) selectImages.get(0);
                image1 = imageSelect.getImage();
                bitmap1 = getBitmapByLoad(this.context, image1,
                        viewHolder.iv_image1);
                if (bitmap1 != null) {
                    viewHolder.iv_image1.setImageBitmap(bitmap1);
                }
                setItemCheckAndBg(0, imageSelect, viewHolder);

                imageSelect2 = (ImageSelection) selectImages.get(1);
                image2 = imageSelect2.getImage();
                bitmap2 = getBitmapByLoad(this.context, image2,
                        viewHolder.iv_image2);
                if (bitmap2 != null) {
                    viewHolder.iv_image2.setImageBitmap(bitmap2);
                }
                setItemCheckAndBg(1, imageSelect2, viewHolder);

                imageSelect3 = (ImageSelection) selectImages.get(2);
                image3 = imageSelect3.getImage();
                bitmap3 = getBitmapByLoad(this.context, image3,
                        viewHolder.iv_image3);
                if (bitmap3 != null) {
                    viewHolder.iv_image3.setImageBitmap(bitmap3);
                }
                setItemCheckAndBg(2, imageSelect3, viewHolder);

                ImageSelection imageSelect4 = (ImageSelection) selectImages
                        .get(3);
                ImageRecord image4 = imageSelect4.getImage();
                Bitmap bitmap4 = getBitmapByLoad(this.context, image4,
                        viewHolder.iv_image4);
                if (bitmap4 != null) {
                    viewHolder.iv_image4.setImageBitmap(bitmap4);
                }
                setItemCheckAndBg(3, imageSelect4, viewHolder);

                break;
            }
            lock.unlock();
            return convertView;
        }

    }

    /**
     * Row count for a group, ceil(size / 4), with null counting as 0. Example: 9 records give 2 +
     * 1 = 3 rows, the last holding one record.
     */
    public int getChildViewSize(List list) {
        if (list == null) {
            return 0;
        }
        if (list.size() % 4 == 0) {
            return list.size() / 4;
        } else {
            return (list.size() / 4) + 1;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts rows, not pictures; a key without a childItemMaps entry gives 0.
        List tempList = (List) childItemMaps.get(parentLists.get(groupPosition));
        if (tempList == null) {
            return 0;
        } else {
            return tempList.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentLists.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parentLists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The header shows the today or yesterday label when the group key equals the current or
     * previous day formatted as yyyy-MM-dd, and shows the raw key otherwise. A key in any other
     * format therefore always appears as plain text.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.chatting_gallery_group_item, null);
            groupViewHolder.tv_group = (TextView) convertView
                    .findViewById(R.id.tv_group);
            groupViewHolder.tv_select = (TextView) convertView
                    .findViewById(R.id.tv_select);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String systemDate = format.format(date);
        // Calendar subtracts the day, so month and year boundaries roll back correctly; the first
        // of a month yields the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String yesterdayDate = format.format(calendar.getTime());
        if (parentLists.get(groupPosition).equals(systemDate)) {
            groupViewHolder.tv_group
                    .setText(R.string.chatting_gallery_today_date);
        } else if (parentLists.get(groupPosition).equals(yesterdayDate)) {
            groupViewHolder.tv_group
                    .setText(R.string.chatting_gallery_yesterday_date);
        } else {
            groupViewHolder.tv_group.setText(parentLists.get(groupPosition)
                    .toString());
        }
        groupViewHolder.tv_select.setText(R.string.select);
        return convertView;
    }

    /**
     * Returns the list itself, so changes made by the caller alter the groups this adapter shows.
     */
    public List getParentLists() {
        return parentLists;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Walks every cell and returns false at the first unselected one. It returns true when all
     * cells are selected, and also when there are no groups at all. Every key in parentLists must
     * have a childItemMaps entry, or the row loop fails on null.
     */
    public boolean isAllSelected() {
        List parentList, childList;
        boolean result = false;
        for (int i = 0; i < parentLists.size(); i++) {
            parentList = (List) childItemMaps.get(parentLists.get(i));
            for (int j = 0; j < parentList.size(); j++) {
                childList = (List) parentList.get(j);
                for (int k = 0; k < childList.size(); k++) {
                    result = ((ImageSelection) childList.get(k)).isSelected();
                    if (!result) {
                        return result;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Mirror of isAllSelected: returns false at the first selected cell and true when none is
     * selected, including when there are no pictures.
     */
    public boolean isNoneSelected() {
        List parentList, childList;
        boolean result = false;
        for (int i = 0; i < parentLists.size(); i++) {
            parentList = (List) childItemMaps.get(parentLists.get(i));
            for (int j = 0; j < parentList.size(); j++) {
                childList = (List) parentList.get(j);
                for (int k = 0; k < childList.size(); k++) {
                    if (((ImageSelection) childList.get(k)).isSelected()) {
                        return result;
                    }
                }
            }
        }
        return true;

    }

    /**
     * Sets every flag and rebinds the visible rows; no choose_state message is sent here.
     */
    public void selectAll() {
        List parentList, childList;
        for (int i = 0; i < parentLists.size(); i++) {
            parentList = (List) childItemMaps.get(parentLists.get(i));
            for (int j = 0; j < parentList.size(); j++) {
                childList = (List) parentList.get(j);
                for (int k = 0; k < childList.size(); k++) {
                    ((ImageSelection) childList.get(k)).setSelected(true);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * selectAll limited to one group; groupPosition must index parentLists.
     */
    public void selectAllGroup(int groupPosition) {
        List parentList, childList;
        parentList = (List) childItemMaps.get(parentLists.get(groupPosition));
        for (int i = 0; i < parentList.size(); i++) {
            childList = (List) parentList.get(i);
            for (int j = 0; j < childList.size(); j++) {
                ((ImageSelection) childList.get(j)).setSelected(true);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Shows the first size image cells and hides the rest, hiding the overlays of hidden cells and
     * making only the shown cells clickable. Overlays of shown cells are left to
     * setItemCheckAndBg. Example: size 2 hides images 3 and 4 with their overlays and disables
     * cells 3 and 4, while size 4 touches no overlay.
     */
    public void setChildViewItemVisiable(int size, ViewHolder viewHolder) {
        switch (size) {
        case 1:
            viewHolder.iv_itemBg2.setVisibility(View.GONE);
            viewHolder.iv_itemBg3.setVisibility(View.GONE);
            viewHolder.iv_itemBg4.setVisibility(View.GONE);
            viewHolder.iv_check2.setVisibility(View.GONE);
            viewHolder.iv_check3.setVisibility(View.GONE);
            viewHolder.iv_check4.setVisibility(View.GONE);
            viewHolder.iv_image1.setVisibility(View.VISIBLE);
            viewHolder.iv_image2.setVisibility(View.GONE);
            viewHolder.iv_image3.setVisibility(View.GONE);
            viewHolder.iv_image4.setVisibility(View.GONE);
            viewHolder.rl_pictureItem1.setClickable(true);
            viewHolder.rl_pictureItem2.setClickable(false);
            viewHolder.rl_pictureItem3.setClickable(false);
            viewHolder.rl_pictureItem4.setClickable(false);

            break;
        case 2:
            viewHolder.iv_itemBg3.setVisibility(View.GONE);
            viewHolder.iv_itemBg4.setVisibility(View.GONE);
            viewHolder.iv_check3.setVisibility(View.GONE);
            viewHolder.iv_check4.setVisibility(View.GONE);
            viewHolder.iv_image1.setVisibility(View.VISIBLE);
            viewHolder.iv_image2.setVisibility(View.VISIBLE);
            viewHolder.iv_image3.setVisibility(View.GONE);
            viewHolder.iv_image4.setVisibility(View.GONE);
            viewHolder.rl_pictureItem1.setClickable(true);
            viewHolder.rl_pictureItem2.setClickable(true);
            viewHolder.rl_pictureItem3.setClickable(false);
            viewHolder.rl_pictureItem4.setClickable(false);
            break;
        case 3:
            viewHolder.iv_itemBg4.setVisibility(View.GONE);
            viewHolder.iv_check4.setVisibility(View.GONE);
            viewHolder.iv_image1.setVisibility(View.VISIBLE);
            viewHolder.iv_image2.setVisibility(View.VISIBLE);
            viewHolder.iv_image3.setVisibility(View.VISIBLE);
            viewHolder.iv_image4.setVisibility(View.GONE);
            viewHolder.rl_pictureItem1.setClickable(true);
            viewHolder.rl_pictureItem2.setClickable(true);
            viewHolder.rl_pictureItem3.setClickable(true);
            viewHolder.rl_pictureItem4.setClickable(false);

            break;
        case 4:
            viewHolder.iv_image1.setVisibility(View.VISIBLE);
            viewHolder.iv_image2.setVisibility(View.VISIBLE);
            viewHolder.iv_image3.setVisibility(View.VISIBLE);
            viewHolder.iv_image4.setVisibility(View.VISIBLE);
            viewHolder.rl_pictureItem1.setClickable(true);
            viewHolder.rl_pictureItem2.setClickable(true);
            viewHolder.rl_pictureItem3.setClickable(true);
            viewHolder.rl_pictureItem4.setClickable(true);
            break;
        }

    }

    /**
     * Shows both the background and the check image of cell positionItem (0 to 3) when the picture
     * is selected, and hides both otherwise. Any other position changes nothing.
     */
    public void setItemCheckAndBg(int positionItem, ImageSelection imageSelect,
            ViewHolder viewHolder) {
        if (imageSelect.isSelected()) {
            switch (positionItem) {
            case 0:
                viewHolder.iv_itemBg1.setVisibility(View.VISIBLE);
                viewHolder.iv_check1.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.iv_itemBg2.setVisibility(View.VISIBLE);
                viewHolder.iv_check2.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.iv_itemBg3.setVisibility(View.VISIBLE);
                viewHolder.iv_check3.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewHolder.iv_itemBg4.setVisibility(View.VISIBLE);
                viewHolder.iv_check4.setVisibility(View.VISIBLE);

            }
        } else {
            switch (positionItem) {
            case 0:
                viewHolder.iv_itemBg1.setVisibility(View.GONE);
                viewHolder.iv_check1.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.iv_itemBg2.setVisibility(View.GONE);
                viewHolder.iv_check2.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.iv_itemBg3.setVisibility(View.GONE);
                viewHolder.iv_check3.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.iv_itemBg4.setVisibility(View.GONE);
                viewHolder.iv_check4.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Holds the header's date label and its select label.
     */
    class GroupViewHolder {
        TextView tv_group;
        TextView tv_select;
    }

    /**
     * Holds the views of a row's four cells; the field ending in n in each set belongs to cell n.
     */
    class ViewHolder {
        RelativeLayout rl_pictureItem1;
        RelativeLayout rl_pictureItem2;
        RelativeLayout rl_pictureItem3;
        RelativeLayout rl_pictureItem4;

        ImageView iv_image1;
        ImageView iv_image2;
        ImageView iv_image3;
        ImageView iv_image4;

        ImageView iv_check1;
        ImageView iv_check2;
        ImageView iv_check3;
        ImageView iv_check4;

        ImageView iv_itemBg1;
        ImageView iv_itemBg2;
        ImageView iv_itemBg3;
        ImageView iv_itemBg4;

    }

    /**
     * Toggles one picture's selection when a cell of the row it was created for is tapped. It
     * updates the overlay directly rather than calling notifyDataSetChanged.
     */
    class ViewOnClickListener implements View.OnClickListener {
        int groupPosition = -1;int childPosition = -1;
        ViewHolder viewHolder = null;
        public ViewOnClickListener(int groupPosition,int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
                // The row is looked up at click time from the stored positions, so it reflects the
                // lists as they are now, not as they were at bind time.
                List childList = (List) ((List) childItemMaps
                        .get(parentLists.get(groupPosition)))
                        .get(childPosition);
                ImageSelection imageSelection;
                // The view id tells which of the four cells was tapped, and so which index of the
                // row to toggle.
                switch (v.getId()) {
                case R.id.rl_pictureItem1:
                    imageSelection = (ImageSelection) childList.get(0);
                    if (imageSelection.isSelected()) {
                        imageSelection.setSelected(false);
                        viewHolder.iv_itemBg1.setVisibility(View.GONE);
                        viewHolder.iv_check1.setVisibility(View.GONE);
                    } else {
                        imageSelection.setSelected(true);
                        viewHolder.iv_itemBg1.setVisibility(View.VISIBLE);
                        viewHolder.iv_check1.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_pictureItem2:
                    imageSelection = (ImageSelection) childList.get(1);
                    if (imageSelection.isSelected()) {
                        imageSelection.setSelected(false);
                        viewHolder.iv_itemBg2.setVisibility(View.GONE);
                        viewHolder.iv_check2.setVisibility(View.GONE);
                    } else {
                        imageSelection.setSelected(true);
                        viewHolder.iv_itemBg2.setVisibility(View.VISIBLE);
                        viewHolder.iv_check2.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_pictureItem3:
                    imageSelection = (ImageSelection) childList.get(2);
                    if (imageSelection.isSelected()) {
                        imageSelection.setSelected(false);
                        viewHolder.iv_check3.setVisibility(View.GONE);
                        viewHolder.iv_itemBg3.setVisibility(View.GONE);
                    } else {
                        imageSelection.setSelected(true);
                        viewHolder.iv_itemBg3.setVisibility(View.VISIBLE);
                        viewHolder.iv_check3.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_pictureItem4:
                    imageSelection = (ImageSelection) childList.get(3);
                    if (imageSelection.isSelected()) {
                        imageSelection.setSelected(false);
                        viewHolder.iv_check4.setVisibility(View.GONE);
                        viewHolder.iv_itemBg4.setVisibility(View.GONE);
                    } else {
                        imageSelection.setSelected(true);
                        viewHolder.iv_itemBg4.setVisibility(View.VISIBLE);
                        viewHolder.iv_check4.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // After every toggle the owner is told whether all pictures across all groups are
                // now selected. isAllSelected scans the whole adapter each time.
                Message message = handler.obtainMessage();
                if (isAllSelected()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("choose_state", "select_all");
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("choose_state", "not_select_all");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

        }
        /**
         * Must be called before any click, since onClick writes through viewHolder; getChildView
         * calls it right after creating the listener.
         */
        public void setViewHolder(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }
}
