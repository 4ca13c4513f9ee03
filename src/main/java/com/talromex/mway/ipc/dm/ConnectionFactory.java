/*
 * Builds a new ObjectStorageClient on each call from cloud-storage options supplied by DMManager.
 * The two factories differ only in reading the current or the old store configuration. Each logs
 * the options through both loggers before constructing the client.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.talromex.mway.ipc.cloudstorage.ObjectStorageClient;
import com.talromex.mway.ipc.cloudstorage.CsOptions;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;

public class ConnectionFactory {

    public static ObjectStorageClient createStoreClient(Context context) {
        CsOptions csOptions = DMManager.getStoreConfig();
        Logger2.logError("CSOptions: " + csOptions.toString());
        LogUtil.logInfo("CSOptions: " + csOptions.toString());
        return new ObjectStorageClient(context, csOptions);
    }
    
    public static ObjectStorageClient createOldStoreClient(Context context) {
        CsOptions csOptions = DMManager.getOldStoreConfig();
        Logger2.logError("CSOptions: " + csOptions.toString());
        LogUtil.logInfo("CSOptions: " + csOptions.toString());
        return new ObjectStorageClient(context, csOptions);
    }
}
