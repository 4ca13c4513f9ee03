/*
 * Maps snapshot images to files under a per-user folder named by the MD5 hex of the user name, and
 * parses those file names back into Image records. getSnapshotImagePath builds names shaped as
 * type_date_time_deviceId.jpg. getImageId, getImageDeviceId and getImageType cut the parts back
 * out by the positions of underscores and dots. getAllImagePaths lists the folder, and getImages
 * turns each listed path into an Image through getImage.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    /**
     * imageId must hold at least 8 characters: the first 8 become the date part and the remainder
     * the time part, each placed between underscores.
     */
    public static String getSnapshotImagePath(String userName,String deviceId, String imageId,String imageType){
        String date = imageId.substring(0, 8);
        String time = imageId.substring(8, imageId.length());
        String md5UserName = DigestUtils2.md5Hex(userName);
        String path = StorageUtils.getBaseDir() + md5UserName + "/image/" + imageType + "_" + date + "_"
                + time + "_" + deviceId + ".jpg";
        return path;
    }

    /**
     * Returns the text after the last dot, so for a built path this is the file extension, not the
     * type prefix passed to getSnapshotImagePath.
     */
    public static String getImageType(String imagePath) {
        return imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
    }

    public static String getImageId(String imagePath) {
        String recordId = null;
        String time = null;
        // Takes everything between the first and last underscore, which for
        // type_date_time_deviceId.jpg is date_time; the underscore between them is then dropped,
        // so the id is the date followed by the time.
        time = imagePath.substring(imagePath.indexOf("_") + 1, imagePath.lastIndexOf("_"));
        String date = time.substring(0, time.indexOf("_"));
        String times = time.substring(time.indexOf("_") + 1, time.length());
        recordId = date + times;
        return recordId;
    }

    public static String getImageDeviceId(String imagePath) {
        // A name without a dot gets .jpg appended, so lastIndexOf(".") below finds an end for the
        // device id.
        if (!imagePath.contains(".")) {
            imagePath = imagePath + ".jpg";
        }
        return imagePath.substring(imagePath.lastIndexOf("_") + 1,
                imagePath.lastIndexOf("."));
    }

    public static List<String> getAllImagePaths(String userName, String deviceId) {
        List<String> imagePaths = new ArrayList<String>();
        String md5UserName = DigestUtils2.md5Hex(userName);
        String path = StorageUtils.getBaseDir() + md5UserName + "/image/";
        File imagesPathName = new File(path);
        if (!imagesPathName.exists()) {
            LogHelper.e("getAllImagePaths：找不到对应账号的文件夹！请查看userName是否去掉了+86");
            // Returns null, not an empty list, when the folder is missing; getImages accepts that
            // and yields an empty list.
            imagePaths = null;
        } else {
            for (String imagePath : imagesPathName.list()) {
                String imageDeviceID = getImageDeviceId(imagePath);
                // Keeps only files whose device id segment equals deviceId exactly.
                if (imageDeviceID.equals(deviceId)) {
                    imagePaths.add(path + imagePath);
                }
            }
        }
        return imagePaths;
    }

    public static List<String> getAllImagePaths(String userName){
        List<String> imagePaths = new ArrayList<String>();
        String md5UserName = DigestUtils2.md5Hex(userName);
        String path = StorageUtils.getBaseDir() + md5UserName + "/image/";
        File imagesPathName = new File(path);
        if (!imagesPathName.exists()) {
            LogHelper.e("getAllImagePaths：找不到对应账号的文件夹！请查看userName是否去掉了+86");
            imagePaths = null;
        } else {
            for (String imagePath : imagesPathName.list()) {
                imagePaths.add(path + imagePath);
            }
        }
        return imagePaths;
    }
    
    public static Image getImage(String imagePath) {
        Image image = new Image();
        image.generateCameraId = getImageDeviceId(imagePath);
        image.imageId = getImageId(imagePath);
        image.imageType = getImageType(imagePath);
        image.path = imagePath;
        image.imageDate = getImageDate(getImageId(imagePath));
        image.imageTime = getImageTime(getImageId(imagePath));
        return image;
    }
    
    public static List<Image> getImages(List<String> imagePaths) {

        List<Image> images = new ArrayList<Image>();

        if ((imagePaths != null) && (imagePaths.size() >= 1)) {
            for (String imagePath : imagePaths) {
                Image image = getImage(imagePath);
                images.add(image);
            }
        }

        return images;
    }
    
    // 去除用户名的+86
    public static String skip(String userName) {
        if (userName != null) {
            return userName.substring(3, userName.length());
        }
        return userName;
    }
    
    public static String getImageDate(String imageId) {

        String year = imageId.substring(0, 4);
        String month = imageId.substring(4, 6);
        String day = imageId.substring(6, 8);

        return year + "-" + month + "-" + day;
    }

    /**
     * Requires at least 14 characters, yet returns only hour and minute, as hh:mm.
     */
    public static String getImageTime(String imageId) {
        String hour = imageId.substring(8, 10);
        String minute = imageId.substring(10, 12);
        String second = imageId.substring(12, 14);
        return hour + ":" + minute ;
    }
    
    public static File getFile(Image image) {
        File file = new File(image.path);
        // Returns null when nothing exists at image.path.
        if(!file.exists()){
            file = null;
        }
        return file;
    }
}
