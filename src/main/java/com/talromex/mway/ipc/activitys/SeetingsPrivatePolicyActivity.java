/*
 * Shows a policy text, bundled as a raw resource, in a TextView. onCreate binds the views and the
 * back button, then loadHtmlData reads the resource as UTF-8 on a new thread into pageText. It
 * then posts a Runnable to the static handler, and that Runnable sets the collected text on
 * mPrivateDescPolicy.
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.videogo.universalimageloader.utils.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SeetingsPrivatePolicyActivity extends BaseActivity implements OnClickListener{
	private ImageButton btn_back;
	private ProgressBar mPbLoading;
	public final static String ENCODING = "UTF-8";
	TextView mPrivateDescPolicy;
	/**
	 * Static, so every instance of this screen shares one handler, bound to the looper of the
	 * thread that first loads the class.
	 */
	static Handler handler = new Handler();
	StringBuilder pageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_private_policy);
		mPrivateDescPolicy = (TextView)findViewById(R.id.about_private_description);
		btn_back = (ImageButton)findViewById(R.id.img_action_back);
		btn_back.setOnClickListener(this);
		loadHtmlData();
	}
	
	private void loadHtmlData(){
		new Thread() {
			@Override
			public void run() {
				InputStream in = null;
				BufferedReader samplePolicyRes = null;
				try {
					in = getResources().openRawResource(R.raw.simple_policy);
					samplePolicyRes = new BufferedReader(new InputStreamReader(in, ENCODING));
					pageText = new StringBuilder();
					// Each read fills up to 8192 chars, and only the len actually read is
					// appended. A 10000-char file is appended as 8192 then 1808 chars, and read
					// returns -1 at the end of the stream.
					char[] buff = new char[8192];
					for (int len; (len = samplePolicyRes.read(buff)) != -1;) {
						pageText.append(new String(buff, 0, len));
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IoUtils.closeSilently(in);
					IoUtils.closeSilently(samplePolicyRes);
				}

				// Posted after the finally block, so the text reaches the view only after both
				// streams are closed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mPrivateDescPolicy.setText(pageText.toString());
					}
				});
			}
		}.start();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_action_back:
			finish();
			break;
		}
		
	}

}
