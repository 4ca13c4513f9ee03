/*
 * Shows the current user's cached videotapes in a list that can be filtered, searched and switched
 * into a multi-select delete mode. The integer mode drives everything: setMode stores it, restyles
 * the bars and buttons, then calls reloadList, which takes the cached items and either shows them
 * at once or hands off to ReloadThread or FilterThread. reloadList's synchronous paths display
 * items through showVideotapes, which runs filterList against the date, name and camera filters
 * and refills the one videotapes list the adapter was built on. onCreate fills the filter defaults
 * and the initial list before onCreateView finds the views and builds the adapter. The dispatcher
 * listener is registered only between onViewCreated and onDestroyView.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.MainActivity;
import com.talromex.mway.ipc.activitys.VideotapeAdvanceSearchActivity;
import com.talromex.mway.ipc.adapter.VideotapeListAdapter;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.resources.ResourceHelper;
import com.talromex.mway.ipc.utils.CaseInsensitiveUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.RecordFileComparator;
import com.talromex.mway.ipc.utils.RecordPathUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VideotapeListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The one list instance handed to the adapter in initAdapter; showVideotapes clears and
     * refills it in place rather than replacing it, so the adapter keeps seeing the current items.
     */
    final ArrayList<Videotape> videotapes = new ArrayList<Videotape>();
    /**
     * Created with no argument, so it posts to the looper of the thread that constructs the
     * fragment; showMessage and the adapter use it to run work there.
     */
    final Handler handler = new Handler();

    // ui
    private View bottomBar;
    private TextView countText;
    private TextView statusText;
    private View networkTipView;

    // videotape list ui
    ListView videotapeListView;
    VideotapeListAdapter adapter;

    // list mode
    int mode = 0;
    /**
     * Filter modes are 0 and 2 and their delete counterparts are 1 and 3; back and cancel map 3 to
     * 2 and any other mode to 0, and edit maps 2 to 3 and any other mode to 1.
     */
    static final int MODE_FILTER_ALL = 0;
    static final int MODE_FILTER_DOWNLOADED = 2;
    static final int MODE_DELETE_ALL = 1;
    static final int MODE_DELETE_DOWNLOADED = 3;

    protected boolean showAll = true;
    /**
     * Localized "all" text, set in onCreate; startDate, endDate and fileNameFilter hold this same
     * string to mean the filter is unset, and filterList tests each one against it with equals, so
     * they must be non-null before any list is shown.
     */
    String allLabel = null;
    String startDate = null;
    String endDate = null;
    String fileNameFilter = null;
    String cameraFilter = null;
    /**
     * Both are built on the first tap of the camera field and then reused; cameraNames has
     * allLabel at index 0, so chooser index i+1 is cameraList item i.
     */
    List cameraList = null;
    List cameraNames = null;

    private View hiddenView;

    EditText searchInput;

    TextView cameraText;
    TextView startDateText;
    TextView endDateText;

    Button editButton;
    private Button cancelButton;
    private ImageButton backButton;
    private ImageButton closeButton;
    private ImageButton filterButton;
    private View editBar;

    private ImageButton advanceSearchButton;

    int reloadSerial = 0;
    /**
     * Incremented by reloadList before each downloaded-mode FilterThread, which receives the new
     * value as its request number.
     */
    int loadSerial = 0;

    /**
     * One instance per fragment, so the same object is added in onViewCreated and removed in
     * onDestroyView.
     */
    private final VideotapeListener videotapeListener = new VideotapeCallback(this);

    /**
     * Returns a new list holding, in input order, only the videotapes whose VideotapeCache local
     * status is 1; the input list is left unchanged, and an empty input gives an empty result.
     */
    public static ArrayList filterDownloaded(ArrayList videotapes) {
        ArrayList result = new ArrayList();
        for (Iterator i = videotapes.iterator(); i.hasNext();) {
            Videotape videotape = (Videotape) i.next();
            switch (VideotapeCache.getLocalStatus(videotape)) {
                case 1:
                    result.add(videotape);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Returns a new list of the videotapes whose name, or failing that whose time text from
     * VideotapeListAdapter, contains the query as a case-insensitive subsequence; the else-if
     * keeps any item from being added twice.
     */
    public static ArrayList searchVideotapes(ArrayList videotapes, String query) {
        ArrayList result = new ArrayList();
        // The loop walks a copy of the input, so the caller's list is never iterated directly.
        ArrayList videotapes2 = new ArrayList();
        videotapes2.addAll(videotapes);
        for (Iterator i = videotapes2.iterator(); i.hasNext();) {
            Videotape videotape = (Videotape) i.next();
            String videotapeName = videotape.getVideotapeName();
            String videotapeTime = VideotapeListAdapter.getVideotapeTime(videotape);
            if (CaseInsensitiveUtil.containsSubsequence(videotapeName, query))
                result.add(videotape);
            else if (CaseInsensitiveUtil.containsSubsequence(videotapeTime, query))
                result.add(videotape);
        }
        return result;
    }

    // set the state of each button and list.
    void setMode(int mode) {
        // mode is stored first because updateTitle and reloadList, called in each branch, read the
        // field rather than the argument.
        this.mode = mode;
        // Each branch restyles the bars, shows or hides the activity tabs, sets editing on the
        // adapter and ends with reloadList; an unknown value only stores mode and changes nothing
        // else.
        switch (mode) {
            case MODE_FILTER_ALL: // filter all
                updateTitle();
                editBar.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                ((MainActivity) context).setTabVisible(true);
                filterButton
                        .setImageResource(ResourceHelper.getDrawableId(context,
                                "videotape_list_filter_selector"));
                editButton.setText(R.string.edit);
                if (adapter.isEditing()) {
                    adapter.setEditing(false);
                }
                reloadList();
                break;
            // Both delete modes share one layout: the adapter enters editing so rows can be
            // selected, the edit button becomes select-all, and the keyboard is hidden.
            case MODE_DELETE_ALL: // delete all
            case MODE_DELETE_DOWNLOADED: // delete downloaded
                updateTitle();
                editButton.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.GONE);
                editBar.setVisibility(View.VISIBLE);
                ((MainActivity) context).setTabVisible(false);
                adapter.setEditing(true);
                editButton.setText(R.string.cancel_all);
                hideKeyboard();
                reloadList();
                break;
            case MODE_FILTER_DOWNLOADED: // filter downloaded
                updateTitle();
                editBar.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                ((MainActivity) context).setTabVisible(true);
                // In this mode the filter icon shows the all-videos image, because tapping it here
                // switches back to MODE_FILTER_ALL.
                filterButton
                        .setImageResource(ResourceHelper.getDrawableId(context,
                                "videotape_list_all_video_selector"));
                editButton.setText(R.string.edit);
                if (adapter.isEditing()) {
                    adapter.setEditing(false);
                }

                reloadList();
                break;
            default:
                break;
        }
    }

    private void initAdapter(View view) {
        // The adapter wraps the shared videotapes list and receives countText and editButton, so
        // findViews must run before this.
        adapter = new VideotapeListAdapter(getActivity(), handler, videotapes, countText,
                editButton);
        videotapeListView.setAdapter(adapter);
        // Edit is offered only when the list has at least one row.
        if (adapter.getCount() > 0) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(context);
        if (!isNetworkConnected) {
            networkTipView.setVisibility(View.VISIBLE);
        } else {
            networkTipView.setVisibility(View.GONE);
        }
    }

    private void findViews(View view, View headView) {
        editButton = (Button) view.findViewById(R.id.edit_button);
        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        backButton = (ImageButton) view.findViewById(R.id.back_button);
        filterButton = (ImageButton) view.findViewById(R.id.filter_button);
        statusText = (TextView) view.findViewById(R.id.status_text);
        cameraText = (TextView) view.findViewById(R.id.tv_selectCamera);
        startDateText = (TextView) view.findViewById(R.id.tv_beginDate);
        endDateText = (TextView) view.findViewById(R.id.tv_endDate);
        videotapeListView = (ListView) view.findViewById(R.id.videotape_list);
        networkTipView = view.findViewById(R.id.network_tip);
        closeButton = (ImageButton) view.findViewById(R.id.ib_close);
        searchInput = (EditText) headView.findViewById(R.id.et_search_input);
        advanceSearchButton = (ImageButton) headView.findViewById(R.id.ib_select);
        hiddenView = headView.findViewById(R.id.ll_hiddenView);
        // The head's hidden section starts collapsed.
        hiddenView.setVisibility(View.GONE);
        bottomBar = view.findViewById(R.id.video_list_head);
        editBar = view.findViewById(R.id.edit_layout);

        countText = (TextView) view.findViewById(R.id.item_count);

        // bind delete and search click listeners
        view.findViewById(R.id.delete_button).setOnClickListener(this);
        view.findViewById(R.id.search_button).setOnClickListener(this);
        networkTipView.findViewById(R.id.btn_setting).setOnClickListener(this);
    }

    /**
     * Applies the downloaded filter for modes 2 and 3, then one of four cases: all filters unset
     * keeps everything; showAll with only dates set filters by time; showAll off with only the
     * name set matches by name or camera; any other combination needs both a time match and a name
     * or camera match.
     */
    private ArrayList filterList(ArrayList videotapes) {
        ArrayList resultVideotape = new ArrayList();
        boolean isDefaultStartDate = startDate.equals(allLabel);
        boolean isDefaultEndDate = endDate.equals(allLabel);
        boolean isDefaultFileName = fileNameFilter.equals(allLabel);
        boolean needfilterDownloader = false;
        if (mode == MODE_FILTER_DOWNLOADED || mode == MODE_DELETE_DOWNLOADED) {
            needfilterDownloader = true;
        }
        if (needfilterDownloader) {
            videotapes = filterDownloaded(videotapes);
        }
        if (showAll && isDefaultFileName && isDefaultStartDate && isDefaultEndDate) {
            // 全部默认值：显示设备中获取的全部视频列表
            resultVideotape.addAll(videotapes);
        } else {
            if (showAll && isDefaultFileName
                    && (!isDefaultStartDate || !isDefaultEndDate)) {
                // 只有时间筛选项不为默认值：根据时间筛选文件
                for (Iterator i = videotapes.iterator(); i.hasNext();) {
                    Videotape videotape = (Videotape) i.next();
                    String videotapeName = videotape.getVideotapeName();
                    String recordTime = null;
                    // The record time is parsed from the file name; if parsing throws, the
                    // videotape's last-modified date is used instead.
                    try {
                        recordTime = RecordPathUtil.formatRecordTime(videotapeName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        recordTime = videotape.getLastModifiedDate();
                    }
                    if (!isDefaultStartDate && isDefaultEndDate) {
                        // 只有起始时间不为默认值：如果列表项的日期减去起始时间小于0，不显示视频
                        int compareToStart = startDate.compareToIgnoreCase(recordTime);
                        if (compareToStart > 0) {
                            continue;
                        } else {
                            resultVideotape.add(videotape);
                        }
                    } else if (isDefaultStartDate && !isDefaultEndDate) {
                        // 只有结束时间不为默认值：如果列表项的日期减去结束时间大于0，不显示视频
                        int compareToEnd = endDate.compareToIgnoreCase(recordTime);
                        // A positive value means the record comes before the end, so it is kept;
                        // an equal value is dropped, which makes the end exclusive.
                        if (compareToEnd > 0) {
                            resultVideotape.add(videotape);
                        } else {
                            continue;
                        }
                    } else if (!isDefaultStartDate && !isDefaultEndDate) {
                        // 起始时间和结束时间都不为默认值：如果列表项的日期减去起始时间或结束时间小于0，不显示视频
                        int compareToStart = startDate.compareToIgnoreCase(recordTime);
                        int compareToEnd = endDate.compareToIgnoreCase(recordTime);
                        // Keeps start <= recordTime < end: a record equal to startDate gives 0 and
                        // is kept, while one equal to endDate gives 0 and is dropped.
                        if (compareToStart > 0 || compareToEnd <= 0) {
                            continue;
                        } else {
                            resultVideotape.add(videotape);
                        }
                    }
                }

            } else if (!showAll && !isDefaultFileName && isDefaultStartDate && isDefaultEndDate) {
                DMManager dMManager = DMManager.getInstance();
                // 只有文件名筛选项不为默认值：根据关键字筛选文件
                for (Iterator i = videotapes.iterator(); i.hasNext();) {
                    Videotape videotape = (Videotape) i.next();
                    // cameraNum stays null when no device matches the videotape's camera id.
                    Camera2 item = dMManager.getDeviceById(videotape.getCameraDevId());
                    String cameralabelString = null;
                    String cameraNum = null;
                    if (item != null) {
                        cameralabelString = item.getLabel();
                        cameraNum = item.getDialNumber();
                    }
                    String videotapeName = videotape.getVideotapeName();
                    try {
                        // Cuts the name at its last underscore, so "cam_01_x" becomes "cam_01";
                        // with no underscore, lastIndexOf returns -1, substring throws, and the
                        // catch leaves the full name in place.
                        videotapeName = videotapeName.substring(0,
                                videotapeName.lastIndexOf("_"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The camera number is matched against cameraFilter and the shortened name
                    // against fileNameFilter; either match keeps the item.
                    boolean status1 = CaseInsensitiveUtil.containsSubsequence(cameraNum,
                            cameraFilter);
                    boolean status2 = CaseInsensitiveUtil.containsSubsequence(videotapeName,
                            fileNameFilter);
                    if (status2 || status1) {
                        resultVideotape.add(videotape);
                    }

                }
            } else {
                // 其他情况：根据时间和关键字筛选文件
                DMManager dMManager = DMManager.getInstance();
                for (Iterator i = videotapes.iterator(); i.hasNext();) {
                    boolean status = false;
                    Videotape videotape = (Videotape) i.next();
                    Camera2 item = dMManager.getDeviceById(videotape.getCameraDevId());
                    String cameralabelString = null;
                    String cameraNum = null;
                    if (item != null) {
                        cameralabelString = item.getLabel();
                        cameraNum = item.getDialNumber();
                    }
                    String videotapeName = videotape.getVideotapeName();
                    String recordTime = null;
                    try {
                        recordTime = RecordPathUtil.formatRecordTime(videotapeName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        recordTime = videotape.getLastModifiedDate();
                    }
                    // status holds the time test; with both dates unset every item passes it, and
                    // only the keyword tests decide.
                    if (isDefaultStartDate && isDefaultEndDate) {
                        status = true;
                    } else if (!isDefaultStartDate && isDefaultEndDate) {
                        // 只有起始时间不为默认值：如果列表项的日期减去起始时间小于0，不显示视频
                        int compareToStart = startDate.compareToIgnoreCase(recordTime);
                        if (compareToStart > 0) {
                            status = false;
                        } else {
                            status = true;
                        }

                    } else if (isDefaultStartDate && !isDefaultEndDate) {
                        // 只有结束时间不为默认值：如果列表项的日期减去结束时间大于0，不显示视频
                        int compareToEnd = endDate.compareToIgnoreCase(recordTime);
                        if (compareToEnd > 0) {
                            status = true;
                        } else {
                            status = false;
                        }

                    } else {
                        // 起始时间和结束时间都不为默认值：如果列表项的日期减去起始时间和结束时间小于0，不显示视频
                        int compareToStart = startDate.compareToIgnoreCase(recordTime);
                        int compareToEnd = endDate.compareToIgnoreCase(recordTime);
                        if (compareToStart > 0 || compareToEnd <= 0) {
                            status = false;
                        } else {
                            status = true;
                        }
                    }

                    try {
                        videotapeName = videotapeName.substring(0,
                                videotapeName.lastIndexOf("_"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean status1 = CaseInsensitiveUtil.containsSubsequence(cameraNum,
                            cameraFilter);
                    boolean status2 = CaseInsensitiveUtil.containsSubsequence(videotapeName,
                            fileNameFilter);

                    // Kept only when the time test and at least one keyword test pass.
                    if (status && (status2 || status1)) {
                        resultVideotape.add(videotape);
                    }
                }
            }
        }
        return resultVideotape;
    }

    /**
     * Reads the current user's cached list and shows it according to mode.
     */
    final void reloadList() {

        VideotapeCache cache = VideotapeCache.getInstance(context);
        String username = LoginApi.getCurUserName();
        ArrayList allCachedVideotape = cache.getVideotapesByKey(username);
        ArrayList resultVideotapes = new ArrayList();
        // Filter-all with search text goes to ReloadThread, while delete-all searches
        // synchronously with searchVideotapes; both downloaded modes hand the cached list and an
        // empty result list to FilterThread, and an unknown mode shows an empty list.
        switch (mode) {
            case MODE_FILTER_ALL:
                String input1 = searchInput.getText().toString();
                if (TextUtils.isEmpty(input1)) {
                    resultVideotapes.addAll(allCachedVideotape);
                    showVideotapes(resultVideotapes);
                } else {
                    loadVideotapesAsync();
                }
                break;
            case MODE_DELETE_ALL:
                String input2 = searchInput.getText().toString();
                if (TextUtils.isEmpty(input2)) {
                    resultVideotapes.addAll(allCachedVideotape);
                    showVideotapes(resultVideotapes);
                } else {
                    resultVideotapes = searchVideotapes(allCachedVideotape, input2);
                    showVideotapes(resultVideotapes);
                }
                break;
            case MODE_FILTER_DOWNLOADED:
            case MODE_DELETE_DOWNLOADED:
                // The counter is raised before the thread starts, so each downloaded-mode reload
                // carries a number larger than any earlier one.
                loadSerial++;
                FilterThread filterThread = new FilterThread(this, allCachedVideotape,
                        resultVideotapes, loadSerial);
                filterThread.start();
                break;
            default:
                showVideotapes(resultVideotapes);
                break;
        }
    }

    /**
     * type 0 titles the dialog for the start date and 1 for the end date; other values leave it
     * untitled, and the same type is passed to both button listeners.
     */
    private void showDatePicker(int type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (type == 0) {
            dialog.setTitle(getString(R.string.select_startdate));
        } else if (type == 1) {
            dialog.setTitle(getString(R.string.select_enddate));
        }

        View view = View.inflate(context, R.layout.date_time_dialog, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        dialog.setView(view);
        // Both pickers start at the current date and time, in 24-hour form.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        int day = calendar.get(Calendar.DATE);

        datePicker.init(year, month, day, null);

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        dialog.setPositiveButton(R.string.calendar_confirm, new DateTimePickClickListener(this,
                datePicker, timePicker, type));
        // The negative button is labelled with the "all" text and gets ClearTimeClickListener with
        // the same type.
        dialog.setNegativeButton(R.string.all, new ClearTimeClickListener(this, type));

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Uses searchInput's window token, so the views must already be found.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Posts a ToastTask to the handler, so the toast runs on the handler's looper even when the
     * caller is on another thread.
     */
    void showMessage(int resId) {
        handler.post(new ToastTask(this, resId));
    }

    /**
     * Filters the given list, replaces the contents of the shared videotapes list, sorts them with
     * RecordFileComparator, refreshes the adapter and shows edit only when rows remain; it touches
     * views, so it has to run on the UI thread.
     */
    void showVideotapes(ArrayList resultVideotape) {
        ArrayList filterList = filterList(resultVideotape);
        videotapes.clear();
        videotapes.addAll(filterList);
        Collections.sort(videotapes, new RecordFileComparator());
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fresh ReloadThread with this fragment on each call; reloadList uses it when
     * filter-all has search text.
     */
    final void loadVideotapesAsync() {
        ReloadThread thread = new ReloadThread(this);
        thread.start();
    }

    /**
     * Routes the buttons and text fields to onClick; it dereferences the found views, so it must
     * run after findViews.
     */
    private void bindListeners() {
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        advanceSearchButton.setOnClickListener(this);
        Logger2.logError("tv_selectCamera:" + cameraText);
        cameraText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        // Text changes in the search box are handled by SearchTextWatcher.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        videotapeListView.setOnItemClickListener(new VideotapeItemClickListener(this));
        videotapeListView.setOnScrollListener(new VideotapeScrollListener(this));
    }

    /**
     * The dialog is shown first and its content set afterwards, because an AlertDialog installs
     * its own layout when first shown and would replace a view set earlier; the checkbox goes to
     * the confirm listener so the choice can be read on tap.
     */
    private void showDeleteDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.delete_dialog_layout, null);
        Button confirm = (Button) view.findViewById(R.id.delete_button);
        Button cancel = (Button) view.findViewById(R.id.cancel_button);
        CheckBox deleteRecord = (CheckBox) view.findViewById(R.id.delete_local_videotape);
        confirm.setOnClickListener(new DeleteConfirmClickListener(this, deleteRecord, dialog));
        cancel.setOnClickListener(new DialogDismissClickListener(this, dialog));
        dialog.setContentView(view);
    }

    /**
     * statusText is null until findViews runs, so earlier calls do nothing. In the two filter
     * modes cache syncing takes priority over deleting, which takes priority over the normal
     * label, while both delete modes always show the deleting label.
     */
    final void updateTitle() {
        if (statusText != null) {
            switch (mode) {
                case MODE_FILTER_ALL:
                    VideotapeCache cache = VideotapeCache.getInstance(context);
                    if (cache.synchronizing || cache.thumbnailSynchronizing) {
                        statusText.setText(R.string.sync_videotape_list_status);
                    } else if (cache.deleting) {
                        statusText.setText(R.string.delete_local_videotape_status);
                    } else {
                        statusText.setText(R.string.videotape_list_status);
                    }
                    break;
                case MODE_DELETE_ALL:
                case MODE_DELETE_DOWNLOADED:
                    statusText.setText(R.string.videotape_deleting);
                    break;
                case MODE_FILTER_DOWNLOADED:
                    cache = VideotapeCache.getInstance(context);
                    if (cache.synchronizing || cache.thumbnailSynchronizing) {
                        statusText.setText(R.string.sync_videotape_list_status);
                    } else if (cache.deleting) {
                        statusText.setText(R.string.delete_local_videotape_status);
                    } else {
                        statusText.setText(R.string.downloaded_videotape_status);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * networkTipView is null before onCreateView, and then this does nothing; otherwise the tip is
     * visible exactly when no network is available.
     */
    public void updateNetworkTip() {
        if (networkTipView != null) {
            boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(context);
            if (!isNetworkConnected) {
                networkTipView.setVisibility(View.VISIBLE);
            } else {
                networkTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
                getActivity().finish();
                return;
            case R.id.search_button:
                hideKeyboard();
                return;
            case R.id.ib_select:
                Intent intent = new Intent(context, VideotapeAdvanceSearchActivity.class);
                // The advanced search screen is told whether the list is in a downloaded mode, 2
                // or 3.
                boolean isFilterDownloaded = (mode == MODE_FILTER_DOWNLOADED || mode == MODE_DELETE_DOWNLOADED);
                intent.putExtra("is_filter_downloaded", isFilterDownloaded);
                startActivity(intent);
                return;
            case R.id.back_button:
                // Back and cancel both leave delete mode for the matching filter mode: 3 returns
                // to 2 and anything else to 0.
                if (mode == MODE_DELETE_DOWNLOADED)
                    setMode(MODE_FILTER_DOWNLOADED);
                else
                    setMode(MODE_FILTER_ALL);
                return;
            case R.id.cancel_button:
                if (mode == MODE_DELETE_DOWNLOADED)
                    setMode(MODE_FILTER_DOWNLOADED);
                else
                    setMode(MODE_FILTER_ALL);
                return;
            case R.id.edit_button:
                // In a delete mode the edit button acts as select-all, so it toggles the selection
                // and stops here.
                if (mode == MODE_DELETE_ALL || mode == MODE_DELETE_DOWNLOADED) {
                    adapter.selectOrCancelSelectAll();
                    return;
                }

                // check delete state
                VideotapeCache cache = VideotapeCache.getInstance(context);
                // Delete mode is refused while the cache is deleting or when the list is empty;
                // otherwise filter-downloaded enters delete-downloaded and any other mode enters
                // delete-all.
                if (cache.deleting) {
                    showMessage(R.string.local_cache_video_is_deleteing);
                    return;
                }

                if (videotapes.size() == 0) {
                    showMessage(R.string.no_video_to_delet);
                    return;
                }

                if (mode == MODE_FILTER_DOWNLOADED)
                    setMode(MODE_DELETE_DOWNLOADED);
                else
                    setMode(MODE_DELETE_ALL);
                return;
            case R.id.filter_button:
                // Toggles between the two filter modes: 2 goes to 0 and any other mode to 2.
                if (mode == MODE_FILTER_DOWNLOADED)
                    setMode(MODE_FILTER_ALL);
                else
                    setMode(MODE_FILTER_DOWNLOADED);
                return;
            case R.id.delete_button:
                ArrayList selectedVideotapes = adapter.getSelectedVideotapes();
                // Deleting needs at least one selected row before the confirmation dialog opens.
                if (selectedVideotapes.size() == 0) {
                    showMessage(R.string.please_select_videotapes);
                    return;
                }

                showDeleteDialog();
                return;
            case R.id.tv_selectCamera:
                // Both lists are built only on first use and reused afterwards; a camera with an
                // empty label is listed by its dial number.
                if (cameraList == null)
                    cameraList = DMManager.getInstance().getDeviceList();
                if (cameraNames == null) {
                    cameraNames = new ArrayList();
                    cameraNames.add(allLabel);
                    for (int i = 0; i < cameraList.size(); i++) {
                        Camera2 item = (Camera2) cameraList.get(i);
                        if (TextUtils.isEmpty(item.getLabel())) {
                            cameraNames.add(item.getDialNumber());
                        } else {
                            cameraNames.add(item.getLabel());
                        }
                    }
                }
                // The chooser always opens with index 0, the "all" entry, checked.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.seclect_device)
                        .setSingleChoiceItems(
                                (CharSequence[]) cameraNames
                                        .toArray(new String[cameraNames.size()]), 0,
                                new FilterItemClickListener(this)).show();
                return;
            case R.id.tv_beginDate:
                showDatePicker(0);
                return;
            case R.id.tv_endDate:
                showDatePicker(1);
                return;
            case R.id.btn_setting:
                startActivity(NetworkUtils.getNetworkSettingsIntent());
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the list from the cache before any view exists, so the adapter built in
        // onCreateView starts with the user's videotapes.
        VideotapeCache cache = VideotapeCache.getInstance(context);
        String username = LoginApi.getCurUserName();
        ArrayList allCachedVideotape = cache.getVideotapesByKey(username);
        videotapes.addAll(allCachedVideotape);

        // Defaults are filled only while allLabel is still null, so each filter starts as the
        // "all" label once and keeps any value set after that.
        if (allLabel == null) {
            allLabel = getString(R.string.all);
            if (startDate == null)
                startDate = allLabel;
            if (endDate == null)
                endDate = allLabel;

            if (fileNameFilter == null)
                fileNameFilter = allLabel;
        }

        Collections.sort(videotapes, new RecordFileComparator());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videotape_list, container, false);
        View headView = inflater.inflate(R.layout.vod_search_head, null);
        // The views must be found before the head is placed and before initAdapter and
        // bindListeners use them.
        findViews(view, headView);
        // The search head goes above the list, not into it, so list positions stay the indexes
        // of videotapes that VideotapeItemClickListener reads.
        ViewGroup listParent = (ViewGroup) videotapeListView.getParent();
        listParent.addView(headView, listParent.indexOfChild(videotapeListView));
        initAdapter(view);
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with addListener in onViewCreated, so the listener is registered only while the
        // view exists.
        VideotapeDispatcher.removeListener(videotapeListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title is set once the view exists, and then the listener is registered for later
        // updates.
        updateTitle();
        VideotapeDispatcher.addListener(videotapeListener);
    }
}
