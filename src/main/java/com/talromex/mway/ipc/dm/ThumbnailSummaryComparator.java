/*
 * Comparator that sorts CSObjectSummary lists for VideotapeLoadThumbnailTask in reverse key order,
 * so later-sorting keys come first.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.model.CSObjectSummary;

import java.util.Comparator;

class ThumbnailSummaryComparator
        implements Comparator {
    final VideotapeLoadThumbnailTask task;

    ThumbnailSummaryComparator(VideotapeLoadThumbnailTask task) {
        this.task = task;
    }

    // Orders summaries by key, descending
    public int compareSummary(CSObjectSummary summary, CSObjectSummary other) {
        String key = summary.getKey();
        String otherKey = other.getKey();
        // A null key counts as empty, so it sorts after every non-empty key: null, "b", "a"
        // becomes "b", "a", null.
        if (key == null) {
            key = "";
        }
        if (otherKey == null) {
            otherKey = "";
        }
        return otherKey.compareTo(key);
    }

    @Override
    public int compare(Object obj, Object other) {
        return compareSummary((CSObjectSummary) obj, (CSObjectSummary) other);
    }
}
