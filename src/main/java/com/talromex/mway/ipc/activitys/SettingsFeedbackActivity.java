/*
 * Shows a bundled HTML page, the raw resource feedback, in a WebView with a progress bar on top.
 * onCreate wires up the views and a WebViewClient, stores the Resources, and only then calls
 * loadHtmlData. loadHtmlData reads the whole resource on a new thread into the shared field sb. It
 * then posts a task through the static handler that hands the text to the WebView. The client
 * shows the progress bar when the page starts loading and hides it when the page finishes.
 */
package com.talromex.mway.ipc.activitys;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SettingsFeedbackActivity extends BaseActivity implements
        OnClickListener {

    ProgressBar progressBar;
    WebView webView;
    Resources resources;
    StringBuffer sb;
    /**
     * This is the only way the text read on the background thread gets to the WebView, which this
     * code touches only inside the runnable posted here.
     */
    static Handler handler = new Handler();

    private void loadHtmlData() {
        new Thread() {
            public void run() {
                InputStream inputStream = null;
                BufferedReader br = null;

                // The resources field must already be set before this runs, which is why onCreate
                // assigns it before calling loadHtmlData.
                inputStream = resources.openRawResource(R.raw.feedback);
                // InputStreamReader without a charset decodes with the platform default charset,
                // although the text is later handed to the WebView as UTF-8.
                br = new BufferedReader(new InputStreamReader(inputStream));
                sb = new StringBuffer();

                try {
                    // Reads in chunks of 8192 chars and appends only the len chars actually read,
                    // so a final partial read of 300 chars adds exactly 300.
                    char[] temp = new char[1024 * 8];
                    int len = -1;
                    while ((len = br.read(temp)) != -1) {
                        String str = new String(temp, 0, len);
                        sb.append(str);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.close(br);
                    CloseUtils.close(inputStream);
                }

                handler.post(new Runnable() {
                    public void run() {
                        // With a null base URL and a null history URL, the page is given as inline
                        // HTML text in UTF-8.
                        webView.loadDataWithBaseURL(null, sb.toString(),
                                "text/html", "UTF-8", null);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_feedback);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.left_btn).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);
        // Transparent, so the layout's background shows through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // Assigned before loadHtmlData starts its thread, because that thread reads this field.
        resources = getResources();
        loadHtmlData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
