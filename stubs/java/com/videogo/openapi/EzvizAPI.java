/* Stand-in for the Ezviz open SDK's EzvizAPI (the video square of the Ezviz cloud); the cloud cannot be reached here, so the square is what its caller gives it (putSquareColumn): its columns in the order given, and each column's videos a page at a time. */
package com.videogo.openapi;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.GetSquareVideoInfoList;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EzvizAPI {
    private static EzvizAPI instance;

    /** The square's columns by channel code, in the order given, and their videos. */
    private final Map<String, SquareColumnInfo> square = new LinkedHashMap<String, SquareColumnInfo>();
    private final Map<String, List<SquareVideoInfo>> squareVideos = new HashMap<String, List<SquareVideoInfo>>();

    private EzvizAPI() {
    }

    /**
     * Makes the instance and, as the SDK does, sets up its bundled image loader (here the Universal
     * Image Loader behind com.videogo.universalimageloader) with the default configuration.
     */
    public static synchronized void init(Application application, String appKey) {
        if (instance == null) {
            instance = new EzvizAPI();
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
        }
    }

    /**
     * Null until init has run.
     */
    public static synchronized EzvizAPI getInstance() {
        return instance;
    }

    /**
     * The cloud is not reached, so the addresses are not needed.
     */
    public void setServerUrl(String serverUrl, String authUrl) {
    }

    /**
     * Puts a column and its videos on the square, as the cloud would list them; a column with the
     * same channel code is replaced.
     */
    public synchronized void putSquareColumn(SquareColumnInfo column, List<SquareVideoInfo> videos) {
        square.put(column.getChannelCode(), column);
        squareVideos.put(column.getChannelCode(), new ArrayList<SquareVideoInfo>(videos));
    }

    public synchronized List<SquareColumnInfo> getSquareColumn() throws BaseException {
        return new ArrayList<SquareColumnInfo>(square.values());
    }

    /**
     * The request's page (pageStart counts pages of pageSize) of its channel's videos; an unknown
     * channel has none.
     */
    public synchronized List<SquareVideoInfo> getSquareVideoList(GetSquareVideoInfoList request)
            throws BaseException {
        List<SquareVideoInfo> videos = squareVideos.get(String.valueOf(request.getChannel()));
        List<SquareVideoInfo> page = new ArrayList<SquareVideoInfo>();
        if (videos != null) {
            int start = request.getPageStart() * request.getPageSize();
            page.addAll(videos.subList(Math.min(start, videos.size()),
                    Math.min(start + request.getPageSize(), videos.size())));
        }
        return page;
    }
}
