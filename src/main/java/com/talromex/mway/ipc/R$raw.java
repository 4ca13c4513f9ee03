/*
 * Ids of the raw resource files, which Resources.openRawResource reads as unprocessed byte
 * streams. All fourteen share type byte 0x06 and run from 0x00 to 0x0d in name order.
 */
package com.talromex.mway.ipc;

public final class R$raw {
    public static final int beep=0x7f060000;
    public static final int busy=0x7f060001;
    public static final int call_failed=0x7f060002;
    public static final int callwait=0x7f060003;
    public static final int codeprojectssl=0x7f060004;
    public static final int country_code=0x7f060005;
    public static final int country_list=0x7f060006;
    public static final int feedback_terms_of_service=0x7f060007;
    public static final int open_source_software_notice=0x7f060008;
    public static final int privacypolicy=0x7f060009;
    public static final int ring=0x7f06000a;
    public static final int ringback=0x7f06000b;
    public static final int term=0x7f06000c;
    public static final int terms_of_service=0x7f06000d;
}
