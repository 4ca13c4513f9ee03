/*
 * Java face of a native instant-messaging, file-share and SMS library: int constants name share
 * kinds, statuses, send modes and configuration keys, and static native methods do the actual work
 * on groups, messages, locations, mass sends and settings. imInital must run first: it loads three
 * native libraries and then starts the library through the private imInit. Values cross the native
 * boundary mostly as long session or chat ids, Strings and int results. SmsCtSendMsg is the one
 * class defined here for handing to native code; it pairs an SMS's settings with a callback for
 * its delivery report.
 */
package com.huawei.sci;

public class SciIm {

    public static final int SHARE_IMAGE                         =   0;
    public static final int SHARE_FILE                          =   1;
    public static final int SHARE_PTT                           =   2;
    public static final int SHARE_RECV_FAIL                     =   3;
    public static final int SHARE_SEND_FAIL                     =   3;

    /**
     * The sending and receiving statuses share the values 1 (in progress) and 2 (done), so a
     * stored status has to be read together with whether the share was outgoing or incoming.
     */
    public static final int SHARE_STATUS_SENDING                =   1;
    public static final int SHARE_STATUS_SEND_OK                =   2;
    public static final int SHARE_STATUS_ACCEPTED               =   0;
    public static final int SHARE_STATUS_RECEIVING              =   1;
    public static final int SHARE_STATUS_RECV_OK                =   2;
    public static final int SHARE_STATUS_REJECTED               =   4;
    public static final int SHARE_STATUS_CANCEL                 =   0;

    /**
     * Session reject reasons, with 0 used when no reason is given.
     */
    public static final int SESS_REJECT_NO_REASON				=	0;
    public static final int SESS_REJECT_SESS_END				=	1;

    /**
     * Chat types that tell one-to-one chats (0) from group chats (1).
     */
    public static final int CHAT_TYPE_SINGLE                    =   0;
    public static final int CHAT_TYPE_GROUP                     =   1;

    /**
     * Message report statuses run from the send result through delivery to display, and each has a
     * distinct number, so one int field can hold any of them.
     */
    public static final int   STATUS_SEND_OK                     =   0;
    public static final int   STATUS_SEND_FAILED                 =   1;
    public static final int   STATUS_DELIVER_OK                  =   2;
    public static final int   STATUS_DELIVER_FAILED              =   3;
    public static final int   STATUS_DISPLAY_OK                  =   4;

    /**
     * Send modes run from 0 to 9, and imSendMsgG and imSendMsgSMS each take an int mode parameter.
     */
    public static final int	MODE_AUTO							=	0;	// select the best way by itself
    public static final int	MODE_PAGE							=	1;	// page mode only
    public static final int	MODE_SMS							=	2;
    public static final int	MODE_IP_SMS_TLI						=	3;
    public static final int	MODE_SESS							=	4;
    public static final int	MODE_FORCE_SMS						=	5;
    public static final int	MODE_OFFLINE_SMS					=	6;
    public static final int	MODE_OFF_STORE						=	7;
    public static final int	MODE_FORCE_SESS						=	8;
    public static final int	MODE_MASS							=	9;
    
