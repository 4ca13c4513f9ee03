/* Stand-in for the Ezviz open SDK's EzvizAPI (the video square of the Ezviz cloud); the cloud cannot be reached here, so it lists no columns and no videos. */
package com.videogo.openapi;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.GetSquareVideoInfoList;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class EzvizAPI {
    private static EzvizAPI instance;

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
     * The square's columns: none.
     */
    public List<SquareColumnInfo> getSquareColumn() throws BaseException {
        return new ArrayList<SquareColumnInfo>();
    }

    /**
     * One page of a column's videos: none.
     */
    public List<SquareVideoInfo> getSquareVideoList(GetSquareVideoInfoList request) throws BaseException {
        return new ArrayList<SquareVideoInfo>();
    }
}
