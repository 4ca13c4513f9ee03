/*
 * Builds server paths, digests, thumbnail names, display times and local paths for recordings from
 * the user name, camera device ID and file name. It also gives today's date strings and the
 * current list of device IDs.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordPathUtil {

    /**
     * Produces "/user/camera/file" with each part URL-encoded in UTF-8. A '/' inside a part
     * becomes %2F, so it cannot add a path level, and a space becomes '+'.
     */
    public static String buildRecordPath(Videotape videotape) throws UnsupportedEncodingException {

        String path = "/";

        String username = videotape.getUsername();
        String camerasn = videotape.getCameraDevId();
        String recordfile = videotape.getVideotapeName();
        path += (urlEncode(username) + "/" + urlEncode(camerasn) + "/"
                + urlEncode(recordfile));

        return path;
    }

    private static String urlEncode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    public static String formatRecordTime(String videotapeName) {
        // The 12 characters after the last '_' are read as yyyyMMddHHmm, so the suffix
        // "ABCDEFGHIJKL" becomes "ABCD-EF-GH IJ:KL". A shorter suffix, or a name with no '.',
        // makes substring throw.
        String part = videotapeName.substring(videotapeName.lastIndexOf("_") + 1, videotapeName.lastIndexOf("."));
        part = part.substring(0, 4) + "-" + part.substring(4, 6) + "-" + part.substring(6, 8) 
                + " " + part.substring(8, 10) + ":" + part.substring(10, 12);
        return part;
    }

    public static String getThumbnailName(Videotape videotape) {
        String videotapeName = videotape.getVideotapeName();
        // The text from the last '.' onward is replaced by ".jpg"; a name without any '.' makes
        // substring throw.
        int dot_pos = videotapeName.lastIndexOf(".");
        String pureFileName = videotapeName.substring(0, dot_pos);
        String imageFileName = pureFileName + ".jpg";
        return imageFileName;
    }

    public static String buildThumbnailUrl(String username, String cameraDevId, String videotapeName) {
        String fileName = videotapeName;
        // A null name skips the extension swap and is joined as "null", so a digest is still
        // produced.
        if (videotapeName != null) {
            int dot_pos = videotapeName.lastIndexOf(".");
            String pureFileName = videotapeName.substring(0, dot_pos);
            String imageFileName = pureFileName + ".jpg";
            fileName = imageFileName;
        }
        String originalString = username + "/" + cameraDevId + "/" + fileName;
        String encryptedUrl = DigestUtils2.md5Hex(originalString);
        return encryptedUrl;
    }
    
    public static ArrayList getDeviceIdList(){
        ArrayList devIdList = new ArrayList();
        DMManager dmManager = DMManager.getInstance();
        ArrayList<Camera2> cameraList = dmManager.getDeviceList();
        // Iterating over a copy means that changes to the manager's list during the loop do not
        // disturb the iteration.
        ArrayList<Camera2> snapshot = new ArrayList<Camera2>();
        snapshot.addAll(cameraList);
        for(Camera2 camera:snapshot){
            String devId = camera.getDevId();
            devIdList.add(devId);
        }
        return devIdList;
    }
    
    public static String getTodayStartTime(){
        Date date = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String today = sd.format(date);
        // Adds a fixed time to today's date in the default time zone, giving "yyyy-MM-dd 00:00";
        // the end-time method uses 23:59 instead.
        return new StringBuffer(today).append(" 00:00").toString();
    }
    
    public static String getTodayEndTime(){
        Date date = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String today = sd.format(date);
        return new StringBuffer(today).append(" 23:59").toString();
    }
    
    public static String buildEncodedUrl(Videotape videotape){
        // A null recording gives an empty string. Otherwise the digest is taken over the original
        // file name, not the .jpg name.
        if(videotape==null){
            return "";
        }
        String originalString = videotape.getUsername() + "/" + videotape.getCameraDevId() + "/" + videotape.getVideotapeName();
        String encryptedUrl = DigestUtils2.md5Hex(originalString);
        return encryptedUrl;
    }
    
    public static boolean isImageFile(String filePath){
        // The check is case-sensitive, so ".JPG" or ".jpeg" is not treated as an image.
        if(filePath != null && (filePath.endsWith(".jpg") || filePath.endsWith(".png"))){
            return true;
        }else{
            return false;
        }
    }
    
    public static String getLocalStoragePath(Videotape videotape){
        // The root and the file name are joined with no separator added, so any separator has to
        // come from the root itself.
        String localPath = StorageUtils.getStorageRoot() + videotape.getVideotapeName();
        Logger2.logWithCaller("视频文件的存储路径  >>>>>>" + localPath);
        return localPath;
    }
    
    public static String getTodayDate(){
        Date date = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String today = sd.format(date);
        return today;
    }
}
