/*
 * Holds one page of an object listing: bucket name, prefix, marker, key limit, summaries and a
 * truncation flag. Only the summary list can be read back through a getter; the other fields
 * surface only in toString.
 */
package com.talromex.mway.ipc.model;

import java.util.ArrayList;

public class CSListObjectsResult {
    private String name;
    private String prefix;
    private String marker;
    private String maxKeys;
    /**
     * Raw list. setCsObjectSummaries stores the caller's list itself and the getter returns that
     * same list, so changes made through either side are shared.
     */
    private ArrayList csObjectSummaries;
    private boolean isTruncated;

    public ArrayList getCsObjectSummaries() {
        return csObjectSummaries;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public void setCsObjectSummaries(ArrayList csobjectsummaries) {
        this.csObjectSummaries = csobjectsummaries;
    }

    public void setTruncated(boolean truncated) {
        this.isTruncated = truncated;
    }

    public void setMaxKeys(String maxKeys) {
        this.maxKeys = maxKeys;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String toString() {
        return "CSListObjectsResult [name=" + name + ", prefix=" + prefix
                + ", marker=" + marker + ", maxKeys=" + maxKeys
                + ", csObjectSummaries=" + csObjectSummaries
                + ", isTruncated=" + isTruncated + "]";
    }

}
