/*
 * Sorts files by name in descending order, so "icon_2_a.jpg" comes before "icon_1_a.jpg".
 * SnapshotCache uses it to pick the candidates it keeps.
 */
package com.talromex.mway.ipc.dm;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
	final SnapshotCache cache;

	FileNameComparator(SnapshotCache snapshotCache) {
		cache = snapshotCache;
	}

	public int compareNames(File file1, File file2) {
		String fileName1 = file1.getName();
		String fileName2 = file2.getName();
		// Comparing the second name to the first reverses natural String order.
		return fileName2.compareTo(fileName1);
	}

	public int compare(Object object1, Object object2) {
		return compareNames((File) object1, (File) object2);
	}
}