    /**
     * IM_CFG_MINOR_BUTT equals Integer.MAX_VALUE (0x7fffffff), the largest int, which is far above
     * every major key below.
     */
    public static final int IM_CFG_MINOR_BUTT                   =   0x7fffffff;
    /**
     * Configuration keys are hexadecimal ints counting up from 0x0. getCfgValue and setCfgValue
     * address a setting by an int module and an int type and exchange its value as a String, so
     * every setting value travels as text.
     */
    public static final int IM_CFG_MAJOR_SMS_PREFERRED_DOVER_IP    =   0x0;
    public static final int IM_CFG_MAJOR_SMS_MODE                  =   0x1;
    public static final int IM_CFG_MAJOR_SMS_CT_MAX_MSG_SIZE       =   0x2;
    public static final int IM_CFG_MAJOR_IM_MODE                  	=   0x3;
    public static final int IM_CFG_MAJOR_IM_IS_SUP_QUICK_MODE      =   0x4;
    public static final int IM_CFG_MAJOR_IM_MAX_PAGE_MSG_SIZE      =   0x5;
    public static final int IM_CFG_MAJOR_IM_IS_SUP_OFFLINE_SEND    =   0x6;
    public static final int IM_CFG_MAJOR_IM_GROUP_FACTORY          =   0x7;
    public static final int IM_CFG_MAJOR_IM_GROUP_IS_SUP_PERM      =   0x8;
    public static final int IM_CFG_MAJOR_NEED_DELIVER_NTY          =   0x9;
    public static final int IM_CFG_MAJOR_NEED_DISPLAY_NTY          =   0xa;
    public static final int IM_CFG_MAJOR_REFUSE_DISPLAY_NTY        =   0xb;
    public static final int IM_CFG_MAJOR_COMPOSING_TIMEOUT_LEN     =   0xc;
    public static final int IM_CFG_MAJOR_COMPOSING_REFRESH_TIMEOUT_LEN   =   0xd;
    public static final int IM_CFG_MAJOR_COMPOSING_RECV_REFRESH_DELAY_TIME_LEN             =   0xe;
    public static final int IM_CFG_MAJOR_SHARE_MAX_IMAGE_SIZE      =   0xf;
    public static final int IM_CFG_MAJOR_SHARE_MAX_FILE_SIZE       =   0x10;
    public static final int IM_CFG_MAJOR_SHARE_IS_SUP_OFFLINE      =   0x11;
    public static final int IM_CFG_MAJOR_SHARE_IS_SUP_AT_2G        =   0x12;
    public static final int IM_CFG_MAJOR_SHARE_IS_SUP_ICON         =   0x13;
    public static final int IM_CFG_MAJOR_USER_AGENT                =   0x14;
    public static final int IM_CFG_MAJOR_SILENCE                   =   0x15;
    public static final int IM_CFG_MAJOR_SYS_NOTIFY_TYPE           =   0x16;
    public static final int IM_CFG_MAJOR_CPIM_ANONYMOUS            =  	0x17;
    public static final int IM_CFG_MAJOR_GROUP_AUTO_ACCEPT         =  	0x18;
    public static final int IM_CFG_MAJOR_FILE_AUTO_ACCEPT          =  	0x19;
    public static final int IM_CFG_MAJOR_GROUP_REPORT              =  	0x1a;
    public static final int IM_CFG_MAJOR_IM_MSG_TECH               =  	0x1b;
    public static final int IM_CFG_MAJOR_IM_STANDALONE_MSG         =   0x1c;   
    public static final int IM_CFG_MAJOR_IS_SUP_IM_EXT			   =  	0x1d;
    public static final int IM_CFG_MAJOR_GROUP_DEPARTED            =  	0x1e;
    public static final int IM_CFG_MAJOR_IM_USE_BASE64             =  	0x1f;
    public static final int IM_CFG_MAJOR_IM_PAGE_TO_LARGE_RULE     =  	0x20;
    public static final int IM_CFG_MAJOR_GROUP_WITH_PARTP_LIST     =  	0x21;
    public static final int IM_CFG_MAJOR_IS_SUP_FILE_RESUME		   =  	0x22;
    public static final int IM_CFG_MAJOR_REJECT_INVITATION_WEHN_EXIT_GROUP = 0x24;
    public static final int IM_CFG_MAJOR_GROUP_PARTP_LEAVE_IN_FULL_NTY		= 0x25;
    public static final int IM_CFG_MAJOR_IM_FT_HTTP_CS_URI			=	0x26;
    public static final int IM_CFG_MAJOR_IM_FT_HTTP_CS_USER		=	0x27; 
    public static final int IM_CFG_MAJOR_IM_FT_DEFAULT_MECH		=	0x28; 


    /**
     * Each library is handed to SciSys.loadLib before imInit is called, so all three are in place
     * before the first native call. The method returns imInit's int result unchanged, and because
     * imInit is private, this method is the only way to reach it from outside the class.
     */
    public static int imInital() {
        SciSys.loadLib("hw_media");
        SciSys.loadLib("im");
        SciSys.loadLib("sci_im");

        return imInit();
    }

