/*
 * Represents a file message of type 7 whose file path is stored as its file name; reSend transfers
 * the video again through Messaging. The resend is skipped while the status is 32 or when
 * checkShareFileError flags the file name. Chat type 1 sends to the peer number with the msg id
 * and service kind. Chat type 2 sends to the group subject with the file record id.
 */
package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

public class VideoMessage extends FileMessage {
	protected VideoMessage(long id, boolean flag, PeerInfo from,
			String globalXid, String globalDate, String filePath, int chatType) {
		super(id, flag, from, globalXid, globalDate, 7, chatType);
		// The given path becomes the file name that reSend later checks and transfers.
		super.setFileName(filePath);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int getDuration() {
		return super.getDuration();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public void reSend(Context context) {
		if (this.getStatus() == 32) {
			SciLog.logApi("IM_VideoMessage", "reSend now is progressing, so return.");
		} else {
			long id = getMsgId();
			Messaging messaging = Messaging.getInstance();
			if (id > 0 && messaging != null) {
				if (!MessagingApi.checkShareFileError(getFileName(), false)) {
					switch (getChatType()) {
					case 1:
						messaging.transferVideoFile(this.getPeer().getNumber(),
								getFileName(), id, getPreviewfile(), getServiceKind());
						break;
					case 2: {
						String groupName = ChatGroupTable.getChatGroupSubject(context, GroupMessageDb.getGroupThreadIdByMsgId(context, id));
						long fileRecordId = MessageStore.queryFileRecordIdByMsgId(Long.toString(id), 2);
						if (groupName != null) {
							messaging.transferGroupVideoFile(groupName, getFileName(), fileRecordId, getPreviewfile());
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
}
