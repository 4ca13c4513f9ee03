/* Stand-in for the QR helper library's AsyncTaskBase (an AsyncTask whose subclasses do their work in realDoInBackground and show it in realOnPostExecute). */
package com.huawei.qrcode.asynctask;

import android.content.Context;
import android.os.AsyncTask;

public abstract class AsyncTaskBase extends AsyncTask<Void, Object, Object> {
    /** onError's code when realDoInBackground threw. */
    private static final int ERROR_EXCEPTION = -1;

    private boolean failed;

    public AsyncTaskBase(Context context) {
    }

    @Override
    protected final Object doInBackground(Void... params) {
        try {
            return realDoInBackground(params);
        } catch (RuntimeException e) {
            failed = true;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (failed) {
            onError(ERROR_EXCEPTION);
        } else {
            realOnPostExecute(result);
        }
    }

    /**
     * Runs on the main thread instead of realOnPostExecute when the work failed.
     */
    protected abstract void onError(int errorCode);

    /**
     * The work, on a background thread; params are those given to execute.
     */
    protected abstract Object realDoInBackground(Object[] params);

    /**
     * Shows the work's result, on the main thread.
     */
    protected abstract void realOnPostExecute(Object result);
}
