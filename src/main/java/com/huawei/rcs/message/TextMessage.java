/*
 * Represents a text message whose stored content is either plain text or a JSON object carrying a
 * body field, parsed lazily into jsonBody on first read. getBody and getTextParam both go through
 * initJson, so the parsed form is built once and reused. reSend and reSendExt pick a delivery path
 * by chat type. Chat type 1 uses the platform SmsManager when getType() is 0 and Messaging
 * otherwise, and chat type 2 first resolves a group subject. Only reSend handles chat type 3,
 * passing the group member numbers to Messaging. getLastestSms reads the newest SmsTable.Sms row
 * of a peer's thread.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends Message {
	/**
	 * Cached parse of content. It is transient, so it is not serialized and initJson rebuilds it
	 * on the next read.
	 */
	private transient JSONObject jsonBody;

	protected TextMessage(long id, boolean flag, PeerInfo from,
			String globalXid, String globalDate, int status, int chatType) {
		super(id, flag, from, globalXid, globalDate, status, chatType);
	}

	protected TextMessage(long id, boolean flag, PeerInfo from,
			String globalXid, String globalDate, String body, int chatType) {
		// Status is fixed to 1 for messages built with a body.
		super(id, flag, from, globalXid, globalDate, 1, chatType);
		content = body;
	}

	/**
	 * Runs only while jsonBody is null and content is non-empty, so the first call fixes the
	 * parsed form. Content such as {"body":"hi"} is kept as parsed. Plain hello, or an object
	 * without a body key such as {"a":1}, is wrapped as {"body": original content}.
	 */
	private void initJson() {
		if (jsonBody == null && !TextUtils.isEmpty(content)) {
			try {
				jsonBody = new JSONObject(content);
				if (jsonBody.optString("body", null) == null) {
					jsonBody = new JSONObject();
					try {
						jsonBody.put("body", content);
					} catch (JSONException e) {
						LogApi.e(TAG, "initJson catch JSONException : "
								+ e.getMessage());
					}
				}
			} catch (JSONException e) {
				jsonBody = new JSONObject();
				try {
					jsonBody.put("body", content);
				} catch (JSONException exception) {
					LogApi.e(TAG, "initJson catch JSONException : "
							+ exception.getMessage());
				}
			}
		}
	}

	protected static Message getLastestSms(String peerNick) {
		LogApi.d(TAG, "getLastestSms " + peerNick);
		long threadId = MessageStore.getInstance().getOrCreateThreadId(peerNick);

		// Selects rows of the peer's thread that have an address and whose service_center does not
		// match the pattern rcs.%.
		String where = "address is not null and thread_id = "
				+ threadId
				+ " and service_center not like 'rcs.%'";

		Cursor cursor = null;
		List<Message> uriStrs = new ArrayList<Message>(1);
		try {
			cursor = MessagingApi.appContext.getContentResolver().query(
					SmsTable.Sms.contentUri, null, where, null,
					"_id" + " DESC limit 1");
			MessageStore.readMessagesFromCursor(uriStrs, cursor, false);
			LogApi.d(TAG, "getLastestSms cursor size:" + cursor.getCount()
					+ ",message size:" + uriStrs.size());
		} catch (Exception e) {
			LogApi.e(TAG, "getLastestSms error", e);
		} finally {
			if (cursor != null) { 
				cursor.close(); 
			}
		}

		if (!uriStrs.isEmpty()) {
			return (Message) uriStrs.get(0);
		}
		return null;
	}

	@Override
	public String getBody() {
		initJson();
		// jsonBody stays null only for null or empty content, and then content is returned as is.
		// Once parsed, the body key is always present.
		return jsonBody != null ? jsonBody.optString("body", "") : content;
	}

	public String getContent() {
		return getBody();
	}

	/**
	 * Returns null for an empty key, for empty content and for keys absent from the parsed JSON.
	 * Wrapped plain text has only the key body.
	 */
	public String getTextParam(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		initJson();
		String value = null;
		if (jsonBody != null) {
			value = jsonBody.optString(key, null);
		}
		return value;
	}

	@Override
	public void reSend(Context context) {
		Messaging messaging;
		long id;
		messaging = Messaging.getInstance();
		id = getMsgId();
		String globalId = this.getGlobalMsgId();
		// Nothing is resent unless the id is positive and a Messaging instance exists. Chat types
		// other than 1, 2 and 3 do nothing.
		if (id > 0 && messaging != null) {
			switch (getChatType()) {
			case 1:
				if (getType() == 0) {
					LogApi.i(TAG, "reSendSMS");
					SmsManager smsmanager = SmsManager.getDefault();
					// divideMessage splits the text into single-SMS parts. The multipart send
					// passes no sent or delivery intents, so no outcome is reported back here.
					ArrayList<String> list = smsmanager.divideMessage(content);
					try {
						smsmanager.sendMultipartTextMessage(this.getPeer()
								.getNumber(), null, list, null, null);
					} catch (Exception e) {
						LogApi.i(TAG, "reSendSMS error" + e.getMessage());
					}
				} else {
					// If a file message exists for this id, the resend is handed to it and returns
					// early, so Messaging is not called for the text.
					FileMessage fileMessage = MessageStore.getInstance()
							.getFileMessageByMsgId(id, 1);
					if (fileMessage != null) {
						LogApi.i(TAG, "resend single location by file.");
						fileMessage.reSend(context);
						return;
					}
					LogApi.i(TAG, "number = " + this.getPeer().getNumber());
					messaging.resendTextMessage(this.getPeer().getNumber(),
							content, id, serviceKind);
				}
				break;
			case 2:
				// The subject comes from the group thread of this message; when it is null,
				// nothing is sent.
				String groupName = ChatGroupTable.getChatGroupSubject(context,
						GroupMessageDb
								.getGroupThreadIdByMsgId(context, id));
				LogApi.i(TAG, "groupName = " + groupName);
				if (groupName != null) {
					FileMessage fileMessage = MessageStore.getInstance()
							.getFileMessageByMsgId(id, 2);
					if (fileMessage != null) {
						LogApi.i(TAG, "resend group location by file.");
						fileMessage.reSend(context);
						return;
					}
					LogApi.i(TAG, "resend group message.");
					messaging.resendGroupTextMessage(groupName, id, content);
				}
				break;
				
			case 3:
	            long threadId = GroupMessageDb.getGroupThreadIdByMsgId(context, id);
	            // The member numbers of the group thread go to resendMassTextMessage together with
	            // the global id.
	            List numbers = GroupMessageDb.getGroupMemberNumbers(threadId);
	            messaging.resendMassTextMessage(threadId, id, content, numbers, globalId);
	            break;
			}
		}
	}

	/**
	 * Follows the same routing as reSend for chat types 1 and 2, but without the file-message
	 * check, and calls the Ext resend methods of Messaging. Chat type 3 does nothing here.
	 */
	public void reSendExt(Context context) {
		Messaging messaging;
		long id;
		messaging = Messaging.getInstance();
		id = getMsgId();
		this.getGlobalMsgId();
		if (id > 0 && messaging != null) {
			switch (getChatType()) {
			case 1:
				if (getType() == 0) {
					LogApi.i(TAG, "reSendSMS");
					SmsManager smsmanager = SmsManager.getDefault();
					ArrayList<String> list = smsmanager.divideMessage(content);
					try {
						smsmanager.sendMultipartTextMessage(this.getPeer()
								.getNumber(), null, list, null, null);
					} catch (Exception e) {
						LogApi.i(TAG, "reSendSMS error" + e.getMessage());
					}
				} else {
					LogApi.i(TAG, "number = " + this.getPeer().getNumber());
					messaging.resendTextMessageExt(this.getPeer().getNumber(),
							content, id, serviceKind);
				}
				break;
			case 2:
				String groupName = ChatGroupTable.getChatGroupSubject(context,
						GroupMessageDb
								.getGroupThreadIdByMsgId(context, id));
				LogApi.i(TAG, "groupName = " + groupName);
				if (groupName != null) {
					messaging.resendGroupTextMessageExt(groupName, id, content);
				}
				break;
			}
		}
	}

	/**
	 * Replaces content only; a jsonBody already parsed from earlier content is kept.
	 */
	protected void setContent(String body) {
		content = body;
	}
}
