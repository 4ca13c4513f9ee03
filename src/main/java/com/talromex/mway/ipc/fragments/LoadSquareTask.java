/*
 * Loads the discover square in the background. It fetches the column list and then one page of 10
 * videos per column. Columns with at least seven videos go into an insertion-ordered map on the
 * fragment, which is then passed with its key list to listAdapter. The progress bar is shown
 * before the load and hidden afterwards, and a null result also shows the get_data_failed toast.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.huawei.qrcode.asynctask.AsyncTaskBase;
import com.huawei.rcs.log.LogApi;
import com.talromex.mway.ipc.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.GetSquareVideoInfoList;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LoadSquareTask extends AsyncTaskBase {
    final DiscoverFragment fragment;
    private final Context loadContext;

    public LoadSquareTask(DiscoverFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        this.loadContext = context;
    }

    @Override
    protected void onError(int errorCode) {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object realDoInBackground(Object[] params) {
        return loadSquareVideos((Void[]) params);
    }

    @Override
    protected void realOnPostExecute(Object result) {
        // showColumns runs even for a null result, so the progress bar always hides and the
        // adapter gets a null map, which getCount counts as zero rows.
        showColumns((Map<SquareColumnInfo, List<SquareVideoInfo>>) result);
        if (result == null && loadContext != null) {
            Toast.makeText(loadContext, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
        }
    }

    protected Map<SquareColumnInfo, List<SquareVideoInfo>> loadSquareVideos(Void... params) {
        Map<SquareColumnInfo, List<SquareVideoInfo>> dataMap = null;
        try {
            List<SquareColumnInfo> columnInfos = fragment.ezvizApi.getSquareColumn();
            // fragment.dataMap is replaced as soon as the column list arrives. If a later step
            // throws, the map keeps the columns added so far while this method returns null.
            fragment.dataMap = new LinkedHashMap<SquareColumnInfo, List<SquareVideoInfo>>();
            List<SquareVideoInfo> squareVideos = null;
            for (int i = 0; i < columnInfos.size(); i++) {
                GetSquareVideoInfoList s = new GetSquareVideoInfoList();
                s.setPageSize(10);
                s.setPageStart(0);

                // A non-numeric channel code throws here. That column is then skipped.
                try {
                    s.setChannel(Integer.valueOf(columnInfos.get(i).getChannelCode()));
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                    continue;
                }
                try {
                    squareVideos = fragment.ezvizApi.getSquareVideoList(s);
                } catch (BaseException e1) {
                    LogApi.i("EzvizException", e1.toString());
                    e1.printStackTrace();
                    // A failed video request counts as no videos, so only that column is dropped.
                    squareVideos = null;
                }
                // The adapter later removes videos whose URL is in rtspUrls and needs four to
                // remain. A column with 7 can therefore lose 3 and still fill its row.
                if (squareVideos != null && squareVideos.size() >= 7) {
                    fragment.dataMap.put(columnInfos.get(i), squareVideos);
                }
            }
            dataMap = fragment.dataMap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    protected void showColumns(Map<SquareColumnInfo, List<SquareVideoInfo>> dataMap) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.bannerPager.setVisibility(View.VISIBLE);
        fragment.indicatorLayout.setVisibility(View.VISIBLE);
        fragment.listAdapter.setmDiscoverMap(dataMap);
        fragment.listAdapter.notifyDataSetChanged();
        // dataList is rebuilt from the map's keys in insertion order, so the rows keep the order
        // in which the columns were returned.
        fragment.dataList = new ArrayList<SquareColumnInfo>();

        // With a null map, dataList stays empty and setList is not called, so the adapter keeps
        // its previous list.
        if (fragment.dataMap != null) {
            Set<SquareColumnInfo> keys = fragment.dataMap.keySet();
            for (SquareColumnInfo info : keys) {
                fragment.dataList.add(info);
                fragment.listAdapter.notifyDataSetChanged();
            }
            fragment.listAdapter.setList(fragment.dataList);
        }
    }
}
