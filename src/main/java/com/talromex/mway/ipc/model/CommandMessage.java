/*
 * Models one control command, made of a command type, an op code and nine string parameters. It
 * turns the command into a small XML document, which sendTextTo delivers as a page-mode text
 * message to a number. A process-wide sequence counter stamps each built document, and the
 * TextMessage returned by the send is kept on the instance and readable through getTextMessage.
 */
package com.talromex.mway.ipc.model;

import android.content.Intent;

import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.TextMessage;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;

public class CommandMessage {
    private int cmdType;
    /**
     * Shared by every instance and starting at 1. Each buildXml call takes the next value,
     * including calls made only to inspect the XML, so the sequence numbers that are sent can
     * skip.
     */
    private static int sequence = 1;
    private int opCode;

    /**
     * Public, static and not final, so an assignment anywhere changes the value for every reader
     * in the process. This class itself reads none of these constants.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_CALLING = 1;
    public static int STATE_RINGING = 2;
    public static int STATE_CONNECTED = 3;
    public static int STATE_ENDED = 4;

    public static int MODE_NORMAL = 0;
    public static int MODE_PAGE = 1;

    public static String DEFAULT_TEXT = "";
    public static String DEFAULT_LABEL = "";
    public static int LEVEL_LOW = 0;
    public static int LEVEL_MEDIUM = 1;
    public static int LEVEL_HIGH = 2;
    public static int LEVEL_CRITICAL = 3;

    public static String NOTE_A = "";
    public static String NOTE_B = "";
    public static String NOTE_C = "";
    public static String NOTE_D = "";

    public static int FLAG_OFF = 0;
    public static int FLAG_ON = 1;

    private String param1 = "";
    private String param2 = "";
    private String param3 = "";
    private String param4 = "";
    private String param5 = "";
    private String param6 = "";
    private String param7 = "";
    private String param8 = "";
    private String param9 = "";
    private TextMessage textMessage;

    /**
     * cmdType and opCode start at -1, which buildXml writes out literally if they are never set.
     */
    public CommandMessage() {
        this.cmdType = -1;
        this.opCode = -1;
        this.param1 = "";
        this.param2 = "";
        this.param3 = "";
        this.param4 = "";
        this.param5 = "";
        this.param6 = "";
        this.param7 = "";
        this.param8 = "";
        this.param9 = "";
    }

    /**
     * Each null parameter becomes an empty string, so buildXml renders an empty element such as
     * <Param3></Param3> instead of the text null.
     */
    public CommandMessage(int cmdType, int opCode, String param1,
            String param2, String param3, String param4, String param5,
            String param6, String param7, String param8, String param9) {
        this.cmdType = cmdType;
        this.opCode = opCode;
        if (param1 == null) {
            this.param1 = "";
        } else {
            this.param1 = param1;
        }
        if (param2 == null) {
            this.param2 = "";
        } else {
            this.param2 = param2;
        }
        if (param3 == null) {
            this.param3 = "";
        } else {
            this.param3 = param3;
        }
        if (param4 == null) {
            this.param4 = "";
        } else {
            this.param4 = param4;
        }
        if (param5 == null) {
            this.param5 = "";
        } else {
            this.param5 = param5;
        }
        if (param6 == null) {
            this.param6 = "";
        } else {
            this.param6 = param6;
        }
        if (param7 == null) {
            this.param7 = "";
        } else {
            this.param7 = param7;
        }
        if (param8 == null) {
            this.param8 = "";
        } else {
            this.param8 = param8;
        }
        if (param9 == null) {
            this.param9 = "";
        } else {
            this.param9 = param9;
        }
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public void setTextMessage(TextMessage textMessage) {
        this.textMessage = textMessage;
    }

    /**
     * Builds the XML once, so this send consumes one sequence number. It passes an Intent whose
     * isPageMode extra is true to the conversation found for remote. The returned TextMessage
     * replaces any earlier one in the field, and its key id tags both log lines.
     */
    public void sendTextTo(String remote) {
        String message = buildXml();
        Intent intent = new Intent();
        intent.putExtra("isPageMode", true);
        textMessage = MessageConversation
                .getConversationByNumber(remote)
                .sendText(message, intent);
        Logger2.logError("test Message[" + textMessage.getKeyId() + "]>>>: " + message);
        LogUtil.logInfo("Message[" + textMessage.getKeyId() + "]>>>: " + message);
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    /**
     * This and the other parameter setters store null as given, unlike the full constructor, and
     * buildXml then writes <Param1>null</Param1>.
     */
    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam6(String param6) {
        this.param6 = param6;
    }

    public String getParam6() {
        return param6;
    }

    public void setParam7(String param7) {
        this.param7 = param7;
    }

    public String getParam7() {
        return param7;
    }

    public void setParam8(String param8) {
        this.param8 = param8;
    }

    public String getParam8() {
        return param8;
    }

    public void setParam9(String param9) {
        this.param9 = param9;
    }

    public String getParam9() {
        return param9;
    }

    public TextMessage getTextMessage() {
        return textMessage;
    }

    /**
     * Produces a single line with no whitespace between elements. Example for a first call with
     * cmdType 3 and opCode 7:
     * <MsgHead><CmdType>3</CmdType><Seq>1</Seq></MsgHead><MsgBody><OpCode>7</OpCode><Param1></Param1>,
     * and so on up to Param9. Parameter values are appended without XML escaping, so callers must
     * keep <, > and & out of them.
     */
    public String buildXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

        buffer.append("<ControlMsg Version=\"1.0\">");

        buffer.append("<MsgHead>");
        buffer.append("<CmdType>" + cmdType + "</CmdType>");
        // Post-increment: the current value goes into this message and the counter moves on for
        // the next one.
        buffer.append("<Seq>" + (sequence++) + "</Seq>");
        buffer.append("</MsgHead>");

        buffer.append("<MsgBody>");

        buffer.append("<OpCode>" + opCode + "</OpCode>");
        buffer.append("<Param1>" + param1 + "</Param1>");
        buffer.append("<Param2>" + param2 + "</Param2>");
        buffer.append("<Param3>" + param3 + "</Param3>");
        buffer.append("<Param4>" + param4 + "</Param4>");
        buffer.append("<Param5>" + param5 + "</Param5>");
        buffer.append("<Param6>" + param6 + "</Param6>");
        buffer.append("<Param7>" + param7 + "</Param7>");
        buffer.append("<Param8>" + param8 + "</Param8>");
        buffer.append("<Param9>" + param9 + "</Param9>");

        buffer.append("</MsgBody>");

        buffer.append("</ControlMsg>");

        return buffer.toString();
    }
}
