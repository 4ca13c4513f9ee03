/*
 * Converts a numeric message type code into a short lowercase label for display or logging.
 */
package com.talromex.mway.ipc.utils;

public class MessageUtils {
    /**
     * Codes -1 to 8 and 10 to 17 have labels; any other value, including 9, comes back as its own
     * decimal text, so the result is never null.
     */
    public static String getMessageTypeText(int type) {
        String msgType;
        switch (type) {
            case 0:
                msgType = "sms";
                break;
            case 1:
                msgType = "text";
                break;
            case 2:
                msgType = "sys_text";
                break;
            case 3:
                msgType = "location";
                break;
            case 4:
                msgType = "file";
                break;
            case 5:
                msgType = "image";
                break;
            case 6:
                msgType = "voice";
                break;
            case 7:
                msgType = "video";
                break;
            case 8:
                msgType = "vcard";
                break;
            case 10:
                msgType = "tips";
                break;
            case 11:
                msgType = "member_enter";
                break;
            case 12:
                msgType = "member_leave";
                break;
            case 13:
                msgType = "member_inivte";
                break;
            case 14:
                msgType = "group_inivte";
                break;
            case 15:
                msgType = "group_end";
                break;
            case 16:
                msgType = "clear_mark";
                break;
            case 17:
                msgType = "ip_message";
                break;
            // -1 is the only negative code with a label; other negatives fall to the default.
            case -1:
                msgType = "unknown";
                break;
            default:
                // For example, type 9 yields "9" and type 18 yields "18".
                msgType = String.valueOf(type);
                break;
        }
        return msgType;
    }
}
