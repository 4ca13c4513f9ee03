/*
 * Derives hash keys, storage paths, request URIs and display strings for recorded videotapes and
 * their thumbnails. Keys are the MD5 hex of "username/cameraDevId/name". A thumbnail key hashes
 * the same triple with the name's extension replaced by ".jpg". Camera lookups and bucket names
 * read the shared DMManager singleton.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.managers.DMManager;
import com.talromex.mway.ipc.model.Camera;
import com.talromex.mway.ipc.model.Videotape;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class VideotapeUtils {
    public static final String PS_FILE = ".ps";
    /**
     * A null tape yields the empty string. Otherwise all three fields are joined with "/" and
     * hashed, so the same user, camera and name always give the same 32-character key.
     */
    public static String getVideotapeKey(Videotape video) {
        String key = "";
        if (video == null) {
            return key;
        }
        String user = video.getUsername();
        String camera = video.getCameraDevId();
        String name = video.getVideotapeName();
        key = DigestUtils2.md5Hex(user + "/" + camera + "/" + name);
        return key;
    }

    public static String getVideotapeThumbnailKey(String username, String cameraDevId, String videotapeName) {
        String name = videotapeName;
        if (name != null) {
            // Everything after the last dot is replaced, so "rec_1.mp4" is hashed as
            // ".../rec_1.jpg". A null name skips the swap and is concatenated as is.
            name = name.substring(0, name.lastIndexOf(".")) + ".jpg";
        }
        String key = DigestUtils2.md5Hex(username + "/" + cameraDevId + "/" + name);
        return key;
    }

    public static String getVideotapePath(Videotape videotape) {
        getVideotapeKey(videotape);
        String dir = StorageUtil.getVideotapeDir();
        // The name is appended straight onto the directory string, so the directory value has to
        // end with a separator.
        String path = dir + videotape.getVideotapeName();
        return path;
    }

    public static Camera getCamera(Videotape video) {
        return DMManager.get().getCameraByDevId(video.getCameraDevId());
    }

    public static String getHttpRequestUri(Videotape video) throws UnsupportedEncodingException {
        String username = video.getUsername();
        String cameraDevId = video.getCameraDevId();
        String videotapeName = video.getVideotapeName();
        // Each segment is UTF-8 form-encoded, so a space becomes "+" and a "/" inside a name
        // becomes "%2F". This keeps the three-segment shape that VideotapeHTTPServer.serve splits
        // on.
        return "/" + encode(username) + "/" + encode(cameraDevId) + "/" + encode(videotapeName);
    }

    private static String encode(String toEncode) throws UnsupportedEncodingException {
        return URLEncoder.encode(toEncode, "UTF-8");
    }

    public static String getVideotapeThumbnailFileName(Videotape videotape) {
        String videotapeFileName = videotape.getVideotapeName();
        // Same extension swap as the thumbnail key, so a tape and its thumbnail file share a base
        // name.
        return videotapeFileName.substring(0, videotapeFileName.lastIndexOf(".")) + ".jpg";
    }

    // bucket names: be camera id, current-active cameras
    public static ArrayList<String> getAllBucketNames() {
        ArrayList<String> bucketsList = new ArrayList<>();
        ArrayList<Camera> cameraList = DMManager.get().getList();
        ArrayList<Camera> tmpList = new ArrayList<>();
        // iterate over a copy of the camera list
        tmpList.addAll(cameraList);
        for (Camera camera : tmpList) {
            // One bucket per camera, named by its device id, in list order; duplicate ids are
            // kept.
            bucketsList.add(camera.getDevId());
        }
        return bucketsList;
    }

    public static boolean isImageFile(String fileName) {
        return (fileName != null && (fileName.endsWith(".jpg") || fileName.endsWith(".png")));
    }

    // FILE_NAME: ..._yyyyMMddHHmm....ext, time is taken between the last "_" and the last "."
    public static String getFormatTimeFromFileName(String videotapeFileName) {
        String videoTimeString = videotapeFileName.substring(videotapeFileName.lastIndexOf("_") + 1, videotapeFileName.lastIndexOf("."));
        // Characters 0-3, 4-5 and 6-7 of the extracted part are joined with "-", and 8-9 and 10-11
        // with ":", giving "YYYY-MM-DD HH:mm". Anything past the twelfth character is ignored.
        return videoTimeString.substring(0, 4) + "-" + videoTimeString.substring(4, 6) + "-" + videoTimeString.substring(6, 8) + " "
                + videoTimeString.substring(8, 10) + ":" + videoTimeString.substring(10, 12);
    }
}
