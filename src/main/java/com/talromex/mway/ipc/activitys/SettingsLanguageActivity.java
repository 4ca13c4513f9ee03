/*
 * Switches the app language. onClick ignores a tap on the option that is already saved. Otherwise
 * setLanguage marks the chosen button, saves the locale through AppPrefs and sets it on the
 * Resources configuration. It then calls onResume, which reads the saved locale back and marks the
 * buttons again. A null locale stands for the device default throughout.
 */
package com.talromex.mway.ipc.activitys;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.resources.ResourceHelper;
import com.talromex.mway.ipc.utils.AppPrefs;

import java.util.Locale;

/**
 * Lets the user follow the device language (a null locale), Locale.CHINA or Locale.US. The choice
 * is kept through AppPrefs.
 */
public class SettingsLanguageActivity extends BaseActivity implements OnClickListener {

    /**
     * Drawable name resolved to an id at run time through ResourceHelper.
     */
    private final static String CBSELECTOR = "universal_checkbox_big_selector";
    private Button button_default, button_chinese, button_english;

    private void setLanguage(Locale locale) {
        setSelectedIcon(locale);
        AppPrefs.setLocale(this, locale);

        Resources resources = getResources();
        // Copies the current configuration, so only the locale differs from what the resources
        // already use.
        Configuration config = new Configuration(resources.getConfiguration());
        if (locale == null) {
            // For the default option, the configuration takes Locale.getDefault(), while AppPrefs
            // still stores null.
            config.locale = Locale.getDefault();
        } else {
            config.locale = locale;
        }
        // Affects resources looked up from this point on; this method re-inflates no views.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        // Called directly so that the check marks are redrawn from the value just saved.
        onResume();
    }

    private void setSelectedIcon(Locale locale) {
        String selector = SettingsLanguageActivity.CBSELECTOR;
        // Builds a fresh drawable on each call and gives it to at most one button. A locale other
        // than null, CHINA or US leaves all three buttons as they were.
        Drawable d = this.getResources().getDrawable(ResourceHelper.getDrawableId(context, selector));
        // Bounds must be set because setCompoundDrawables draws with the drawable's current
        // bounds.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

        if (locale == null) {
            button_default.setCompoundDrawables(null, null, d, null);
            button_chinese.setCompoundDrawables(null, null, null, null);
            button_english.setCompoundDrawables(null, null, null, null);
        } else if (Locale.CHINA.equals(locale)) {
            button_default.setCompoundDrawables(null, null, null, null);
            button_chinese.setCompoundDrawables(null, null, d, null);
            button_english.setCompoundDrawables(null, null, null, null);
        } else if (Locale.US.equals(locale)) {
            button_default.setCompoundDrawables(null, null, null, null);
            button_chinese.setCompoundDrawables(null, null, null, null);
            button_english.setCompoundDrawables(null, null, d, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.rb_default:
                // If nothing is saved yet, the default option is already in effect, so the tap
                // does nothing.
                Locale phoneLanguage = AppPrefs.getLocale(this);
                if (phoneLanguage == null) {
                    return;
                }
                setLanguage(null);
                break;
            case R.id.rb_chinese:
                Locale chineseLanguage = AppPrefs.getLocale(this);
                // Locale.equals compares language, country and variant, so zh_CN matches CHINA
                // while zh_TW does not.
                if (Locale.CHINA.equals(chineseLanguage)) {
                    return;
                }
                setLanguage(Locale.CHINA);
                break;
            case R.id.rb_english:
                Locale englishLanguage = AppPrefs.getLocale(this);
                if (Locale.US.equals(englishLanguage)) {
                    return;
                }
                setLanguage(Locale.US);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_language);

        button_default = (Button) findViewById(R.id.rb_default);
        button_chinese = (Button) findViewById(R.id.rb_chinese);
        button_english = (Button) findViewById(R.id.rb_english);

        findViewById(R.id.left_btn).setOnClickListener(this);
        button_default.setOnClickListener(this);
        button_chinese.setOnClickListener(this);
        button_english.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        Locale locale = AppPrefs.getLocale(this);
        // Runs after onCreate has found the buttons, so the saved choice, possibly null, is marked
        // on first display and after every return to this screen.
        setSelectedIcon(locale);
        super.onResume();
    }
}
