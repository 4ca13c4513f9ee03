/*
 * Lets the user pick high, medium or low video quality, each mapped to a fixed number. onCreate
 * looks up the saved level and marks the matching option. A tap marks the option, stores its
 * number through AppPrefs and passes the same number to CallApi.setVideoLevel. setSelectedIcon
 * shows a check drawable on the right of the chosen TextView only and clears it from the other
 * two.
 */
package com.talromex.mway.ipc.activitys;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.resources.ResourceHelper;
import com.talromex.mway.ipc.utils.AppPrefs;

public class SettingsVideoQualityActivity extends BaseActivity implements OnClickListener {

    /**
     * These numbers are passed as-is to AppPrefs and CallApi.setVideoLevel. A saved level
     * other than 33, 10 or 5 leaves no option marked.
     */
    public final static int VIDEO_QUALITY_HIGH = 33;
    public final static int VIDEO_QUALITY_MEDIUM = 10;
    public final static int VIDEO_QUALITY_LOW = 5;

    private TextView text_high, text_medium, text_low;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_videoquality);

        text_high = (TextView) findViewById(R.id.high);
        text_medium = (TextView) findViewById(R.id.medium);
        text_low = (TextView) findViewById(R.id.low);

        // Each case passes the same value it matched, so this switch behaves like calling
        // setSelectedIcon(level) directly, since that method also ignores other values.
        int level = AppPrefs.getVideoLevel(context);
        switch (level) {
        case SettingsVideoQualityActivity.VIDEO_QUALITY_HIGH:
            setSelectedIcon(SettingsVideoQualityActivity.VIDEO_QUALITY_HIGH);
            break;
        case SettingsVideoQualityActivity.VIDEO_QUALITY_MEDIUM:
            setSelectedIcon(SettingsVideoQualityActivity.VIDEO_QUALITY_MEDIUM);
            break;
        case SettingsVideoQualityActivity.VIDEO_QUALITY_LOW:
            setSelectedIcon(SettingsVideoQualityActivity.VIDEO_QUALITY_LOW);
            break;
        }

        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.high).setOnClickListener(this);
        findViewById(R.id.medium).setOnClickListener(this);
        findViewById(R.id.low).setOnClickListener(this);
    }

    private void setSelectedIcon(int level) {
        // Same drawable name as the language screen, resolved through ResourceHelper to its id.
        String selector = "universal_checkbox_big_selector";
        Drawable d = this.getResources().getDrawable(ResourceHelper.getDrawableId(context, selector));
        // setCompoundDrawables uses the drawable's own bounds, so without this line the icon would
        // have zero size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

        switch (level) {
        case SettingsVideoQualityActivity.VIDEO_QUALITY_HIGH:
            // The third argument is the right-hand slot, so the check appears at the end of the
            // text.
            text_high.setCompoundDrawables(null, null, d, null);
            text_medium.setCompoundDrawables(null, null, null, null);
            text_low.setCompoundDrawables(null, null, null, null);
            break;
        case SettingsVideoQualityActivity.VIDEO_QUALITY_MEDIUM:
            text_high.setCompoundDrawables(null, null, null, null);
            text_medium.setCompoundDrawables(null, null, d, null);
            text_low.setCompoundDrawables(null, null, null, null);
            break;
        case SettingsVideoQualityActivity.VIDEO_QUALITY_LOW:
            text_high.setCompoundDrawables(null, null, null, null);
            text_medium.setCompoundDrawables(null, null, null, null);
            text_low.setCompoundDrawables(null, null, d, null);
            break;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.high:
            int level = SettingsVideoQualityActivity.VIDEO_QUALITY_HIGH;
            // The order is mark, save, then apply. A tap on the already chosen level is not
            // skipped, and all three steps run again.
            setSelectedIcon(level);
            AppPrefs.setVideoLevel(this, level);
            // The call library receives the same number that was saved, for example 33 for high.
            CallApi.setVideoLevel(level);
            break;
        case R.id.medium:
            int level2 = SettingsVideoQualityActivity.VIDEO_QUALITY_MEDIUM;
            setSelectedIcon(level2);
            AppPrefs.setVideoLevel(this, level2);
            CallApi.setVideoLevel(level2);
            break;

        case R.id.low:
            int level3 = SettingsVideoQualityActivity.VIDEO_QUALITY_LOW;
            setSelectedIcon(level3);
            AppPrefs.setVideoLevel(this, level3);
            CallApi.setVideoLevel(level3);
            break;
        }
    }
}
