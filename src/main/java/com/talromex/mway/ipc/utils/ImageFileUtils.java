/*
 * Finds snapshot files stored under base dir + MD5 hex of a number + "/image/". It lists their
 * full paths, optionally keeping only those whose file name ends in a given device id. It then
 * parses names shaped like p_YYYYMMDD_hhmmss_N.jpg into ImageRecord fields. stripPrefix depends on
 * the Activity that the constructor stores in a static field, so an instance must be created
 * before stripPrefix is called.
 */
package com.talromex.mway.ipc.utils;

import android.app.Activity;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.model.ImageRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFileUtils {
  /**
   * Shared across all instances; each constructor call replaces it.
   */
  private static Activity activity;

  public ImageFileUtils(Activity activity) {
    ImageFileUtils.activity = activity;
  }

  /**
   * Returns null instead of a File when nothing exists at the record's path.
   */
  public static File getExistingFile(ImageRecord imageItem) {
    File file = new File(imageItem.path);
    if (!file.exists()) {
      return null;
    }
    return file;
  }

  /**
   * The folder name is the MD5 hex of the number, so every number maps to its own directory. The
   * method returns null when the folder is missing, and an empty list when list() yields null.
   */
  public static List listImagePaths(String number) {
    List result = new ArrayList();
    String folder = DigestUtils2.md5Hex(number);
    String dirs =
        StorageUtils.getBaseDir() + folder + "/" + "image" + "/";

    File file = new File(dirs);
    if (!file.exists()) {
      result = null;
    } else if (file.list() != null) {
      String[] names = file.list();
      int length = names.length;
      for (int i = 0; i < length; i++) {
        String path = dirs + names[i];
        result.add(path);
      }
    }

    return result;
  }

  /**
   * Follows the same null and empty-list rules as listImagePaths, but keeps only names whose
   * parsed device id equals deviceId.
   */
  public static List listImagesByDevice(String number, String deviceId) {
    List result = new ArrayList();
    String folder = DigestUtils2.md5Hex(number);
    String dirs =
        StorageUtils.getBaseDir() + folder + "/" + "image" + "/";

    File file = new File(dirs);
    if (!file.exists()) {
      result = null;
    } else if (file.list() != null) {
      String[] names = file.list();
      for (String name : names) {
        // The device id is compared with the text between the last "_" and the last "." of the name.
        if (extractDeviceId(name).equals(deviceId)) {
          String path = dirs + name;
          result.add(path);
        }
      }
    }

    return result;
  }

  /**
   * Null or empty input yields an empty list, never null.
   */
  public static List toImageItems(List filePaths) {
    List imageItems = new ArrayList();
    if (filePaths == null || filePaths.size() < 1) {
      return imageItems;
    }

    for (String path : (List<String>) filePaths) {
      imageItems.add(toImageItem(path));
    }

    return imageItems;
  }

  /**
   * Expects a name like p_YYYYMMDD_hhmmss_N.jpg. It yields id YYYYMMDDhhmmss, device id N, type jpg,
   * date YYYY-MM-DD and time hh:mm.
   */
  public static ImageRecord toImageItem(String imagePath) {
    ImageRecord item = new ImageRecord();
    // Parsed from the file name alone: the folders above it may hold "_" too.
    String name = new File(imagePath).getName();
    item.generateCameraId = ImageFileUtils.extractDeviceId(name);
    item.imageId = ImageFileUtils.extractImageId(name);
    item.imageType = ImageFileUtils.extractFileExtension(name);
    item.path = imagePath;
    item.imageDate = ImageFileUtils.formatImageDate(ImageFileUtils.extractImageId(name));
    item.imageTime = ImageFileUtils.extractImageTime(ImageFileUtils.extractImageId(name));
    return item;
  }

  /**
   * Turns the first eight characters, YYYYMMDD, into "YYYY-MM-DD"; input shorter than eight
   * characters throws StringIndexOutOfBoundsException.
   */
  public static String formatImageDate(String imageTime) {
    String date =
        imageTime.substring(0, 4) + "-" + imageTime.substring(4, 6) + "-"
            + imageTime.substring(6, 8);

    return date;
  }

  /**
   * A name without "." gets ".jpg" appended, so the whole tail after the last "_" is taken:
   * "p_A_B_7" gives "7". With no "_" at all, lastIndexOf gives -1 and the text starts at index 0,
   * so "abc.jpg" gives "abc".
   */
  public static String extractDeviceId(String imagePath) {
    String path = imagePath;

    if (!imagePath.contains(".")) {
      path = imagePath + ".jpg";
    }

    path = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("."));

    return path;
  }

  /**
   * First takes the text between the first and last "_" ("YYYYMMDD_hhmmss"), then removes its
   * first "_" to get "YYYYMMDDhhmmss". A name with fewer than three "_" makes a substring call
   * throw.
   */
  public static String extractImageId(String imagePath) {
    String imageId =
        imagePath.substring(imagePath.indexOf("_") + 1, imagePath.lastIndexOf("_"));
    imageId =
        imageId.substring(0, imageId.indexOf("_"))
            + imageId.substring(imageId.indexOf("_") + 1, imageId.length());
    return imageId;
  }

  /**
   * Hour and minute come from positions 8 to 11 of the id; the id must be at least 14 characters
   * long, or the seconds substring throws.
   */
  public static String extractImageTime(String imageId) {
    String hour = imageId.substring(8, 10);
    String minute = imageId.substring(10, 12);
    String second = imageId.substring(12, 14);
    String time = hour + ":" + minute;

    return time;
  }

  public static String extractFileExtension(String imagePath) {
    // A name with no "." returns the whole string, because lastIndexOf gives -1 and the start
    // becomes 0.
    String type = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
    return type;
  }

  /**
   * Drops the first N characters, where N is parsed from the imageName_header_length string
   * resource; null passes through unchanged.
   */
  public static String stripPrefix(String origin) {
    if (origin != null) {
      int len =
          Integer.parseInt(activity.getString(R.string.imageName_header_length));
      String result = origin.substring(len, origin.length());
      return result;
    } else {
      return origin;
    }
  }
}
