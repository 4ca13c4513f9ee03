/*
 * Shows a legal description taken from a bundled HTML raw resource inside a WebView. The file is
 * read on a new thread into a shared builder, and the WebView load is then posted through a static
 * handler, so the view is touched on that handler's thread rather than the reading thread. The web
 * client shows a progress bar from page start until page finish, and the left button only finishes
 * the activity.
 */
package com.talromex.mway.ipc.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talromex.mway.ipc.R;
import com.videogo.universalimageloader.utils.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LegelDescriptionActivity extends BaseActivity implements OnClickListener {

    /**
     * Charset used to decode the raw resource bytes into characters.
     */
    public static final String ENCODING = "UTF-8";
    WebView mLawDescWeb;
    ProgressBar mPbLoading;
    StringBuilder sb;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it; as a static field,
     * that is the thread which first initialises this class.
     */
    static Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_left:
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_desc);
        mLawDescWeb = (WebView) findViewById(R.id.webView);
        mPbLoading = (ProgressBar) findViewById(R.id.progressbar_loading);
        findViewById(R.id.button_left).setOnClickListener(this);
        
        // Toggles the loading spinner around each page load, including the one that loadHtmlData
        // triggers.
        mLawDescWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);
            }

        });
        loadHtmlData();
    }

    private void loadHtmlData() {
        new Thread() {

            public void run() {

                InputStream isRaw = null;
                BufferedReader inputReader = null;
                try {
                    isRaw = getResources().openRawResource(R.raw.lawdesc);
                    inputReader = new BufferedReader(new InputStreamReader(isRaw, ENCODING));

                    sb = new StringBuilder();
                    // Reads in chunks of 8192 chars; only the first l chars of each chunk are
                    // appended, because the last read usually fills the buffer only partly, e.g.
                    // 100 chars leave 8092 stale slots.
                    char[] inputBuffer = new char[8192];
                    int l;
                    while ((l = inputReader.read(inputBuffer)) != -1) {
                        sb.append(new String(inputBuffer, 0, l));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both closes run whether or not the read threw.
                    IoUtils.closeSilently(isRaw);
                    IoUtils.closeSilently(inputReader);
                }

                // The load is posted only after the streams are closed, and the builder is read
                // inside the posted task.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Null base and history URLs; the collected text is handed over as
                        // text/html.
                        mLawDescWeb.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf_8",
                                null);
                    }
                });

            }
        }.start();
    }

}
