/*
 * Shows the terms of service. A worker thread reads the raw HTML resource into a StringBuffer,
 * then posts to a handler that loads the text into the WebView. The WebViewClient shows the
 * progress bar while a page loads, and the back button closes the screen.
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
import com.talromex.mway.ipc.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsServicesActivity extends BaseActivity implements
        OnClickListener {
    WebView webView;
    ProgressBar progressBar;
    Resources resources;
    /**
     * Charset used to decode the raw resource into text.
     */
    public static final String ENCODING = "UTF-8";

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsservice);
        progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        findViewById(R.id.ib_back).setOnClickListener(this);
        webView = ((WebView) findViewById(R.id.about_web));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The progress bar stays visible from each page's start until it finishes loading.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view,
                    String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            public void onPageStarted(WebView view,
                    String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

            }
        });
        resources = getResources();
        loadHtmlData();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Written by the worker thread and read by the posted runnable, which is posted only after the
     * read loop and finally block have run.
     */
    StringBuffer sb;
    static Handler handler = new Handler();

    private void loadHtmlData() {
        new Thread() {
            public void run() {
                InputStream inputStream = null;
                BufferedReader reader = null;
                try {
                    inputStream = resources
                            .openRawResource(R.raw.service);
                    reader = new BufferedReader(
                            new InputStreamReader(inputStream, ENCODING));
                    sb = new StringBuffer();
                    // Reads in 8192-char chunks, and each pass appends exactly j chars. For
                    // example, 20000 chars arrive as 8192, 8192 and 3616, then read returns -1.
                    char[] c = new char[8192];
                    int j;
                    while (((j = reader.read(c)) != -1)) {
                        sb.append(new String(c, 0, j));
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                } finally {

                    // Both streams are closed whether reading succeeded or threw.
                    StreamUtils.close(reader);
                    StreamUtils.close(inputStream);
                }

                handler.post(new Runnable() {
                    public void run() {
                        // Passes null for both the base URL and the history URL, so only the HTML
                        // string itself is shown.
                        webView.loadDataWithBaseURL(null, sb.toString(),
                                "text/html", "utf-8", null);
                    }
                });

            };
        }.start();
    }
}