    private static native int imInit();
    public static native int imDestroy();
    /**
     * Participant-list ids for a chat come back as longs, and the C and S forms are separate
     * native entries with the same signature.
     */
    public static native long imGetPartpLstIdC(long chatId);
    public static native long imGetPartpLstIdS(long chatId);
    /**
     * Group management calls take a session or chat id plus the group's subject or a member
     * address and return an int. The X forms of adding and removing a member take a long chat_id_x
     * in place of the String address, and imCreateGroupX adds several String fields.
     */
    public static native int imCreateGroup(long sess_id, String subject, long chat_id, long[] members);
    public static native int imCreateGroupX(long sess_id, String subject, long chat_id, String chat_id_x, String email, String nickname, String purpose, 
    		String fixed_members, long[] members);
    public static native int imReCreatePubGroup(long sess_id, String subject, String new_subject, String desc, long[] members);
    public static native int imDeleteGroup(long sess_id, String subject);
    public static native int imAddMember(long sess_id, String addr);
    public static native int imAddMemberX(long sess_id, long chat_id_x);
    public static native int imRemoveMember(long sess_id, String addr);
    public static native int imRemoveMemberX(long sess_id, long chat_id_x);
    public static native int imTransferChairmanRight(long sess_id, String addr);
    /**
     * An invitation answer identifies the invitation by chat id, subject and sender address.
     */
    public static native int imInviteAccept(long chat_id, String subject, String sender);
    public static native int imInviteDecline(long chat_id, String subject, String sender);
    /**
     * Each delivery or display notification setter takes a boolean and returns an int, and each
     * matching getter returns a boolean.
     */
    public static native int imSetSentDeli(boolean SendDeli);
    public static native boolean imGetSentDeli();
    public static native int imSetSentDisp(boolean SendDisp);
    public static native boolean imGetSentDisp();
    public static native int imSetRefuseSentDisp(boolean RefuseSendDisp);
    public static native boolean imGetRefuseSentDisp();
    /**
     * imReadMsg receives all of its message fields as Strings, including the time, the location
     * and the cell id.
     */
    public static native int imReadMsg(String from, String msg_id, String time, String xml, String disLocation, String disCellId);
    /**
     * One-to-one sends take a session id and a subject, while group sends take a chat id. msg_id
     * is a long in imSendGrpMsg but a String in imSendGrpMsgG and imSendMsgG. mediaSize is a long
     * in imSendFileMsgExt but an int in imSendGrpMsgExt.
     */
    public static native int imSendMsg(long sessId, String subject, String msg, int MsgType);
    public static native int imSendFileMsgExt(String contri_uri, String msg, long mediaSize, String msg_id, String mediaType, String originalName, int msg_type, long interval);
    public static native int imSendGrpMsg(long chat_id, long msg_id, String msgBody);
    public static native int imSendGrpMsgExt(long sess_id, long chat_id,String subject, String msgBody, String mediaType,int mediaSize);
    public static native int imSendGrpMsgG(long sess_id, long chat_id, String msg, String msg_id, int msgIdMode);
    public static native int imSendMsgG(long sess_id, String subject, String from, String to, int mode, String time, String content_type, String msg, String msg_id, int msgType);
    /**
     * imSendMsgSMS passes the time as a long, whereas imSendMsgG passes it as a String.
     */
    public static native int imSendMsgSMS(long sess_id, String subject, String from, String to, int mode, long msg_type, long sub_type, long time,
    		String content_type, String msg, String msg_id, String smsc);
    /**
     * smsCtSendMsg takes the receiving address, the body and a SmsCtSendMsg instance, and
     * smsCtGetMaxMsgLen returns the length limit as an int.
     */
    public static native int smsCtSendMsg(String rcv_addr,String msgBody,SmsCtSendMsg SmsCtSendMsg);
    public static native int smsCtGetMaxMsgLen();
    /**
     * Global group and message ids come back as Strings, and the plain and Ext message-id forms
     * are separate native entries.
     */
    public static native String imGenerateGlobalGrpId();
    public static native String imGenerateGlobalMsgId();
    public static native String imGenerateGlobalMsgIdExt();

