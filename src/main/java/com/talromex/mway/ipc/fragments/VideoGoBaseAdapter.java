package com.talromex.mway.ipc.fragments;

import android.content.Context;
import android.widget.BaseAdapter;

import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the Ezviz square adapters: the columns (mList) and the videos of each column
 * (mDiscoverMap). Subclasses give the rows; getItem is the column at the position.
 */
public abstract class VideoGoBaseAdapter extends BaseAdapter {

    /**
     * Empty, never null, until setList.
     */
    protected List<SquareColumnInfo> mList = new ArrayList<SquareColumnInfo>();
    protected Map<SquareColumnInfo, List<SquareVideoInfo>> mDiscoverMap;

    protected VideoGoBaseAdapter() {
    }

    /**
     * @param context not kept; subclasses hold their own
     */
    protected VideoGoBaseAdapter(Context context) {
    }

    /**
     * Replaces the columns and redraws the rows.
     */
    public void setList(List<SquareColumnInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the videos per column; the caller redraws.
     */
    public void setmDiscoverMap(Map<SquareColumnInfo, List<SquareVideoInfo>> discoverMap) {
        mDiscoverMap = discoverMap;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
}
