package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * Where a contact search matched: the text it matched in and the range [start, end) of the match
 * in it, which a list highlights (0 to 0 when nothing is to be highlighted).
 */
public class SearchMatchInfo implements Serializable {
    private final String text;
    private final int start;
    private final int end;

    public SearchMatchInfo(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
