/*
 * Shows a web page in a WebView with JavaScript and plugins turned on, loaded once from playurl in
 * onCreate. The WebViewClient shows the progress bar when a page starts and hides it when the page
 * finishes. The WebChromeClient moves a fullscreen VideoView out of the page and into the
 * activity. The back button finishes the screen, and onDestroy destroys the WebView.
 */
package com.talromex.mway.ipc.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.talromex.mway.ipc.R;

@SuppressLint("SetJavaScriptEnabled")
public class DemoPlayActivity extends BaseActivity implements OnClickListener {
    
    /**
     * Created from the layout in onCreate and destroyed in onDestroy, so it must not be used after
     * that.
     */
    private WebView mLawDescWeb;
    
    ProgressBar mPbLoading;
    
    private static String playurl="http://203.0.113.10:8020/hls/hw/";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mLawDescWeb=(WebView)findViewById(R.id.law_desc_web);
        mPbLoading=(ProgressBar)findViewById(R.id.page_loading);
        findViewById(R.id.back).setOnClickListener(this);
        // JavaScript and the plugin state are set before the loadUrl call at the end of onCreate,
        // so they apply to the first page.
        WebSettings settings = mLawDescWeb.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        mLawDescWeb.setWebChromeClient(new WebChromeClient(){
            
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only a FrameLayout whose focused child is a VideoView is handled here; any other
                // custom view is left as the default handler made it.
                if (view instanceof FrameLayout) {
                    FrameLayout frame = (FrameLayout) view;
                    if (frame.getFocusedChild() instanceof VideoView) {
                        VideoView video = (VideoView)frame.getFocusedChild();
                        // The video is taken out of its frame first, because a view that still has
                        // a parent cannot become the content view; after this the WebView layout
                        // is no longer on screen.
                        frame.removeView(video);
                        DemoPlayActivity.this.setContentView(video);
                        video.start();
                    }
                }
            }
            
        });
        mLawDescWeb.setWebViewClient(new WebViewClient(){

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

        mLawDescWeb.loadUrl(playurl);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLawDescWeb!=null){
            mLawDescWeb.destroy();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.back:
            this.finish();
            break;
            
        default:
            break;
        }
    }
}
