package com.huawei.rcs.eab;

import android.content.Context;

import com.huawei.sci.SciEabCb;

/**
 * Callback registration entrance of SCI EAB layer interface
 *
 */
public final class EabCallbacks {

    /**
     * Read at class load and replaced by initialize. Every broadcast in the callback
     * implementations goes through this context.
     */
    static Context context = EabApi.getContext();

    /**
     * The request callback implemented in application layer
     */
    private static SciEabCb.RequestCallback requestCallback = new RequestCallbackImpl();

    /**
     * The notify callback implemented in application layer
     */
    private static SciEabCb.NotifyCallback notifyCallback = new NotifyCallbackImpl();

    /**
     * Initialization registration callback
     * @param context Application context of client
     * @return 0
     */
    protected static int initialize(Context context) {
        // Set before registering, so a callback delivered right after registration already
        // broadcasts through the given context.
        EabCallbacks.context = context;
        SciEabCb.setRequestCallback(requestCallback);
        SciEabCb.setNotifyCallback(notifyCallback);
        return 0;
    }
}
