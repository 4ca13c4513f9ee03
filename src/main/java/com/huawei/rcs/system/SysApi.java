package com.huawei.rcs.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * System API<br>
 * <br>
 * Device-side helpers of the SDK: DM parameters, TLS and version set-up, AES for small values, and
 * the nested utilities for phone numbers, files, bitmaps, the network, time and keep-alive.
 */
public class SysApi {
    private static final String TAG = "SysApi";

    /**
     * Folder on external storage under which sent and received files are kept, without a trailing
     * separator; callers append "/receivedImage/", "/sentLocation/" and so on.
     */
    public static final String DEFAULT_FILE_STORED_LOCATION = FileUtils.getSDCardRoot() + "RCS";

    /** AES-128: key and IV are 16 bytes. */
    private static final int AES_BLOCK = 16;

    private static DmVersionInfo dmVersion;
    private static String trustCaFilePath;
    private static DefaultTlsHelper tlsHelper;

    /**
     * Reads a DM parameter, e.g. "./HuaweiExt/OpenApi/DevCfgParam".
     *
     * @param path DM node path
     * @return the value, or null when the stack has none
     */
    public static String getDMConfig(String path) {
        return SciCfg.getDmParam(path);
    }

    /**
     * Whether the message database is shared with another application. This application keeps its
     * own database, so it is not.
     */
    public static boolean isDbShare() {
        return false;
    }

    /**
     * Whether the account is created automatically (RCS-e auto configuration), as the stack's
     * configuration says.
     */
    public static boolean isAutoCreateAccount() {
        return SciCfg.getIsRCSEA();
    }

    /**
     * Sets the version reported to the DM server. Call before login.
     */
    public static void setDMVersion(DmVersionInfo versionInfo) {
        dmVersion = versionInfo;
        SciLog.d(TAG, "setDMVersion " + (versionInfo == null ? null : versionInfo.versionInfo));
    }

    /**
     * Sets where the trusted CA certificate file is, e.g. "file:///android_asset/IpcRoot.pem".
     */
    public static void setTrustCaFilePath(String path) {
        trustCaFilePath = path;
        SciLog.d(TAG, "setTrustCaFilePath " + path);
    }

    /**
     * Installs the TLS helper used for secure connections. A later call replaces the earlier one.
     */
    public static void loadTls(DefaultTlsHelper helper) {
        tlsHelper = helper;
        SciLog.d(TAG, "loadTls");
    }

    /**
     * Creates a random 16-character string (hexadecimal digits), usable as an AES key or IV.
     */
    public static String CreatRandAesIv() {
        byte[] random = new byte[AES_BLOCK / 2];
        new SecureRandom().nextBytes(random);
        StringBuilder sb = new StringBuilder(AES_BLOCK);
        for (byte b : random) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Encrypts with AES-128-CBC (PKCS#5 padding). Key and IV are the UTF-8 bytes of the strings,
     * cut or zero-padded to 16 bytes.
     *
     * @return the ciphertext as Base64 text, or null on failure
     */
    public static String aes128cbcEncryptData(byte[] data, String key, String iv) {
        try {
            byte[] encrypted = aesCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            SciLog.e(TAG, "aes128cbcEncryptData failed", e);
            return null;
        }
    }

    /**
     * Decrypts what {@link #aes128cbcEncryptData} returned, given as the bytes of that Base64 text,
     * with the same key and IV.
     *
     * @return the plain text (UTF-8). Data that is not such a ciphertext under this key and IV,
     *         such as a plain default value, is returned as it is, as text.
     */
    public static String aes128cbcDecryptData(byte[] data, String key, String iv) {
        String text = new String(data, StandardCharsets.UTF_8);
        try {
            byte[] encrypted = Base64.decode(text, Base64.NO_WRAP);
            byte[] plain = aesCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(encrypted);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            SciLog.e(TAG, "aes128cbcDecryptData failed: " + e.getMessage());
            return text;
        }
    }

    private static Cipher aesCipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(to16Bytes(key), "AES"), new IvParameterSpec(to16Bytes(iv)));
        return cipher;
    }

