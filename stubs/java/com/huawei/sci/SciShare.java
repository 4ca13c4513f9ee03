/* Stand-in for the native RCS stack's SciShare (file shares: send, accept, reject, cancel, download, share ids and location files); the real class is a JNI bridge that cannot be had here, so a file sent to a number is reported accepted and completed (failed to an empty or malformed number), other requests are taken (0) without a share being run, an accepted incoming share whose content a sender stand-in offered is received into the accepted file, and the global transfer ids are generated here. */
package com.huawei.sci;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SciShare {
    /** The content of incoming shares, by share id, until they are accepted. */
    private static final Map<Long, byte[]> offered = new ConcurrentHashMap<>();
    /** The ids of the shares sent from this side. */
    private static final AtomicLong nextShareId = new AtomicLong();

    /**
     * The sending side's part: the content of the share the stack announces with
     * SciShareCb.shareCbIncoming(shareId, ...).
     */
    public static void offer(long shareId, byte[] content) {
        offered.put(shareId, content);
    }

    public static boolean isSupIcon() {
        return false;
    }

    /**
     * Takes the share (0) under a new share id, written into shareIds[0], and reports it as the
     * stack does: accepted and completed for a number, failed for an empty or malformed one.
     */
    public static int sendFile(String number, long recordId, String file, int duration, String globalTransId,
            long[] shareIds, String previewImage, boolean isResend, int shareType, String convId, String contId,
            String replyToContId, int serviceKind) {
        long shareId = nextShareId.incrementAndGet();
        shareIds[0] = shareId;
        if (SciCfg.isNumberUri(number)) {
            SciShareCb.shareCbAccepted(recordId, shareId);
            SciShareCb.shareCbCompleted(recordId, shareId);
        } else {
            SciShareCb.shareCbFailed(recordId, shareId, 1);
        }
        return 0;
    }

    public static int sendFileMXExt(String myUri, String peerUri, long recordId, String globalMsgId, String filePath,
            String contentType, String fileName, String fileSize, String previewImage, String convId, String fileId) {
        return 0;
    }

    public static int sendGrpFile(long recordId, String globalGroupId, String chatUri, String subject, long partpLstId,
            String fileName, int duration, String globalTransId, long[] shareIds, String previewImage,
            boolean isResend, int shareType, String convId, String contId, String replyToContId) {
        return 0;
    }

    public static int sendFileForMass(String asUri, long recordId, long partpLstId, String fileName, int duration,
            String globalTransId, long[] shareIds, String previewImage, boolean isResend, int shareType,
            String convId, String contId, String replyToContId) {
        return 0;
    }

    /**
     * msgId is the SDK's file record; the stack reports the share's end under it. A share nobody
     * offered content for stays open.
     */
    public static int accept(long shareId, long msgId, String fullFileName) {
        byte[] content = offered.remove(shareId);
        if (content != null) {
            try (FileOutputStream out = new FileOutputStream(fullFileName)) {
                out.write(content);
                SciShareCb.shareCbCompleted(msgId, shareId);
            } catch (IOException e) {
                SciShareCb.shareCbFailed(msgId, shareId, 1);
            }
        }
        return 0;
    }

    public static int reject(long shareId) {
        return 0;
    }

    public static int cancel(long shareId) {
        return 0;
    }

    public static int downloadFile(String contact, long recordId, String globalGroupId, String file, long fileSize,
            long duration, String globalTransId, long shareType, int transferType, long[] shareIds, String convId,
            String contId, String fileHash) {
        return 0;
    }

    // The stack makes a new globally unique id for every share.
    public static String genGlobalTransferId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getFileHash(long shareId) {
        return null;
    }

    public static String getSipInstance(long shareId) {
        return null;
    }

    public static int readRcsLocFile(String[] latitude, String[] longitude, String[] address, String[] label,
            String fileName) {
        return 0;
    }

    public static int saveRcsLocFile(String label, String longitude, String latitude, String accuracy,
            String fileName, String globalTransId) {
        return 0;
    }
}
