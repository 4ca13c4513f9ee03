/*
 * Runs a countdown in an AsyncTask. The button is disabled before the task starts, and the worker
 * thread publishes each remaining second, which the UI thread shows as "Ns". When the count ends,
 * the button gets the verify-code label back and is enabled again. Start it with execute, passing
 * the tick interval in milliseconds as the first argument.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import com.talromex.mway.ipc.R;

/**
 * Shows a seconds countdown on a button and keeps it disabled until the countdown ends.
 */
public class ButtonCountdownTask extends AsyncTask<Integer, Integer, String> {

    private int countdown;
    private final Button button;
    private final Context context;

    public ButtonCountdownTask(Context context, Button button, int countdown) {
        this.context = context;
        this.button = button;
        this.countdown = countdown;
    }

    /**
     * Counts from the starting value down to 1 and sleeps interval[0] ms after publishing each
     * value: with 60 and 1000, the button shows 60s through 1s over about a minute. An interrupted
     * sleep is only printed, and the loop goes on.
     */
    protected String runCountdown(Integer... interval) {        
        for (int i = countdown; i > 0; i--) {
            countdown = i;
            publishProgress(countdown);
            try {
                Thread.sleep(interval[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        countdown = 0;
        return context.getString(R.string.get_verify_code);
    }

    protected void showFinished(String result) {
        button.setText(result);
        button.setEnabled(true);
    }

    protected void showTick(Integer... progress) {
        button.setText(progress[0] + "s");
    }

    @Override
    protected String doInBackground(Integer... interval) {
        return runCountdown(interval);
    }

    @Override
    protected void onPostExecute(String result) {
        showFinished(result);
    }

    @Override
    protected void onPreExecute() {
        button.setEnabled(false);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        showTick(progress);
    }
}
