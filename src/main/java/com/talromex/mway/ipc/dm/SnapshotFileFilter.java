/*
 * Selects snapshot files for one key, which SnapshotCache passes as the device id. For key "ab12"
 * it accepts "icon_7_ab12.jpg" or a ".jpeg" name and rejects null paths. Matching is
 * case-sensitive.
 */
package com.talromex.mway.ipc.dm;

import java.io.File;
import java.io.FileFilter;

class SnapshotFileFilter implements FileFilter {
	final SnapshotCache cache;
	final String key;

	SnapshotFileFilter(SnapshotCache snapshotCache, String key) {
		cache = snapshotCache;
		this.key = key;
	}

	@Override
	public boolean accept(File pathname) {
		if (pathname != null) {
			String fileName = pathname.getName();
			return (fileName != null)
					&& (!"".equals(fileName))
					&& (fileName.startsWith("icon_"))
					&& ((fileName.endsWith(this.key + ".jpg")) || (fileName
							.endsWith(this.key + ".jpeg")));
		}
		return false;
	}
}