    private static byte[] to16Bytes(String s) {
        byte[] out = new byte[AES_BLOCK];
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, Math.min(in.length, AES_BLOCK));
        return out;
    }

    /**
     * Phone numbers and SIP/tel URIs.<br>
     * The "only URI" of an address is its user part without scheme, host, parameters and visual
     * separators. For a phone number it is the last {@link #getMaxUriLenForCmp()} digits, so
     * "sip:+8613800001111@ims.example" and "138-0000-1111" both give "13800001111".
     */
    public static class PhoneUtils {
        /** Phone numbers are compared on this many trailing digits. */
        private static final int MAX_URI_LEN_FOR_CMP = 11;

        /**
         * @return the only URI of the address; "" for null or empty input
         */
        public static String getOnlyUri(String uri) {
            if (TextUtils.isEmpty(uri)) {
                return "";
            }
            String user = stripScheme(uri.trim());
            int semicolon = user.indexOf(';');
            if (semicolon >= 0) {
                user = user.substring(0, semicolon);
            }
            String number = user;
            int at = user.indexOf('@');
            if (at >= 0) {
                number = user.substring(0, at);
            }
            number = phoneNumFomat(number);
            if (!number.matches("\\+?\\d+")) {
                // Not a phone number: the user@host form identifies it.
                return user;
            }
            String digits = number.startsWith("+") ? number.substring(1) : number;
            if (digits.length() > MAX_URI_LEN_FOR_CMP) {
                digits = digits.substring(digits.length() - MAX_URI_LEN_FOR_CMP);
            }
            return digits;
        }

        /**
         * Removes spaces, '-', '(' and ')' from a number as typed or stored in the phone book,
         * e.g. "+1 (555) 010-0" becomes "+15550100".
         *
         * @return the number, or null for null
         */
        public static String phoneNumFomat(String number) {
            if (number == null) {
                return null;
            }
            return number.replaceAll("[\\s\\-()]", "");
        }

        /**
         * Whether two addresses (numbers or URIs) name the same user, comparing their only URIs.
         */
        public static boolean compareUri(String uri1, String uri2) {
            String only1 = getOnlyUri(uri1);
            return only1.length() > 0 && only1.equals(getOnlyUri(uri2));
        }

        /**
         * Turns a user name into a URI: a "sip:", "sips:" or "tel:" URI is kept, "user@host" gets
         * "sip:", and a number becomes "tel:" + number, e.g. "tel:+8613800001111".
         *
         * @return the URI, or null for null or empty input
         */
        public static String adjustNumberToUri(String number) {
            if (TextUtils.isEmpty(number)) {
                return null;
            }
            String value = number.trim();
            if (!stripScheme(value).equals(value)) {
                return value;
            }
            if (value.indexOf('@') >= 0) {
                return "sip:" + value;
            }
            return "tel:" + phoneNumFomat(value);
        }

        /**
         * Addresses at least this long are matched on their trailing part (their only URI).
         */
        public static int getMaxUriLenForCmp() {
            return MAX_URI_LEN_FOR_CMP;
        }

        private static String stripScheme(String uri) {
            String lower = uri.toLowerCase(Locale.US);
            for (String scheme : new String[] { "sip:", "sips:", "tel:" }) {
                if (lower.startsWith(scheme)) {
                    return uri.substring(scheme.length());
                }
            }
            return uri;
        }
    }

    /**
     * Files on external storage and elsewhere.
     */
    public static class FileUtils {
        private static final int BUFFER_SIZE = 8192;

        /**
         * @return the external storage root, ending with "/"
         */
        public static String getSDCardRoot() {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }

        /**
         * @return the folder where the SDK saves files, {@link SysApi#DEFAULT_FILE_STORED_LOCATION}
         */
        public static String getSaveFilePath() {
            return DEFAULT_FILE_STORED_LOCATION;
        }

        /**
         * Whether external storage is mounted read-write.
         */
        public static boolean isExistSDCard() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * @return free bytes on external storage, 0 when it is not mounted
         */
        public static long getAvailableSizeOfSDCard() {
            if (!isExistSDCard()) {
                return 0L;
            }
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }

        /**
         * @return false for null or empty paths
         */
        public static boolean isFileExist(String path) {
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }

        /**
         * Deletes a file, or a folder with everything in it.
         *
         * @return true if it existed and is gone
         */
        public static boolean deleteFile(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            return file.exists() && deleteRecursively(file);
        }

        private static boolean deleteRecursively(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            return file.delete();
        }

        /**
         * Creates the file, and its parent folders, if it does not exist yet.
         *
         * @return the file, or null if it could not be created
         */
        public static File createFile(String path) throws IOException {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                SciLog.e(TAG, "createFile mkdirs failed: " + parent);
                return null;
            }
            if (!file.exists() && !file.createNewFile()) {
                SciLog.e(TAG, "createFile failed: " + path);
                return null;
            }
            return file;
        }

        /**
         * Lists the files (not folders) under a folder.
         *
         * @param path    the folder
         * @param suffix  keep only names ending with it; null or "" keeps all
         * @param isDepth also list the files in sub-folders
         * @return the full paths, or null if the folder cannot be listed
         */
        public static List<String> getListFiles(String path, String suffix, boolean isDepth) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File[] files = new File(path).listFiles();
            if (files == null) {
                return null;
            }
            List<String> result = new ArrayList<String>();
            for (File file : files) {
                if (file.isDirectory()) {
                    if (isDepth) {
                        List<String> sub = getListFiles(file.getPath(), suffix, true);
                        if (sub != null) {
                            result.addAll(sub);
                        }
                    }
                } else if (TextUtils.isEmpty(suffix) || file.getName().endsWith(suffix)) {
                    result.add(file.getPath());
                }
            }
            return result;
        }

        /**
         * Copies a file, creating the target's folders.
         *
         * @param rewrite replace an existing target; when false an existing target is kept
         * @return true if copied
         */
        public static boolean copyfile(File fromFile, File toFile, boolean rewrite) {
            if (!fromFile.isFile() || !fromFile.canRead()) {
                return false;
            }
            if (toFile.exists()) {
                if (!rewrite || !toFile.delete()) {
                    return false;
                }
            }
            File parent = toFile.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                SciLog.e(TAG, "copyfile mkdirs failed: " + parent);
                return false;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(fromFile);
                out = new FileOutputStream(toFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                return true;
            } catch (IOException e) {
                SciLog.e(TAG, "copyfile failed: " + fromFile + " -> " + toFile, e);
                return false;
            } finally {
                close(in);
                close(out);
            }
        }

        /**
         * Writes the files into one zip archive, each under its own name (folders with their
         * contents). An empty array writes nothing. A failed archive is deleted.
         *
         * @return true if the archive was written
         */
        public static boolean zipFiles(File[] files, File zipFile) {
            if (files == null || files.length == 0) {
                return false;
            }
            ZipOutputStream zos = null;
            boolean ok = false;
            try {
                zos = new ZipOutputStream(new FileOutputStream(zipFile));
                for (File file : files) {
                    zipEntry(zos, file, file.getName());
                }
                ok = true;
            } catch (IOException e) {
                SciLog.e(TAG, "zipFiles failed: " + zipFile, e);
            } finally {
                close(zos);
            }
            if (!ok && zipFile.exists() && !zipFile.delete()) {
                SciLog.e(TAG, "zipFiles delete failed: " + zipFile);
            }
            return ok;
        }

        private static void zipEntry(ZipOutputStream zos, File file, String name) throws IOException {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        zipEntry(zos, child, name + "/" + child.getName());
                    }
                }
                return;
            }
            InputStream in = new FileInputStream(file);
            try {
                zos.putNextEntry(new ZipEntry(name));
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            } finally {
                close(in);
            }
        }

        /**
         * If the path is taken, finds a free one by adding " (1)", " (2)", ... before the extension,
         * e.g. "a/b.jpg" becomes "a/b (1).jpg".
         *
         * @return the path itself when it is free, otherwise the first free variant
         */
        public static String existThenRenameFile(String path) {
            File file = new File(path);
            if (!file.exists()) {
                return path;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            File renamed;
            int i = 1;
            do {
                renamed = new File(file.getParentFile(), base + " (" + i + ")" + ext);
                i++;
            } while (renamed.exists());
            return renamed.getPath();
        }

        static void close(java.io.Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    SciLog.e(TAG, "close failed: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Bitmap decoding and preview (thumbnail) files.
     */
    public static class BitmapUtils {
        /** Largest width or height of a preview image. */
        private static final int PREVIEW_MAX_SIDE = 320;
        private static final int PREVIEW_QUALITY = 80;

        /**
         * The largest power of two that, as inSampleSize, keeps the decoded image at least
         * reqWidth x reqHeight. opts must hold the image size (outWidth, outHeight).
         */
        public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
            int inSampleSize = 1;
            int halfHeight = opts.outHeight / 2;
            int halfWidth = opts.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
            return inSampleSize;
        }

        /**
         * Decodes an image file, scaled down to about the screen size.
         *
         * @return the bitmap, or null if it cannot be decoded
         */
        public static Bitmap createBitMap(Context context, String path) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return decodeSampled(path, dm.widthPixels, dm.heightPixels);
        }

        /**
         * Makes a JPEG preview of an image file, at most 320 pixels a side.
         *
         * @return the preview's path, or null on failure
         */
        public static String createBitMapCompressFile(Context context, String filePath) {
            Bitmap bitmap = decodeSampled(filePath, PREVIEW_MAX_SIDE, PREVIEW_MAX_SIDE);
            if (bitmap == null) {
                return null;
            }
            String preview = createBitMapCompressFile(context, bitmap, filePath);
            bitmap.recycle();
            return preview;
        }

        /**
         * Saves a JPEG preview of the bitmap, at most 320 pixels a side, for the file filePath
         * (e.g. a frame of a video).
         *
         * @return the preview's path, or null on failure
         */
        public static String createBitMapCompressFile(Context context, Bitmap bitmap, String filePath) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = Math.min(1f, (float) PREVIEW_MAX_SIDE / Math.max(width, height));
            Bitmap scaled = bitmap;
            if (scale < 1f) {
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            OutputStream out = null;
            try {
                File previewFile = FileUtils.createFile(previewPath(context, filePath));
                if (previewFile == null) {
                    return null;
                }
                out = new FileOutputStream(previewFile);
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, PREVIEW_QUALITY, out)) {
                    SciLog.e(TAG, "createBitMapCompressFile compress failed: " + filePath);
                    return null;
                }
                return previewFile.getPath();
            } catch (IOException e) {
                SciLog.e(TAG, "createBitMapCompressFile failed: " + filePath, e);
                return null;
            } finally {
                FileUtils.close(out);
                if (scaled != bitmap) {
                    scaled.recycle();
                }
            }
        }

        /**
         * Previews live in "preview" under the SDK folder on external storage, or under the app's
         * files folder without one; the name comes from the source path, so a file always gets the
         * same preview file.
         */
        private static String previewPath(Context context, String filePath) {
            String dir = FileUtils.isExistSDCard() ? DEFAULT_FILE_STORED_LOCATION
                    : context.getFilesDir().getPath();
            String name = new File(filePath).getName();
            return dir + "/preview/" + name + "_" + Integer.toHexString(filePath.hashCode()) + ".jpg";
        }

        private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                    SciLog.e(TAG, "cannot decode image: " + path);
                    return null;
                }
                opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
                opts.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError e) {
                SciLog.e(TAG, "decode out of memory: " + path);
                return null;
            }
        }
    }

    /**
     * Network state.
     */
    public static class NetUtils {
        private static final int TYPE_WIFI = 0;
        private static final int TYPE_4G = 1;
        private static final int TYPE_3G = 2;
        private static final int TYPE_2G = 3;
        private static final int TYPE_NONE = 4;

        /**
         * Whether there is a connected network.
         */
        public static boolean isNetworkAvailable(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected();
        }

        /**
         * @return 0 Wi-Fi (or Ethernet), 1 4G or better, 2 3G (or unknown mobile), 3 2G, 4 no
         *         network
         */
        public static int getNetworkType(Context context) {
            NetworkInfo info = activeNetwork(context);
            if (info == null || !info.isConnected()) {
                return TYPE_NONE;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return TYPE_WIFI;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return TYPE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return TYPE_4G;
                default:
                    return TYPE_3G;
            }
        }

        private static NetworkInfo activeNetwork(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        }
    }

    /**
     * Time formats.
     */
    public static class TimeUtils {
        /**
         * @param millis milliseconds since the epoch
         * @return the time in GMT, e.g. "2024-05-01T08:30:00.000Z"
         */
        public static String getGreenWichTime(long millis) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.format(new Date(millis));
        }
    }

    /**
     * Keeps the client alive while it runs. The keep-alive itself belongs to the native stack;
     * here the state is only recorded.
     */
    public static class KeepAlive {
        private static volatile boolean running = false;

        public static void startKeepAlive(Context context) {
            running = true;
            SciLog.d(TAG, "startKeepAlive");
        }

        public static void stopKeepAlive(Context context) {
            running = false;
            SciLog.d(TAG, "stopKeepAlive");
        }
    }
}
