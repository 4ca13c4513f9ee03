/*
 * Sorts object summaries by key in descending order, and treats a null key as the empty string, so
 * such entries come after every non-empty key.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.model.CSObjectSummary;

import java.util.Comparator;

class ObjectNameComparator implements Comparator<CSObjectSummary> {
    public int compare(CSObjectSummary o1, CSObjectSummary o2) {
        return compareByName(o1, o2);
    }

    public int compareByName(CSObjectSummary o1, CSObjectSummary o2) {
        String n1 = o1.getKey();
        String n2 = o2.getKey();
        if (n1 == null) {
            n1 = "";
        }
        if (n2 == null) {
            n2 = "";
        }
        // The arguments are swapped to get descending order: for keys "a" and "b" the result is
        // positive, so "b" sorts first.
        return n2.compareTo(n1);
    }
}
