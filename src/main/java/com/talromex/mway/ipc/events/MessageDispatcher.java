/*
 * Routes incoming messages from the messaging SDK and announces the results to listeners.
 * dispatchIncomingMessage takes the Message from an Intent's "message" extra. Text messages from
 * peer "SYS" go through a JSON notification path, and every text message goes through an XML
 * control path. Image messages go through a file move. The XML path parses the content with SAX
 * into a CommandMessage, and handleControlMessage chooses an action by its command type, writing
 * through DMManager, ImageCache or ItemManager. Results reach the screens through one static list
 * of MessageListener objects, which each notify method walks in registration order on the caller's
 * thread.
 */
package com.talromex.mway.ipc.events;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.TextMessage;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.ItemManager;
import com.talromex.mway.ipc.dm.SnapshotCache;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.parser.ControlMsgHandler;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.IntParser;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.CallScheduler;
import com.talromex.mway.ipc.utils.MessageTypeNames;
import com.talromex.mway.ipc.utils.StorageUtils;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MessageDispatcher {
    /**
     * parseNotification fills these two fields and dispatchIncomingMessage reads them straight
     * after. They keep the last parsed values until the next "SYS" message, and both are null
     * after a failed parse.
     */
    private static String notificationTitle;
    private static String notificationContent;
    /**
     * A raw list of MessageListener objects, cast on each read. A listener added twice gets each
     * event twice, and removeListener drops one entry.
     */
    private static List listeners = Collections.synchronizedList(new ArrayList());

    public MessageDispatcher() {
    }

    public static void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each notify method calls one callback on every registered listener, synchronously and in the
     * order they were added. A listener that throws ends the loop, so the listeners after it miss
     * that event.
     */
    public static void notifyAlarmMessageChanged() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            MessageListener current = (MessageListener)iterator.next();
            current.onAlarmMessageChanged();
        }

    }

    public static void notifySystemInfoMessageChanged() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            MessageListener current = (MessageListener)iterator.next();
            current.onSystemInforMessageChanged();
        }

    }

    public static void notifyMessageDismiss() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            MessageListener current = (MessageListener)iterator.next();
            current.onMessageDismiss();
        }

    }

    public static void notifyChangeToShowRedPoint() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            MessageListener current = (MessageListener)iterator.next();
            current.onChangeToshowRedPoint();
        }

    }

    public static void notifyAlarmImageReceived() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            MessageListener current = (MessageListener)iterator.next();
            current.onAlarmImageReceived();
        }

    }

    /**
     * Logs "Message[keyId, typeName] status: <status>" to both loggers. It then passes the Context
     * and Message unchanged to each listener's onMessageStatusChanged. An Intent with no "message"
     * extra does nothing.
     */
    public static void dispatchMessageStatus(Context context, Intent intent) {
        Message message = (Message)intent.getSerializableExtra("message");
        if (null != message) {
            int type = message.getType();
            String prefix = "Message[" + message.getKeyId() + ", " + MessageTypeNames.typeName(type) + "] status: ";
            Logger2.logError(prefix + message.getStatus());
            LogUtil.logInfo(prefix + message.getStatus());

            for(int i = 0; i < listeners.size(); ++i) {
                MessageListener listener = (MessageListener)listeners.get(i);
                listener.onMessageStatusChanged(context, message);
            }

        }
    }

    /**
     * Type 1 is cast to TextMessage and type 5 to ImageMessage, so the SDK's type code must match
     * the object's class. Any other type is only logged with the bare prefix. receiveTime is used
     * only as the timestamp of a "SYS" notification item.
     */
    public static void dispatchIncomingMessage(Context context, Intent intent, String receiveTime) {
        Message message = (Message)intent.getSerializableExtra("message");
        if (null != message) {
            int type = message.getType();
            String prefix = "Message[" + message.getKeyId() + ", " + MessageTypeNames.typeName(type) + "]<<<: ";
            TextMessage textMessage;
            ImageMessage imageMessage;
            switch(type) {
                case 1:
                    textMessage = (TextMessage)message;
                    // A text message from peer "SYS" carries JSON with "title" and "content". The
                    // red point is raised before parsing, so it shows even when the JSON is bad.
                    if (null != textMessage.getPeer().getName()) {
                        if (textMessage.getPeer().getName().equals("SYS")) {
                            notifyChangeToShowRedPoint();
                            parseNotification(textMessage.getContent());
                            // If parsing failed, the fields are null and no item is stored.
                            if (null != notificationTitle && null != notificationContent) {
                                ItemManager.createItem(context, receiveTime, notificationTitle, notificationContent, "yyy");
                                notifySystemInfoMessageChanged();
                            }
                        }
                    }

                    // "SYS" messages also continue here. If their content is not well-formed XML,
                    // handleTextMessage catches and prints the parse exception.
                    Logger2.logError(prefix + textMessage.getBody());
                    LogUtil.logInfo(prefix + textMessage.getBody());
                    handleTextMessage(context, textMessage);
                    break;
                case 5:
                    imageMessage = (ImageMessage)message;
                    Logger2.logError(prefix + imageMessage.getFileName());
                    LogUtil.logInfo(prefix + imageMessage.getFileName());
                    handleImageMessage(context, imageMessage);
                    break;
                default:
                    Logger2.logError(prefix);
                    LogUtil.logInfo(prefix);
            }

        }
    }

    /**
     * Moves the received file into the app's image folder under its bare name. Names starting
     * "icon_" are then treated as snapshots and all others as alarm pictures. A null or empty file
     * name is ignored.
     */
    private static void handleImageMessage(Context context, ImageMessage message) {
        String fileName = message.getFileName();
        if (null != fileName && !"".equals(fileName)) {
            try {
                // Strips the directory part, e.g. "/in/icon_cam_42.jpg" becomes "icon_cam_42.jpg".
                fileName = new File(fileName).getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The SDK keeps what it receives in its own folder; snapshots and alarm pictures are
            // read from the app's image folder.
            new File(message.getFileName()).renameTo(new File(StorageUtils.getImageDir(), fileName));
            if (fileName.startsWith("icon_")) {
                // The device id is the text between the last "_" and the last ".":
                // "icon_cam_42.jpg" gives "42". The cached snapshot for that id is then removed.
                String cameraDevId = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                Logger2.logError("got snapshot for camearDevId: " + cameraDevId);
                SnapshotCache.getInstance().removeSnapshot(cameraDevId);
            } else {
                // The alarm list shows the picture by the thumbnail the SDK made of it.
                String thumbnail = message.getPreviewfile();
                if (thumbnail != null) {
                    // The thumbnail takes the same bare name as the full picture, so one name
                    // finds both files in their two folders.
                    new File(thumbnail).renameTo(new File(StorageUtils.getImageThumbnailDir(), fileName));
                }
                // Listeners are told even when the SDK gave no thumbnail.
                notifyAlarmImageReceived();
            }
        }
    }

    /**
     * The flag is 1 when the raw body contains "<Param8" and 0 otherwise. Empty content is
     * skipped. Any failure in parsing, casting or handling is caught and printed, so the message
     * is dropped without any listener being told.
     */
    private static void handleTextMessage(Context context, TextMessage message) {
        String xml = message.getContent();
        boolean hasParam8 = message.getBody().contains("<Param8");
        if (!TextUtils.isEmpty(xml)) {
            try {
                ControlMsgHandler handler = new ControlMsgHandler();
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                // External entities in received content resolve to nothing
                xmlReader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                xmlReader.setContentHandler(handler);
                xmlReader.parse(new InputSource(new StringReader(xml)));
                // The parse result's data is cast to CommandMessage. A different type throws and
                // ends up in the catch below.
                CommandMessage controlMessage = (CommandMessage)handler.getResult().getData();
                // The TextMessage is attached so that handleControlMessage can read the sender's
                // number from its peer.
                controlMessage.setTextMessage(message);
                handleControlMessage(context, controlMessage, hasParam8 ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception in handleTextMessage" + e.toString());
            }

        }
    }

    /**
     * Command type 3 updates a device and is the only case that uses param8Flag. Type 5 with op
     * code 0 stores an alarm. Type 7 stores device info. Type 8 only refreshes the alarm
     * listeners, and any other type does nothing.
     */
    public static void handleControlMessage(Context context, CommandMessage message, int param8Flag) {
        System.out.println("Messagehandler line 159 controlMessage cmd Type() is " + message.getCmdType());
        switch(message.getCmdType()) {
            case 3:
                DMManager.getInstance().updateDevice(context, message, param8Flag);
                break;
            case 5:
                if (message.getOpCode() == 0) {
                    String number = message.getTextMessage().getPeer().getNumber();
                    String content = message.getParam1();
                    String imageName = message.getParam2();
                    String videotapeName = message.getParam3();
                    // Param4 holds the call state and is read with 0 as the fallback. A result of
                    // 1 maps to TYPE_CALL_NOT_ACCEPT, 2 maps to TYPE_CALL_ACCEPT, and any other
                    // result maps to TYPE_MESSAGE.
                    int callState = IntParser.parseIntOrDefault(message.getParam4(), 0);
                    String param7 = message.getParam7();
                    String param8 = message.getParam8();
                    System.out.println("MessageHandler line 173 param7 " + param7 + " param8: " + param8);

                    String messageType;
                    switch(callState) {
                        case 1:
                            messageType = AlarmMessage.TYPE_CALL_NOT_ACCEPT;
                            break;
                        case 2:
                            messageType = AlarmMessage.TYPE_CALL_ACCEPT;
                            break;
                        default:
                            messageType = AlarmMessage.TYPE_MESSAGE;
                    }

                    // The alarm is saved with the string "false" in that slot. Schedules are then
                    // checked with 1 and null, and listeners are told last.
                    ImageCache.saveAlarmMessage(context, number, messageType, String.valueOf(false), content, imageName, videotapeName);
                    CallScheduler.checkSchedules(context, 1, null);
                    notifyAlarmMessageChanged();
                }
            // Type 5 falls through to here and leaves the switch, so an op code other than 0 has
            // no effect.
            default:
                break;
            case 7:
                System.out.println("MessageHandler handlerNessMessage CMD_TYPE_VERSION line 164 param1:" + message.getParam1());
                DMManager.getInstance().saveDeviceInfo(context, message);
                // Device info is saved for every type-7 message, but the info record only when the
                // op code equals STATE_ENDED.
                if (message.getOpCode() == CommandMessage.STATE_ENDED) {
                    DMManager.getInstance().saveInfoRecord(context, message);
                }
                break;
            case 8:
                System.out.println("MessageHandler handlerNessMessage CMD_TYPE_CONTROL line 169 param1:" + message.getParam1());
                notifyAlarmMessageChanged();
        }

    }

    /**
     * Clears the title and content when the JSON is malformed or either key is
     * missing.
     */
    private static void parseNotification(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The title is assigned before the content key is read. If the read fails, the catch
            // resets both so they stay null together.
            notificationTitle = object.getString("title");
            notificationContent = object.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
            notificationTitle = null;
            notificationContent = null;
        }

    }
}
