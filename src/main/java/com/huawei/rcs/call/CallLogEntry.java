package com.huawei.rcs.call;

/**
 * One line of the call log: the calls of one number, as {@link CallLogGroup} sums them up.
 * Call types are numbered as in Android's call log (1 incoming, 2 outgoing, 3 missed, 4 voicemail,
 * 5 rejected, 6 blocked).
 */
public final class CallLogEntry {
    public final String name;

    /** The numbers, separated by ",". */
    public final String number;

    public final String extra;

    /** "hh:mm" for a call of today, otherwise "MM-dd". */
    public final String date;

    /** The type of the latest call. */
    public final int type;

    public final String address;

    public final int contactId;

    /** The number of calls. */
    public final int count;

    public final String key;

    /** Missed or blocked calls marked "1". */
    public final int flaggedCount;

    public final int missedCount;

    public final int incomingCount;

    public final int outgoingCount;

    public final int blockedCount;

    public final int voicemailCount;

    public final int rejectedCount;

    /** The latest call's time, in ms since 1970. */
    public final long time;

    public CallLogEntry(String name, String number, String extra, String date, int type, String address,
            int contactId, int count, String key, int flaggedCount, int missedCount, int incomingCount,
            int outgoingCount, int blockedCount, int voicemailCount, int rejectedCount, long time) {
        this.name = name;
        this.number = number;
        this.extra = extra;
        this.date = date;
        this.type = type;
        this.address = address;
        this.contactId = contactId;
        this.count = count;
        this.key = key;
        this.flaggedCount = flaggedCount;
        this.missedCount = missedCount;
        this.incomingCount = incomingCount;
        this.outgoingCount = outgoingCount;
        this.blockedCount = blockedCount;
        this.voicemailCount = voicemailCount;
        this.rejectedCount = rejectedCount;
        this.time = time;
    }
}
