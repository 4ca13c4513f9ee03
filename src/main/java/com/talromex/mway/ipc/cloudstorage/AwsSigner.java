/*
 * Builds Authorization header values for S3-style REST requests. Each public authorize method
 * joins lines into a string to sign: the verb, two empty lines, the caller's date string and the
 * resource path. It HMAC-SHA1s that string with the secret key, Base64-encodes the digest and
 * prefixes "AWS <accessKeyId>:". getDateHeader supplies the date text, and the caller must send
 * that same string as the request's Date header, because the signature covers it.
 */
package com.talromex.mway.ipc.cloudstorage;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class AwsSigner {
    private final String accessKeyId;
    /**
     * Keyed once in the constructor and reused by every signing call. Mac keeps per-call state, so
     * signing must not run on two threads at once.
     */
    private Mac mac;

    public AwsSigner(String accessKeyId, String secretAccessKey) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException {
        this.accessKeyId = accessKeyId;
        initMac(secretAccessKey);
    }

    private String buildAuthHeader(String signature) {
        return "AWS " + accessKeyId + ":" + signature;
    }

    private String signGetBucket(String dateStr, String bucketName)
            throws UnsupportedEncodingException {
        StringBuffer stringToSign = new StringBuffer();

        // For bucket b the signed text is "GET\n\n\n<date>\n/b". Each line position, including the
        // two empty ones, is part of what gets signed.
        stringToSign.append("GET").append("\n");
        stringToSign.append("").append("\n");
        stringToSign.append("").append("\n");
        stringToSign.append(dateStr).append("\n");
        stringToSign.append("/" + bucketName);

        return hmacBase64(stringToSign.toString());
    }

    private void initMac(String secretAccessKey)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException {
        mac = Mac.getInstance("HmacSHA1");
        // The secret is keyed by its UTF-8 bytes, and "UTF8" is an accepted charset alias.
        SecretKeySpec secret = new SecretKeySpec(secretAccessKey.getBytes("UTF8"), "HmacSHA1");
        mac.init(secret);
    }

    private String hmacBase64(String stringToSign) throws UnsupportedEncodingException {
        byte[] digest;
        // doFinal also resets the Mac, so the next call starts again from the same key.
        digest = mac.doFinal(stringToSign.getBytes("UTF8"));
        // NO_WRAP keeps the Base64 text on a single line, as a header value needs.
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private String signDeleteRequest(String dateStr, String bucketName, String objectName)
            throws UnsupportedEncodingException {
        StringBuffer stringToSign = new StringBuffer();
        stringToSign.append("DELETE").append("\n");
        stringToSign.append("").append("\n");
        stringToSign.append("").append("\n");
        stringToSign.append(dateStr).append("\n");
        stringToSign.append("/" + bucketName + "/" + objectName);

        return hmacBase64(stringToSign.toString());
    }

    private String signGetObject(String dateStr, String bucketName, String key)
            throws UnsupportedEncodingException {
        StringBuffer stringToSign = new StringBuffer();

        stringToSign.append("GET").append("\n");
        stringToSign.append("").append("\n");
        stringToSign.append("").append("\n");
        stringToSign.append(dateStr).append("\n");
        // The key is appended as given: bucket b with key k/x.jpg signs "/b/k/x.jpg".
        stringToSign.append("/" + bucketName + "/" + key);

        return hmacBase64(stringToSign.toString());
    }

    public String getDateHeader() {
        Date d = new Date();
        // Locale.US keeps the day and month names in English on any device. The pattern ends in a
        // space, so appending "GMT" gives the "..., HH:mm:ss GMT" form.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(tz);
        return sdf.format(d) + "GMT";
    }

    public String authorizeGet(String dateStr, String bucketName)

            throws UnsupportedEncodingException {
        return buildAuthHeader(signGetBucket(dateStr, bucketName));
    }

    public String authorizeDelete(String dateStr, String bucketName, String objectName)
            throws UnsupportedEncodingException {
        return buildAuthHeader(signDeleteRequest(dateStr, bucketName, objectName));
    }

    public String authorizeGetObject(String dateStr, String bucketName, String key)
            throws UnsupportedEncodingException {
        return buildAuthHeader(signGetObject(dateStr, bucketName, key));
    }
}
