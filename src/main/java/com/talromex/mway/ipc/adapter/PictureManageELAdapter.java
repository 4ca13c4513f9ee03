/*
 * Backs an expandable list of image records grouped by date, where each group header shows a date
 * (or today/yesterday) and each child row shows up to four thumbnails. The constructor sorts the
 * input with ImageSorter. devideGroup then buckets the records by their imageDate string into
 * parentLists and childMaps, and generateChildsData cuts each bucket into rows of four, stored in
 * childDataMaps. The list callbacks only read these structures, so they must be built in that
 * order first. Thumbnails come from PictureCache, and bitmaps that load later are applied through
 * runnables posted to the supplied Handler; a tap on a cell is reported to
 * OnActionPerformListener.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.talromex.mway.ipc.utils.ImageSorter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureManageELAdapter extends BaseExpandableListAdapter {
    /**
     * Receives cell taps. previewImages is the tapped row (one to four records), totalImages is
     * the adapter's full sorted list, and whichPosition is the cell's index within the row, 0 to
     * 3.
     */
    public abstract static class OnActionPerformListener {
        public abstract void onImageClicked(List<ImageRecord> previewImages, List<ImageRecord> totalImages,
                int whichPosition);
    }
    Context context = null;

    /**
     * Group keys: the distinct imageDate strings, in the order they first appear in the sorted
     * list. A group position is an index into this list.
     */
    List parentLists = null;
    /**
     * Maps each imageDate to the flat list of its records, filled by devideGroup.
     */
    Map childMaps = null;
    /**
     * Maps each imageDate to its rows, each row being a list of one to four records; every child
     * lookup goes through this map, keyed via parentLists.
     */
    Map childDataMaps = null;
    /**
     * Sorted copy of the constructor input, handed to the click callback as the full image list.
     * For non-empty input it comes from Arrays.asList, so it is fixed-size: add or remove throws
     * UnsupportedOperationException.
     */
    public List dataLists = null;
    /**
     * Row bound by the most recent getChildView call. It is overwritten on every bind, so the
     * click listener looks rows up again by position instead of reading it.
     */
    List selectImages = null;
    boolean isEdit = false;
    /**
     * Thumbnails that arrive after getChildView has returned are applied through runnables posted
     * to this handler.
     */
    final Handler handler;
    final OnActionPerformListener callback;
    public PictureManageELAdapter(Context context,
            Handler handler,
            List list, OnActionPerformListener callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        // Order matters here: devideGroup fills parentLists and childMaps, which
        // generateChildsData reads, and both must finish before the list asks for counts or views.
        dataLists = sortDataSource(list);
        devideGroup(dataLists);
        generateChildsData();
    }

    /**
     * Returns the records in ImageSorter order. Empty input gives a new ArrayList. Otherwise the
     * records are copied into an array, sorted in place and wrapped by Arrays.asList, so the
     * result is backed by that array and the caller's list is not reordered. An element that is
     * not an ImageRecord fails the array copy with ArrayStoreException.
     */
    private List sortDataSource(List list){
        List resLists;
        if (list.size() < 1) {
            resLists = new ArrayList();
        } else {
            ImageRecord[] images = (ImageRecord[]) list.toArray(new ImageRecord[list.size()]);
            ImageSorter.sort(images);
            resLists = Arrays.asList(images);
        }
        return resLists;
    }

    // Groups the sorted images by their date; each date becomes one group.
    public void devideGroup(List lists){

        // Sorting again here means a caller passing an unsorted list still gets ordered groups.
        List list = sortDataSource(lists);

        // Both structures are rebuilt from scratch, so calling this again discards the old groups.
        // generateChildsData must be rerun afterwards for childDataMaps to match.
        childMaps = new HashMap();
        parentLists = new ArrayList();

        for (int i = 0; i < list.size(); i++) {
            ImageRecord picture = (ImageRecord) list.get(i);
            boolean isSameGroup = true;
            String groupName = picture.imageDate;

            // Only the first record of each date opens a group; later records with that date are
            // passed over by this check, and the inner loop below is what gathers records into the
            // group.
            if (!parentLists.contains(groupName)) {

                parentLists.add(groupName);

                List colData = new ArrayList();
                int startIndex = i;

                // The loop starts at i itself, so every group holds at least the record that
                // opened it. It walks forward and appends each visited record whose imageDate
                // equals groupName. isSameGroup turns false on the first different date or at the
                // end of the list. Example: dates A, A, B with i = 0 collect indices 0 and 1 into
                // group A.
                while (isSameGroup || startIndex < list.size() - 1) {

                    if (((ImageRecord) list.get(startIndex)).imageDate.equals((groupName))) {
                        colData.add(list.get(startIndex));
                    } else {
                        isSameGroup = false;
                    }

                    startIndex++;
                    if (startIndex == list.size()) {
                        isSameGroup = false;
                    }
                }

                // Keyed by the date string, so a group's records are found again through
                // parentLists.get(position).
                childMaps.put(groupName, colData);
            }

        }
    }

    // Splits the images of each group into rows of up to four.
    public void generateChildsData(){
        childDataMaps = new HashMap();
        List subList = new ArrayList();
        for (int i = 0; i < parentLists.size(); i++) {
            List lists = (List) childMaps.get(parentLists.get(i));
            subList = new ArrayList();
            // count is the row count, the group size divided by four and rounded up. The size is
            // at least one, so count is at least one. Example: ten records give count 3.
            int count = getChildViewSize(lists);
            for (int j = 0; j < count; j++) {
                List images = new ArrayList();
                // Only the last row can be short, and only when the size is not a multiple of
                // four; the remainder decides how many records it takes. With ten records, row 0
                // takes indices 0 to 3, row 1 takes 4 to 7, and row 2 (10 % 4 = 2) takes 8 and 9.
                if (j == (count - 1) && lists.size() % 4 != 0) {
                    switch (lists.size() % 4) {
                    case 1:
                        images.add(lists.get(j * 4 + 0));
                        break;
                    case 2:
                        images.add(lists.get(j * 4 + 0));
                        images.add(lists.get(j * 4 + 1));
                        break;
                    case 3:
                        images.add(lists.get(j * 4 + 0));
                        images.add(lists.get(j * 4 + 1));
                        images.add(lists.get(j * 4 + 2));
                        break;
                    default:
                        break;
                    }
                } else {
                    // Full row: indices j*4 through j*4+3.
                    for (int k = 0; k < 4; k++) {
                        images.add(lists.get(j * 4 + k));
                    }
                }

                subList.add(images);
            }

            childDataMaps.put(parentLists.get(i), subList);
        }
    }

    /**
     * Returns whatever PictureCache.getPicture gives for record, which getChildView shows at once
     * when it is non-null. The listener covers a bitmap delivered later. setTag must happen before
     * the request so that the later check has this record to compare against.
     */
    public Bitmap getBitmapByLoad(Context context, ImageRecord record, ImageView view) {
        view.setTag(record);
        return PictureCache.getPicture(context, record, new MessageListener() {
            @Override
            public void onPictureLoaded(Bitmap b) {
                // The tag holds the record most recently bound to this view. A runnable posted
                // for a record the view no longer shows finds a different tag and does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only show the bitmap if the view has not been recycled for another image meanwhile.
                        if (view.getTag() == record) {
                            view.setImageBitmap(b);
                        }
                    }
                });
                super.onPictureLoaded(b);
            }

        });
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns a row, that is a List of one to four ImageRecords, not a single record.
        return ((List) childDataMaps.get(parentLists.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are row positions, so they are unique only within one group.
        return childPosition;
    }

    /**
     * Same rounding as getChildViewSize: the size divided by four, rounded up. Example: 5 records
     * give 2, 8 give 2, and 0 give 0.
     */
    public int getChildSize(List list) {

        if (list.size() % 4 == 0) {
            return list.size() / 4;
        } else {
            return list.size() / 4 + 1;
        }
    }
    /**
     * Caches the four cells of a row layout, each with its container, thumbnail, caption and
     * bottom icon, so a recycled row skips findViewById.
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

        TextView tv_bottom1;
        TextView tv_bottom2;
        TextView tv_bottom3;
        TextView tv_bottom4;

        ImageView iv_bottom1;
        ImageView iv_bottom2;
        ImageView iv_bottom3;
        ImageView iv_bottom4;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolder holder;
        int length = 0;
        // A missing group entry or a null row makes this return null instead of a view.
        if (childDataMaps.get(parentLists.get(groupPosition)) != null) {
            // Stored in the shared field selectImages, which the switch below reads.
            selectImages = (List) ((List) childDataMaps.get(parentLists.get(groupPosition)))
                    .get(childPosition);
            if (selectImages == null) {
                return null;
            }
            length = selectImages.size();
        } else {
            return null;
        }

        // A new listener on each bind captures this row's positions, so a recycled view reports
        // the row it currently shows.
        ViewOnClickListener listener = new ViewOnClickListener(groupPosition, childPosition);
        // A recycled view is reused only if it carries a tag. Otherwise the child layout is
        // inflated and its sixteen views are looked up once.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .fragment_picture_manage_groupview_child_item, null);

            holder.rl_pictureItem1 = (RelativeLayout) convertView.findViewById(R.id
                    .rl_pictureItem1);
            holder.rl_pictureItem2 = (RelativeLayout) convertView.findViewById(R.id
                    .rl_pictureItem2);
            holder.rl_pictureItem3 = (RelativeLayout) convertView.findViewById(R.id
                    .rl_pictureItem3);
            holder.rl_pictureItem4 = (RelativeLayout) convertView.findViewById(R.id
                    .rl_pictureItem4);

            holder.iv_image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
            holder.iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
            holder.iv_image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
            holder.iv_image4 = (ImageView) convertView.findViewById(R.id.iv_image4);

            holder.iv_bottom1 = (ImageView) convertView.findViewById(R.id.iv_bottom1);
            holder.iv_bottom2 = (ImageView) convertView.findViewById(R.id.iv_bottom2);
            holder.iv_bottom3 = (ImageView) convertView.findViewById(R.id.iv_bottom3);
            holder.iv_bottom4 = (ImageView) convertView.findViewById(R.id.iv_bottom4);

            holder.tv_bottom1 = (TextView) convertView.findViewById(R.id.tv_bottom1);
            holder.tv_bottom2 = (TextView) convertView.findViewById(R.id.tv_bottom2);
            holder.tv_bottom3 = (TextView) convertView.findViewById(R.id.tv_bottom3);
            holder.tv_bottom4 = (TextView) convertView.findViewById(R.id.tv_bottom4);

            // This holder tag is what lets the reuse check above succeed the next time.
            convertView.setTag(holder);
        }
        // The listeners are set before setClickable because View.setOnClickListener makes a view
        // clickable. The setClickable(false) calls in the switch then switch off the cells past
        // length, which would otherwise stay tappable.
        holder.rl_pictureItem1.setOnClickListener(listener);
        holder.rl_pictureItem2.setOnClickListener(listener);
        holder.rl_pictureItem3.setOnClickListener(listener);
        holder.rl_pictureItem4.setOnClickListener(listener);
        // length, one to four, decides how many cells are filled. The other cells have their
        // thumbnail, caption and bottom icon set to GONE, while their RelativeLayout containers
        // are only made non-clickable. Any other length, including zero, leaves the recycled views
        // as they were.
        switch (length) {
        case 1:
            ImageRecord record1 = (ImageRecord) selectImages.get(0);
            // A non-null result is shown at once. Otherwise the image view keeps whatever bitmap
            // it last had until the posted runnable sets the new one.
            Bitmap bm1 = getBitmapByLoad(context, record1, holder.iv_image1);
            if (bm1 != null) {
                holder.iv_image1.setImageBitmap(bm1);
            }
            // The caption under each cell is the record's imageTime.
            holder.tv_bottom1.setText(record1.imageTime);
            holder.iv_image1.setVisibility(View.VISIBLE);
            holder.iv_image2.setVisibility(View.GONE);
            holder.iv_image3.setVisibility(View.GONE);
            holder.iv_image4.setVisibility(View.GONE);

            holder.tv_bottom1.setVisibility(View.VISIBLE);
            holder.tv_bottom2.setVisibility(View.GONE);
            holder.tv_bottom3.setVisibility(View.GONE);
            holder.tv_bottom4.setVisibility(View.GONE);

            holder.iv_bottom1.setVisibility(View.VISIBLE);
            holder.iv_bottom2.setVisibility(View.GONE);
            holder.iv_bottom3.setVisibility(View.GONE);
            holder.iv_bottom4.setVisibility(View.GONE);

            holder.rl_pictureItem1.setClickable(true);
            holder.rl_pictureItem2.setClickable(false);
            holder.rl_pictureItem3.setClickable(false);
            holder.rl_pictureItem4.setClickable(false);
            break;
        case 2:
            ImageRecord record2 = (ImageRecord) selectImages.get(0);
            Bitmap bm2 = getBitmapByLoad(context, record2, holder.iv_image1);
            if (bm2 != null) {
                holder.iv_image1.setImageBitmap(bm2);
            }
            holder.tv_bottom1.setText(record2.imageTime);

            ImageRecord record3 = (ImageRecord) selectImages.get(1);
            Bitmap bm3 = getBitmapByLoad(context, record3, holder.iv_image2);
            if (bm3 != null) {
                holder.iv_image2.setImageBitmap(bm3);
            }
            holder.tv_bottom2.setText(record3.imageTime);
            holder.iv_image1.setVisibility(View.VISIBLE);
            holder.iv_image2.setVisibility(View.VISIBLE);
            holder.iv_image3.setVisibility(View.GONE);
            holder.iv_image4.setVisibility(View.GONE);

            holder.tv_bottom1.setVisibility(View.VISIBLE);
            holder.tv_bottom2.setVisibility(View.VISIBLE);
            holder.tv_bottom3.setVisibility(View.GONE);
            holder.tv_bottom4.setVisibility(View.GONE);

            holder.iv_bottom1.setVisibility(View.VISIBLE);
            holder.iv_bottom2.setVisibility(View.VISIBLE);
            holder.iv_bottom3.setVisibility(View.GONE);
            holder.iv_bottom4.setVisibility(View.GONE);

            holder.rl_pictureItem1.setClickable(true);
            holder.rl_pictureItem2.setClickable(true);
            holder.rl_pictureItem3.setClickable(false);
            holder.rl_pictureItem4.setClickable(false);
            break;
        case 3:
            ImageRecord record4 = (ImageRecord) selectImages.get(0);
            Bitmap bm4 = getBitmapByLoad(context, record4, holder.iv_image1);
            if (bm4 != null) {
                holder.iv_image1.setImageBitmap(bm4);
            }
            holder.tv_bottom1.setText(record4.imageTime);

            ImageRecord record5 = (ImageRecord) selectImages.get(1);
            Bitmap bm5 = getBitmapByLoad(context, record5, holder.iv_image2);
            if (bm5 != null) {
                holder.iv_image2.setImageBitmap(bm5);
            }
            holder.tv_bottom2.setText(record5.imageTime);

            ImageRecord record6 = (ImageRecord) selectImages.get(2);
            Bitmap bm6 = getBitmapByLoad(context, record6, holder.iv_image3);
            if (bm6 != null) {
                holder.iv_image3.setImageBitmap(bm6);
            }
            holder.tv_bottom3.setText(record6.imageTime);

            holder.iv_image1.setVisibility(View.VISIBLE);
            holder.iv_image2.setVisibility(View.VISIBLE);
            holder.iv_image3.setVisibility(View.VISIBLE);
            holder.iv_image4.setVisibility(View.GONE);

            holder.tv_bottom1.setVisibility(View.VISIBLE);
            holder.tv_bottom2.setVisibility(View.VISIBLE);
            holder.tv_bottom3.setVisibility(View.VISIBLE);
            holder.tv_bottom4.setVisibility(View.GONE);

            holder.iv_bottom1.setVisibility(View.VISIBLE);
            holder.iv_bottom2.setVisibility(View.VISIBLE);
            holder.iv_bottom3.setVisibility(View.VISIBLE);
            holder.iv_bottom4.setVisibility(View.GONE);

            holder.rl_pictureItem1.setClickable(true);
            holder.rl_pictureItem2.setClickable(true);
            holder.rl_pictureItem3.setClickable(true);
            holder.rl_pictureItem4.setClickable(false);
            break;
        // A full row: all four cells are filled, shown and clickable.
        case 4:
            ImageRecord record7 = (ImageRecord) selectImages.get(0);
            Bitmap bm7 = getBitmapByLoad(context, record7, holder.iv_image1);
            if (bm7 != null) {
                holder.iv_image1.setImageBitmap(bm7);
            }
            holder.tv_bottom1.setText(record7.imageTime);

            ImageRecord record8 = (ImageRecord) selectImages.get(1);
            Bitmap bm8 = getBitmapByLoad(context, record8, holder.iv_image2);
            if (bm8 != null) {
                holder.iv_image2.setImageBitmap(bm8);
            }
            holder.tv_bottom2.setText(record8.imageTime);

            ImageRecord record9 = (ImageRecord) selectImages.get(2);
            Bitmap bm9 = getBitmapByLoad(context, record9, holder.iv_image3);
            if (bm9 != null) {
                holder.iv_image3.setImageBitmap(bm9);
            }
            holder.tv_bottom3.setText(record9.imageTime);

            ImageRecord record10 = (ImageRecord) selectImages.get(3);
            Bitmap bm10 = getBitmapByLoad(context, record10, holder.iv_image4);
            if (bm10 != null) {
                holder.iv_image4.setImageBitmap(bm10);
            }
            holder.tv_bottom4.setText(record10.imageTime);

            holder.iv_image1.setVisibility(View.VISIBLE);
            holder.iv_image2.setVisibility(View.VISIBLE);
            holder.iv_image3.setVisibility(View.VISIBLE);
            holder.iv_image4.setVisibility(View.VISIBLE);

            holder.tv_bottom1.setVisibility(View.VISIBLE);
            holder.tv_bottom2.setVisibility(View.VISIBLE);
            holder.tv_bottom3.setVisibility(View.VISIBLE);
            holder.tv_bottom4.setVisibility(View.VISIBLE);

            holder.iv_bottom1.setVisibility(View.VISIBLE);
            holder.iv_bottom2.setVisibility(View.VISIBLE);
            holder.iv_bottom3.setVisibility(View.VISIBLE);
            holder.iv_bottom4.setVisibility(View.VISIBLE);
            
            
            holder.rl_pictureItem1.setClickable(true);
            holder.rl_pictureItem2.setClickable(true);
            holder.rl_pictureItem3.setClickable(true);
            holder.rl_pictureItem4.setClickable(true);
            break;

        default:
            break;
        }

        return convertView;
    }

    /**
     * Row count for a group: records divided by four, rounded up. generateChildsData builds
     * exactly this many rows, which keeps getChildrenCount in step. Example: 4 records give 1 and
     * 7 give 2.
     */
    public int getChildViewSize(List lists) {
        if (lists.size() % 4 == 0) {
            return lists.size() / 4;
        } else {
            return lists.size() / 4 + 1;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts rows, not images, in the group.
        return ((List) childDataMaps.get(parentLists.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is its imageDate string.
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
     * Holds the header views; getGroupView writes only tv_group.
     */
    class GroupViewHolder {
        TextView tv_cancel;
        TextView tv_group;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder holder;
        // A header view is reused only when it carries a tag; otherwise the group layout is
        // inflated and its text views are looked up.
        if (convertView == null || convertView.getTag() == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .fragment_picture_manage_groupview_item, null);

            holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Today and yesterday are formatted as yyyy-MM-dd in the default time zone and compared
        // with the group's date string. The label switches to today or yesterday only when
        // imageDate uses exactly this format. Adding -1 to DAY_OF_MONTH rolls back across the end
        // of a month or year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(new Date(System.currentTimeMillis()));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = dateFormat.format(calendar.getTime());
        if (((String) parentLists.get(groupPosition)).equals(today)) {
            holder.tv_group.setText(R.string.today);
        } else if (((String) parentLists.get(groupPosition)).equals(yesterday)) {
            holder.tv_group.setText(R.string.yesterday);
        } else {
            // Any other date is shown as the raw imageDate string.
            holder.tv_group.setText((String) parentLists.get(groupPosition));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves are not selectable; taps are handled by the per-cell listeners set in
        // getChildView.
        return false;
    }

    /**
     * Turns a tap on one of a row's four cells into a callback. It holds the group and row
     * positions rather than the records, and looks the row up again on each click.
     */
    class ViewOnClickListener implements View.OnClickListener {
        int groupPosition;
        int childPosition;

        public ViewOnClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            ImageRecord record;
            System.out.println("groupPosition:" + groupPosition + ";childPosition:" + childPosition);
            // The row is re-read from childDataMaps by position, so it reflects whatever the maps
            // hold when the click happens.
            List records = (List) ((List) childDataMaps.get(parentLists.get(groupPosition)))
                    .get(childPosition);
            // The cell is identified by the id of the clicked container, and its index, 0 to 3,
            // becomes whichPosition. Example: tapping rl_pictureItem3 passes the row, dataLists
            // and 2. Reading record before the callback relies on the cell existing; cells past
            // the row's length were made non-clickable in getChildView.
            switch (v.getId()) {
            case R.id.rl_pictureItem1:
                record = (ImageRecord) records.get(0);
                if (callback != null) {
                    callback.onImageClicked((List) ((List) childDataMaps
                            .get(parentLists.get(groupPosition))).get(childPosition), dataLists, 0);
                }
                break;
            case R.id.rl_pictureItem2:
                record = (ImageRecord) records.get(1);
                if (callback != null) {
                    callback.onImageClicked((List) ((List) childDataMaps
                            .get(parentLists.get(groupPosition))).get(childPosition), dataLists, 1);
                }
                System.out.println("EL:ONCLICK:1" + record.path);
                break;
            case R.id.rl_pictureItem3:
                record = (ImageRecord) records.get(2);
                if (callback != null) {
                    callback.onImageClicked((List) ((List) childDataMaps
                            .get(parentLists.get(groupPosition))).get(childPosition), dataLists, 2);
                }
                System.out.println("EL:ONCLICK:1" + record.path);
                break;
            case R.id.rl_pictureItem4:

                record = (ImageRecord) records.get(3);
                if (callback != null) {
                    callback.onImageClicked((List) ((List) childDataMaps
                            .get(parentLists.get(groupPosition))).get(childPosition), dataLists, 3);
                }
                break;

            // Any other view id does nothing.
            default:
                break;
            }
        }
    }

}
