/*
 * Loads key/value settings from the bundled asset "ipc.config" once and returns them as typed
 * values, each lookup with a fallback supplied by the caller. If the asset cannot be opened or
 * read, the map stays empty and every getter returns its default.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;

public class AppConfig {
	private static AppConfig instance;
	private final HashMap values;

	/**
	 * Exceptions are printed and swallowed, so construction never fails. putAll runs last, so the
	 * map either gets every property or none.
	 */
	public AppConfig(Context context) {
		values = new HashMap();
		try {
			AssetManager manager = context.getResources().getAssets();
			InputStream is = manager.open("ipc.config");
			ConfigReader reader = new ConfigReader(this, is);
			values.putAll(reader.getProperties());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first caller's context is used. Later calls return the same instance whatever
	 * context they pass.
	 */
	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
		}
		return instance;
	}

	public int getInt(String name, int defaultValue) {
		String value = (String) values.get(name);
		// isDigitsOnly rejects a sign, so "-5" returns the default. A digit string beyond int
		// range, such as "2147483648", makes Integer.valueOf throw NumberFormatException.
		return TextUtils.isEmpty(value)
				|| !TextUtils.isDigitsOnly(value) ? defaultValue : Integer
				.valueOf(value).intValue();
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		String value = (String) values.get(name);
		// Only "true" or "false" in any letter case is parsed. Values such as "yes" or "1" return
		// the default.
		return TextUtils.isEmpty(value)
				|| ((!"true".equalsIgnoreCase(value)) && (!"false"
						.equalsIgnoreCase(value))) ? defaultValue : Boolean
				.parseBoolean(value);
	}
}
