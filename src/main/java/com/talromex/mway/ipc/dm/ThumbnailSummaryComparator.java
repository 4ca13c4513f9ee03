package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.model.CSObjectSummary;

import java.util.Comparator;

/**
 * Orders summaries by key, descending. Null keys compare as empty, so they sort after every
 * non-empty key.
 */
class ThumbnailSummaryComparator
        implements Comparator {
    final VideotapeLoadThumbnailTask task;

    ThumbnailSummaryComparator(VideotapeLoadThumbnailTask task) {
        this.task = task;
    }

    // Orders summaries by key, descending
    public int compareSummary(CSObjectSummary summary, CSObjectSummary summary1) {
        String key = summary.getKey();
        String key1 = summary1.getKey();
        if (key == null) {
            key = "";
        }
        if (key1 == null) {
            key1 = "";
        }
        // The operands are swapped to reverse the natural string order.
        return key1.compareTo(key);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareSummary((CSObjectSummary) obj, (CSObjectSummary) obj1);
    }
}
