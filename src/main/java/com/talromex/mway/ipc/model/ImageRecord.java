/*
 * Serializable image entry with public fields, ordered so that larger imageId strings sort first.
 */
package com.talromex.mway.ipc.model;

import java.io.Serializable;

public class ImageRecord implements Serializable, Comparable{
    private static final long serialVersionUID = -6820706072836514970L;
    public String generateCameraId;
    public String imageId;
    public String imageTime;
    public String imageDate;
    public String path;
    public String imageType;

    /**
     * Reverse lexical order on imageId, so "9" sorts before "10". A null imageId throws
     * NullPointerException, and a non-ImageRecord argument to compareTo throws ClassCastException.
     */
    public int compareByImageId(ImageRecord another) {
        return another.imageId.compareTo(this.imageId);
    }

    @Override
    public int compareTo(Object another) {
        return compareByImageId((ImageRecord) another);
    }
}
