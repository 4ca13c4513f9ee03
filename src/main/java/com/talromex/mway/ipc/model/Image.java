/*
 * A public-field, serializable record for one image that sorts by imageId.
 */
package com.talromex.mway.ipc.model;

import java.io.Serializable;

public class Image implements Comparable<Image>, Serializable {

    public String path;

    public String imageType;

    public String generateCameraId;

    public String imageId;

    public String imageTime;

    public String imageDate;

    @Override
    public int compareTo(Image other) {
        // The reversed operands give descending order, so id "b" sorts before "a". A null imageId
        // on either side throws NullPointerException.
        return other.imageId.compareTo(imageId);
    }

}
