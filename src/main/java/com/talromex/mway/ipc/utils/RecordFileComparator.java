/*
 * Orders recordings newest first, using the text between the last '_' and the last '.' of each
 * name and comparing it as a string in descending order.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.model.Videotape;

import java.util.Comparator;

public class RecordFileComparator implements Comparator {

    private int compareFileNameSuffix(Videotape videotape1, Videotape videotape2) {
        String suffix1, suffix2;
        try {
            String filename = videotape1.getVideotapeName();
            int sPos = filename.lastIndexOf("_");
            int ePos = filename.lastIndexOf(".");
            // If the name is null or has no '.', substring throws, and the last modified date is
            // used as the suffix instead.
            suffix1 = filename.substring(sPos + 1, ePos);
        } catch (Exception e) {
            e.printStackTrace();
            suffix1 = videotape1.getLastModifiedDate();
        }

        try {
            String filename = videotape2.getVideotapeName();
            int sPos = filename.lastIndexOf("_");
            int ePos = filename.lastIndexOf(".");
            suffix2 = filename.substring(sPos + 1, ePos);
        } catch (Exception e) {
            e.printStackTrace();
            suffix2 = videotape2.getLastModifiedDate();
        }
        // The arguments are swapped to sort in descending order: for suffixes "0101" and "0202"
        // the result is positive, so "0202" comes first.
        return suffix2.compareTo(suffix1);
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareFileNameSuffix((Videotape) object, (Videotape) object2);
    }
}
