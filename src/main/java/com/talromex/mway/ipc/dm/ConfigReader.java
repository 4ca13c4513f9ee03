package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

class ConfigReader {
	final AppConfig owner;
	private final HashMap properties;

	public ConfigReader(AppConfig config, InputStream stream)
			throws IOException {
		owner = config;
		properties = new HashMap();
		InputStreamReader reader = null;
		BufferedReader bufferedReader = null;
		try {
			reader = new InputStreamReader(stream);
			bufferedReader = new BufferedReader(reader);
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null)
					break;
				// skip empty lines and comments
				if ((line.length() <= 0) || (line.startsWith("#")))
					continue;
				// The key is the text before the first "=" and the value the text up to the next
				// one. Spaces are kept, e.g. "a = 1" gives key "a " and value " 1".
				String[] parts = line.split("=");
				properties.put(parts[0], parts[1]);
			}
		} finally {
			// Closing the readers also closes the asset stream passed in.
			CloseUtils.closeQuietly(bufferedReader);
			CloseUtils.closeQuietly(reader);
		}
	}

	public HashMap getProperties() {
		return properties;
	}
}
