/*
 * Maps integer message type codes to short label strings through one switch.
 */
package com.talromex.mway.ipc.utils;

/**
 * Convert im type to a readable name.
 */
public class MessageTypeNames {
	/**
	 * Codes -1 to 17, except 9, have fixed labels. Any other code, 9 included, comes back as its
	 * decimal text, so the result is never null. For example, 5 gives "image" and 9 gives "9".
	 */
	public static String typeName(int chatType) {
    	String name;
    	switch (chatType) {
    	case 4:
    		name = "file";
    		break;
    	case 5:
    		name = "image";
    		break;
    	case 3:
    		name = "location";
			break;
    	case 1:
			name = "text";
			break;
    	case 8:
			name = "vcard";
			break;
    	case 7:
    		name = "video";
    		break;
    	case 6:
    		name = "voice";
    		break;
    	case 2:
    		name = "sys_text";
    		break;
    	case 10:
    		name = "tips";
    		break;
    	case -1:
    		name = "unknown";
    		break;
    	case 0:
    		name = "sms";
    		break;
    	case 11:
    		name = "member_enter";
    		break;
    	case 12:
    		name = "member_leave";
    		break;
    	case 13:
    		name = "member_inivte";
    		break;
    	case 14:
    		name = "group_inivte";
    		break;
    	case 15:
    		name = "group_end";
    		break;
    	case 16:
    		name = "clear_mark";
    		break;
    	case 17:
    		name = "ip_message";
    		break;
		default:
			name = String.valueOf(chatType);
			break;
		}
		return name;
	}
}