    /**
     * Every location value, latitude and longitude included, is passed as a String, so callers
     * format coordinates as text before the call.
     */
    public static native int imSendRcsLoc(long chat_id, String location_type, String label, String address,
    		String latitude, String longitude, String purl, String pmsg, String souce, String fmt_mode, String isMap);
    public static native int imSendLocPos(long chat_id, String label, String address);
    public static native int imSendLocPosG(long chat_id, String label, String address, String msg_id, int dtsendMsgIdMode);
    public static native int imSendGrpRcsLoc(long chat_id, long msg_id, String location_type, String label,
    		String address, String latitude, String longitude);
    /**
     * A one-to-one composing status names only the contributor address, while the group form in
     * imSendGroupCompStatus also takes a boolean idle flag.
     */
    public static native int imSendCompStatus(String contri_addr);
    /**
     * A group is left or dismissed either by numeric chat id plus chat_id_x, or purely by String
     * ids with the participant list passed as a single String.
     */
    public static native int imDismissGroup(long chat_id, String chat_id_x);
    public static native int imDismissGroupByGlobalId(String chat_id_x, String global_lst_id, String partic_lst_id, String partic_lst);
    public static native int imExitGroupX(String chat_id_x, String global_lst_id, String partic_lst_id, String partic_lst);
    public static native int imExitGroup(long chat_id, String chat_id_x);
    public static native int imSendGroupCompStatus(String componsing_for_address, boolean isIdle);
    public static native int imModifySubject(long chat_id, String newSubject);
    public static native int imModifyDispName(long chat_id, String newDispName);
    /**
     * For a mass send, timeToSendTry is a long while the start and end of the send window are
     * Strings, and msgBodyLength is passed separately from msgBody.
     */
    public static native int imSendMassMsg(long session_id, String subject, String msgBody,
    		String bcc, int MsgType, long timeToSendTry, String timeToSendStart, String timeToSendEnd,
    		String fallBackSms, String msgId, int msgBodyLength);
    public static native int imChatLeave(String uri);
    public static native int subConfList();
    public static native int imClearRecord(String l_uri);
    /**
     * Invitation answers are keyed by a handle and a chat id, and a rejection also carries a long
     * reason and a refuse String.
     */
    public static native int groupInviteAccept(long handle, long chat_id, String subject, String uri);
    public static native int groupInviteReject(long handle, long chat_id, String subject, long reason,String refuse);
    public static native int setIMBackUpFlag(boolean fileBackupSwitch);
    public static native boolean getIMBackUpFlag();
    public static native boolean isSupOfflineSend();
    /**
     * convertGMTToUTC turns a String into a long, UTCToLocalTime turns a long into a String, and
     * UTCToLocalTimeSec returns a long.
     */
    public static native long convertGMTToUTC(String gmc);
    public static native String getCfgValue(int module, int type);
    public static native int setCfgValue(int module, int type, String value);
    public static native String getGlobalMsgIdBySessId(long sess_id);
    public static native int getImSessionStartMode();
    /**
     * Groups can be listed with getGroupCount, and getGroupByIndex returns a long for each int
     * index.
     */
    public static native int getGroupCount();
    public static native long getGroupByIndex(int iIndex);
    public static native String UTCToLocalTime(long time);
    public static native long UTCToLocalTimeSec(long time);
    /**
     * Share limits and switches are read from native code: sizes and the video-share time come
     * back as longs, and capability checks as booleans.
     */
    public static native boolean imShareIsAutoAccept();
    public static native long imShareGetMaxImageSize();
    public static native long imShareGetMaxFileSize();
    public static native long imShareGetWarnFileSize();
    public static native boolean imShareIsSupAt2G();
    public static native long imShareGetMaxTimeVideoShare();
    public static native boolean imShareIsSupOffline();
    public static native long imShareGetWarnImageSize();
    /**
     * Listener type taken by smsCtSendMsg. DeliOra receives a message id and an int status.
     * It also carries the message the native send reads; subclasses override DeliOra for the
     * report.
     */
    public static class SmsCtSendMsg{
        /**
         * Each field has a setter but no getter, so no Java code here reads the values back, and
         * every setter overwrites its field without any checks.
         */
        private byte[] array;
        private int dataCoding;
        private int longMsgId;
        private int longMsgSeq;
        private int longMsgSum;
        private int msgClass;
        private int msgLen;
        private int priority;
        private boolean requestDeliverReport;
        /**
         * Times are held as Strings and are never parsed on the Java side.
         */
        private String scheduleDeliverTime;
        private String smsMsg;
        private String validEndTime;

        /**
         * The body is empty, so an instance whose DeliOra is not overridden drops every delivery
         * report.
         */
        public void DeliOra(String msg_id, int msg_stastus) {
        }

        /**
         * The array reference is stored, not a copy, so later writes to the caller's array change
         * what this object holds.
         */
        public void setarray(byte[] array) {
            this.array = array;
        }

        public void setDataCoding(int dataCoding) {
            this.dataCoding = dataCoding;
        }

        public void setLongMsgId(int longMsgId) {
            this.longMsgId = longMsgId;
        }

        public void setLongMsgSeq(int longMsgSeq) {
            this.longMsgSeq = longMsgSeq;
        }

        public void setLongMsgSum(int longMsgSum) {
            this.longMsgSum = longMsgSum;
        }

        public void setMsgClass(int msgClass) {
            this.msgClass = msgClass;
        }

        public void setMsgLen(int msgLen) {
            this.msgLen = msgLen;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setRequestDeliverReport(boolean requestDeliverReport) {
            this.requestDeliverReport = requestDeliverReport;
        }

        public void setScheduleDeliverTime(String scheduleDeliverTime) {
            this.scheduleDeliverTime = scheduleDeliverTime;
        }

        public void setSmsMsg(String smsMsg) {
            this.smsMsg = smsMsg;
        }

        public void setValidEndTime(String validEndTime) {
            this.validEndTime = validEndTime;
        }
    }
}
