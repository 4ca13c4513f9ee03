/*
 * Manages start-up and shutdown of the native epipe module through one static flag: init calls
 * UspEpipe.initial only while the flag is false and maps any nonzero native result to ZFAILED, and
 * destroy calls UspEpipe.destroy only while it is true.
 */
package com.huawei.rcs.caasepipe;

import android.content.Context;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspEpipe;

/**
 * EPIPE接口
 *
 */
public class CaasEpipe {
    private static final String TAG = CaasEpipe.class.getName();

    /** 成功返回  */
    public static final int ZOK = 0;
    /** 失败返回 */
    public static final int ZFAILED = 1;

    private static boolean initialized = false;

    /**
     * 初始化epipe模块
     * @return 成功返回ZOK，失败返回ZFAILED
     */
    public static int init(Context context) {

        int result = ZOK;

        if(!initialized) {
            SciLog.logApi(TAG, "init");

            result = UspEpipe.initial();

            if(result != 0) {
                SciLog.e(TAG, "init fail");
                result = ZFAILED;
            } else {
                // The flag is set only on a zero native result, so after a failed init the next
                // init call tries UspEpipe.initial again.
                initialized = true;
            }
        }

        return result;
    }

    /**
     * 去初始化EPIPE接口
     */
    public static void destroy() {
        if(initialized) {
            SciLog.logApi(TAG, "destroy");

            UspEpipe.destroy();
            initialized = false;
        }
    }

}
