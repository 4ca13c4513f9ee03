/*
 * Exposes contact-card fields of a file message whose card data is a JSON string parsed into a
 * VCardEntry. Each getter loads the data through init on first use, while vCardJsonData is still
 * null, and then reads from the parsed entry. A getter returns null when no entry could be built.
 * reSend transfers the card file again through Messaging for chat types 1 and 2, unless the status
 * is 32 or checkShareFileError flags the file name.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

import java.util.List;

public class VcardMessage extends FileMessage {
	/**
	 * Stays null when the card data is null or empty, which makes every field getter return null.
	 */
	private VCardEntry vCardEntry;
	/**
	 * Null means not loaded yet. After setvCardJsonData it is at least the empty string, so init
	 * is not repeated.
	 */
	private String vCardJsonData;

	protected VcardMessage(long id, boolean flag, PeerInfo from,
			String globalXid, String globalDate, int chatType) {
		// The file type is fixed to 8.
		super(id, flag, from, globalXid, globalDate, 8, chatType);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public String getFamilyName() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null : vCardEntry.familyName;
	}

	public String getFirstName() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null : vCardEntry.firstName;
	}

	public String getHomeTel() {
		if (vCardJsonData == null) {
			init();
		}

		// Returns the first home number, or null for an empty list; getMobileTel and getWorkTel
		// pick their first entry the same way.
		return vCardEntry == null ? null
				: ((vCardEntry.homeTelList.size() > 0) ? (String) vCardEntry.homeTelList
						.get(0) : null);
	}

	public List getHomeTelList() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null : vCardEntry.homeTelList;
	}

	public String getMobileTel() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null
				: ((vCardEntry.mobileTelList.size() > 0) ? (String) vCardEntry.mobileTelList
						.get(0) : null);
	}

	public List getMobileTelList() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null : vCardEntry.mobileTelList;
	}

	public String getName() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null : vCardEntry.vcardName;
	}

	public String getNumber() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null : vCardEntry.getVcardNumber();
	}

	public String getWorkTel() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null
				: ((vCardEntry.workTelList.size() > 0) ? (String) vCardEntry.workTelList
						.get(0) : null);
	}

	public List getWorkTelList() {
		if (vCardJsonData == null) {
			init();
		}

		return vCardEntry == null ? null : vCardEntry.workTelList;
	}

	protected String getvCardJsonData() {
		return vCardJsonData;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected FileMessage init() {
		// The cast expects super.init to return a VcardMessage, whose card data is then copied
		// into this object.
		FileMessage fileMessage = super.init();
		if (fileMessage != null) {
			setvCardJsonData(((VcardMessage) fileMessage).getvCardJsonData());
		}
		return fileMessage;
	}

	@Override
	public void reSend(Context context) {
		// Status 32 makes the call log and return without sending.
		if (this.getStatus() == 32) {
			SciLog.logApi(TAG, "reSend now is progressing, so return.");
		} else {
			long id = getMsgId();
			Messaging messaging = Messaging.getInstance();
			if (id > 0 && messaging != null) {
				if (!MessagingApi.checkShareFileError(getFileName(), false)) {
					switch (getChatType()) {
					case 1:
						messaging.transferVcardFile(this.getPeer().getNumber(),
								getFileName(), id, getPreviewfile());
						break;
					case 2: {
						String groupName = ChatGroupTable.getChatGroupSubject(context, GroupMessageDb.getGroupThreadIdByMsgId(context, id));
						// A group send passes the file record id looked up for this msg id with
						// type 2, not the msg id itself, and happens only when a group subject is
						// found.
						long fileRecordId = MessageStore.queryFileRecordIdByMsgId(Long.toString(id), 2);
						if (groupName != null) {
							messaging.transferGroupVcardFile(groupName, getFileName(), fileRecordId, getPreviewfile());
						}
						break;
					}
					default:
						break;
					}
				}
			}
		}
	}

	protected void setvCardJsonData(String vCardJsonData) {
		// The null check reads the parameter, so null is stored as the empty string, and parsing
		// is skipped for both null and empty input.
		this.vCardJsonData = vCardJsonData == null ? "" : vCardJsonData;
		if (!TextUtils.isEmpty(vCardJsonData)) {
			this.vCardEntry = VCardEntry.parse(vCardJsonData);
		}
	}
}
