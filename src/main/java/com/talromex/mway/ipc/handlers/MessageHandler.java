/*
 * Receives messages from the RCS messaging library and turns them into app actions. onNewMessage
 * takes the message from the intent, logs it and branches on its type: text messages are parsed as
 * XML by CameraMsgHandler into a ControlMessage and dispatched by command type in
 * handlerNewMessage, while image messages either clear a cached camera snapshot or announce an
 * alarm image. Commands reach DMManager, AlarmMessageManager and the notification helper, and
 * changes are announced to the static listener list. onMessageStatusChanged logs status updates
 * and forwards them to every listener.
 */
package com.talromex.mway.ipc.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.TextMessage;
import com.talromex.mway.ipc.interfaces.MessageListener;
import com.talromex.mway.ipc.managers.AlarmMessageManager;
import com.talromex.mway.ipc.managers.CameraPhotoManager;
import com.talromex.mway.ipc.managers.DMManager;
import com.talromex.mway.ipc.model.ControlMessage;
import com.talromex.mway.ipc.parser.CameraMsgHandler;
import com.talromex.mway.ipc.utils.CastUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.MessageUtils;
import com.talromex.mway.ipc.utils.NotificationUtil;
import com.talromex.mway.ipc.utils.WriteLogUtils;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MessageHandler {
    
    /**
     * Shared by all callers, with no duplicate check; it is iterated directly, so changing it
     * inside a callback throws ConcurrentModificationException.
     */
    private static ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();
    
    public static void add(MessageListener listener) {
        listeners.add(listener);
    }
    
    public static void remove(MessageListener listener) {
        listeners.remove(listener);
    }
    
    public static void onAlarmMessageChanged() {
        for(MessageListener listener : listeners) {
            listener.onAlarmMessageChanged();
        }
    }
    
    public static void onAlarmImageReceived() {
        for(MessageListener listener : listeners) {
            listener.onAlarmImageReceived();
        }
    }
    
    public static void onNewMessage(Context context, Intent options) {
    	Message message = (Message) options.getSerializableExtra("message");
        if (message != null) {
            int messageType = message.getType();
            // The prefix carries the message key id and a readable type name and goes both to the
            // log and to the log file.
            String logPrefix = "Message[" + message.getKeyId() + ", " + MessageUtils.getMessageTypeText(messageType) + "]<<<: ";
            switch (messageType) {
                case 1 :
                    // The casts depend on the library's type codes: 1 must be a TextMessage and 5
                    // an ImageMessage; other types are only logged.
                    TextMessage textMessage = (TextMessage) message;
                    LogHelper.e(logPrefix + textMessage.getBody());
                    WriteLogUtils.writeLog(logPrefix + textMessage.getBody());
                    handleTextMessage(context, textMessage);
                    break;
                case 5 :
                    ImageMessage imageMessage = (ImageMessage) message;
                    LogHelper.e(logPrefix + imageMessage.getFileName());
                    WriteLogUtils.writeLog(logPrefix + imageMessage.getFileName());
                    handleImageMessage(context, imageMessage);
                    break;
                default :
                    LogHelper.e(logPrefix);
                    WriteLogUtils.writeLog(logPrefix);
                    break;
            }
        }
    }

    private static void handleTextMessage(Context context,
            TextMessage textMessage) {
        String message = textMessage.getContent();
        // Null or empty content is skipped without logging.
        if (!TextUtils.isEmpty(message)) {
            try {
                CameraMsgHandler handler = new CameraMsgHandler();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // external entities are never loaded
                xr.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                xr.setContentHandler(handler);
                InputSource inputSource = new InputSource(new StringReader(
                        message));
                // Malformed XML or any other failure below is caught and only printed, and the
                // message is dropped.
                xr.parse(inputSource);
                // The parsed data is cast to ControlMessage; a null result or another type throws,
                // which the catch below absorbs.
                ControlMessage ctrlMsg = (ControlMessage) handler.getResult()
                        .getData();
                // The original text message is attached so handlerNewMessage can read the sender's
                // number from it.
                ctrlMsg.setTextMessage(textMessage);
                handlerNewMessage(context, ctrlMsg);
                
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception in handleTextMessage"
                        + e.toString());
            }
        }
    }

    private static void handleImageMessage(Context context, ImageMessage imageMessage) {
        String fileName = imageMessage.getFileName();
        // A null or empty file name is ignored.
        if (fileName != null && !"".equals(fileName)) {
            try {
                File file = new File(fileName);
                // Keeps only the bare name, so a path such as /x/y/icon_cam_7.png becomes
                // icon_cam_7.png.
                fileName = file.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileName.startsWith("icon_")) {
                // The device id is the text between the last underscore and the last dot:
                // icon_cam_7.png gives 7, and icon_ab12.jpg gives ab12.
                String cameraDevId = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                
                LogHelper.e("got snapshot for camearDevId: " + cameraDevId);
                CameraPhotoManager.getInstance().removePhotoCache(cameraDevId);
            } else {
                // Any image whose name does not start with icon_ is treated as an alarm picture.
                onAlarmImageReceived();
            }
        }
    }

    public static void onMessageStatusChanged(Context context, Intent options) {
        Message message = (Message) options.getSerializableExtra("message");
        if (message != null) {
            int messageType = message.getType();
            String logPrefix = "Message[" + message.getKeyId() + ", " + MessageUtils.getMessageTypeText(messageType) + "] status: ";
            LogHelper.e(logPrefix + message.getStatus());
            WriteLogUtils.writeLog(logPrefix + message.getStatus());
            for(MessageListener listener : listeners) {
    			listener.onMessageStatusChanged(context, message);
            }
        }
    }
    
	public static void handlerNewMessage(Context context,
			ControlMessage ctrlMsg) {
		System.out
				.println("Messagehandler line 159 controlMessage cmd Type() is "
						+ ctrlMsg.getCmdType());
		// Handles command types 3, 5, 7 and 8; any other type is ignored apart from the print
		// above.
		switch (ctrlMsg.getCmdType()) {
		case 3:
			DMManager.get().onInfoReceived(context, ctrlMsg);
			break;
		case 5:
			int opcode = ctrlMsg.getOpCode();
			// Only opcode 0 records an alarm; other opcodes leave the case with no effect.
			if (opcode != 0) {
				break;
			}
			// The sender comes from the attached text message, so a ControlMessage passed in
			// directly must carry one for this case.
			String msisdn = ctrlMsg.getTextMessage().getPeer().getNumber();
			String notificationMessage = ctrlMsg.getParam1();
			String imageName = ctrlMsg.getParam2();
			String videotapeName = ctrlMsg.getParam3();
			// The fourth parameter is read as an int with 0 as fallback; 1 maps to
			// call_not_accept, 2 to call_accept, and anything else, including 0 or unparsable
			// text, to message.
			int alarmTypeInt = CastUtils.cast(ctrlMsg.getParam4(), 0);
			String param7 = ctrlMsg.getParam7();
			String param8 = ctrlMsg.getParam8();
			System.out.println("MessageHandler line 173 param7 " + param7
					+ " param8: " + param8);
			String alarmType;
			switch (alarmTypeInt) {
			case 1:
				alarmType = "call_not_accept";
				break;
			case 2:
				alarmType = "call_accept";
				break;
			default:
				alarmType = "message";
				break;
			}
			// The alarm is stored before the notification and the listener call so that listeners
			// refreshing their view find the new record.
			AlarmMessageManager.add(context, msisdn, alarmType, String.valueOf(false),
					notificationMessage, imageName, videotapeName);
			NotificationUtil.alarmNotification(context);
			onAlarmMessageChanged();
			break;
		case 7:
			System.out
					.println("MessageHandler handlerNessMessage CMD_TYPE_VERSION line 164 param1:"
							+ ctrlMsg.getParam1());
			DMManager.get().onVersionInfoReceived(context, ctrlMsg);

			break;
		case 8:
			System.out
					.println("MessageHandler handlerNessMessage CMD_TYPE_CONTROL line 169 param1:"
							+ ctrlMsg.getParam1());
			// Control commands store nothing and only tell listeners to reload alarm messages.
			onAlarmMessageChanged();
			break;
		}
	}
}
