/*
 * Wraps HTTP access to a bucket-and-object storage server: listing buckets and a bucket's keys,
 * creating a bucket, and uploading, downloading and deleting objects. Each request method builds a
 * URL by joining the shared protocol prefix, server address and port. It signs the request through
 * the shared CSAuthorization with a fresh timestamp, which is also sent as the Date header, and
 * opens an HttpURLConnection. A 307 reply is followed once to its Location with the same
 * Authorization and Date values, and an upload replays its body from a marked buffer. Exceptions
 * that reach a method's outer catch are printed and become a null return, so callers get a Result
 * with the HTTP status and data, the raw response text, or null.
 */
package com.talromex.mway.ipc.cs;

import android.content.Context;
import android.text.TextUtils;

import com.talromex.mway.ipc.managers.ConfigManager;
import com.talromex.mway.ipc.model.CSListBucketsResult;
import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObject;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.Result;
import com.talromex.mway.ipc.parser.CSListBucketsResultParser;
import com.talromex.mway.ipc.parser.CSListObjectsResultParser;
import com.talromex.mway.ipc.utils.IOUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.WriteLogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Holds per-server state fixed at construction; no field is reassigned after the constructor, so
 * one instance serves repeated calls with the same settings.
 */
public class CSClient {
    /**
     * Page size sent as max-keys on every listObjects call; keys beyond one page are reached
     * through the marker parameter.
     */
    public static final int LIST_OBJECTS_MAX_KEYS = 1000;

    /**
     * Signs every request; stays null if its constructor throws, and then each request method
     * fails at createTimeStamp inside its try and returns null.
     */
    private CSAuthorization csAuthorization;
    /**
     * Scheme prefix that already ends in "://", such as Protocal.HTTP, because URLs are built by
     * plain concatenation with serverIp, ":" and serverPort.
     */
    private String protocal;
    private String serverIp;
    private String serverPort;
    /**
     * Milliseconds, applied to both the first and the redirected connection of every request.
     */
    private int CONNECT_TIMEOUT_MILLIS;
    /**
     * Milliseconds; only getObject applies it, so the other calls read with HttpURLConnection's
     * default of no timeout.
     */
    private int READ_TIMEOUT_MILLIS;


    /**
     * Values meant for the protocal argument; each ends in "://" because the request methods
     * append the server address directly after it.
     */
    public class Protocal {
        public static final String HTTP = "http://";
        public static final String HTTPS = "https://";
    }

    /**
     * Copies the fields of a CSOptions into the full constructor; options must not be null.
     */
    public CSClient(Context context, CSOptions options) {
        this(context, options.protocal, options.serverIp, options.serverPort, options.accessKeyId, options.secretKey);
    }

    /**
     * context is used only to read the two timeouts from ConfigManager, with 20000 and 10000 ms
     * passed as the defaults for their keys.
     */
    public CSClient(Context context, String protocal, String serverIp, String serverPort, String accessKeyId, String secretKey) {
        this.protocal = protocal;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        try {
            csAuthorization = new CSAuthorization(accessKeyId, secretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each key is looked up once here, so a config change after construction does not affect
        // this client.
        CONNECT_TIMEOUT_MILLIS = ConfigManager.getInstance(context).get("cs_connect_timeout", 20000);
        READ_TIMEOUT_MILLIS = ConfigManager.getInstance(context).get("cs_read_timeout", 10000);
    }

    /**
     * Fetches one page of at most LIST_OBJECTS_MAX_KEYS keys from a bucket. The Result code is the
     * final HTTP status, and data is set only for a 2xx reply; other replies are read as text and
     * only logged. Returns null if any exception reaches the outer catch, including a parse
     * failure rethrown from the inner block.
     */
    public Result<CSListObjectsResult> listObjects(final String bucketName, final String marker) {
        Result<CSListObjectsResult> r = null;
        try {
            String marker2 = marker;
            try {
                // Encoding stops characters such as '/', '&' or spaces from breaking the query
                // string, e.g. "a b/c" becomes "a+b%2Fc". If encoding fails, the raw marker is
                // used.
                marker2 = URLEncoder.encode(marker, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                LogHelper.printStackTrace(e1);
            }
            String strUrl = protocal
                    + serverIp + ":" + serverPort + "/" + bucketName;
            strUrl += "?max-keys=" + CSClient.LIST_OBJECTS_MAX_KEYS;
            // An empty marker adds no marker parameter, which requests the listing from its start.
            if (!TextUtils.isEmpty(marker2)) {
                strUrl += "&marker=" + marker2;
            }
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            // Host carries the port explicitly; the redirected request below does not set Host, so
            // HttpURLConnection derives it from the Location URL.
            connection.addRequestProperty("Host", serverIp + ":" + serverPort);
            // The same timestamp string is both signed and sent as Date, so both must come from
            // this single call.
            String timeStamp = csAuthorization.createTimeStamp();
            String authorization = csAuthorization.createAuthorizationForListObjects(timeStamp, bucketName);
            connection.addRequestProperty("Authorization", authorization);
            connection.addRequestProperty("Date", timeStamp);
            LogHelper.e("listObjects[" + bucketName + ", max-keys=" + LIST_OBJECTS_MAX_KEYS + ", marker=" + marker + "]: about to connect");
            WriteLogUtils.writeLog("listObjects[" + bucketName + ", max-keys=" + LIST_OBJECTS_MAX_KEYS + ", marker=" + marker + "]: about to connect");
            connection.connect();
            int responseCode = connection.getResponseCode();
            LogHelper.e("listObjects[" + bucketName + "]: response code = " + responseCode);
            WriteLogUtils.writeLog("listObjects[" + bucketName + "]: response code = " + responseCode);
            // Created before the body is read so that an error reply still yields a Result with
            // its status.
            r = new Result<CSListObjectsResult>();
            // A status of 400 or above gives the error stream, so the error body can be logged
            // instead of getInputStream throwing.
            InputStream is = openResponseStream(connection, responseCode);
            // Only one redirect is followed; a second 307 from the new location falls into the
            // non-2xx branch. The new request reuses the original signature and Date rather than
            // signing the new URL.
            if (responseCode == 307) {
                LogHelper.e("connection.getHeaderField(Location):" + connection.getHeaderField("Location"));
                String newurl = connection.getHeaderField("Location");
                URL url1 = new URL(newurl);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url1.openConnection();
                httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                //设置验证信息，连接处理
                httpUrlConnection.addRequestProperty("Authorization", authorization);
                httpUrlConnection.addRequestProperty("Date", timeStamp);
                httpUrlConnection.connect();
                responseCode = httpUrlConnection.getResponseCode();
                // The first response stream is closed before the redirected one replaces it.
                IOUtils.closeSilently(is);
                is = openResponseStream(httpUrlConnection, responseCode);
            }
            // Integer division groups status codes, so 200 and 206 both give 2 and take the parse
            // branch, while 307 gives 3.
            if (responseCode / 100 == 2) {
                try {
                    // The parser reads from the stream, and finally closes it whether or not
                    // parsing succeeds.
                    CSListObjectsResultParser listObjectsResultParser = new CSListObjectsResultParser(is);
                    CSListObjectsResult listObjectsResult = listObjectsResultParser.getResult();
                    r.setData(listObjectsResult);
                    // Every returned key is logged, so a full page writes up to 1000 lines to each
                    // log.
                    for (CSObjectSummary object : listObjectsResult.getCsObjectSummaries()) {
                        LogHelper.e("listObject[" + bucketName + "]: /" + object.getKey());
                        WriteLogUtils.writeLog("listObject[" + bucketName + "]: /" + object.getKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so that the outer catch discards the partly filled Result and the
                    // method returns null.
                    throw e;
                } finally {
                    IOUtils.closeSilently(is);
                }
            } else {
                // Reads the whole error body as text in 1024-char chunks only to log it; a read
                // failure is printed, and the Result is still returned with its status and no
                // data.
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(is));
                    StringBuffer buf = new StringBuffer();
                    char[] buf1 = new char[1024];
                    int numRead = 0;
                    while ((numRead = reader.read(buf1)) != -1) {
                        buf.append(buf1, 0, numRead);
                    }

                    LogHelper.e("listObjects[" + bucketName + "]: response = " + buf.toString());
                    WriteLogUtils.writeLog("listObjects[" + bucketName + "]: response = " + buf.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeSilently(is);
                    IOUtils.closeSilently(reader);
                }
            }
            // The status is set last, so on the 2xx path it is recorded only after parsing
            // succeeded.
            r.setCode(responseCode);
        } catch (Exception e) {
            e.printStackTrace();
            r = null;
        }
        return r;
    }

    /**
     * Lists buckets with a signed GET on the server root. It reads getInputStream directly, so a
     * status of 400 or above throws and the method returns null; any other status is handed to the
     * parser. The stream is closed in finally on every path.
     */
    public Result<CSListBucketsResult> listBuckets() {
        InputStream is = null;
        try {
            URL url = new URL(protocal
                    + serverIp + ":" + serverPort);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.addRequestProperty("Host", serverIp + ":" + serverPort);
            String timeStamp = csAuthorization.createTimeStamp();
            String authorization = csAuthorization.createAuthorizationForListBuckets(timeStamp);
            connection.addRequestProperty("Authorization", authorization);
            connection.addRequestProperty("Date", timeStamp);
            LogHelper.e("listBuckets: about to connect");
            connection.connect();
            int responseCode = connection.getResponseCode();
            is = connection.getInputStream();
            // Follows one 307 to Location, reusing the signature and Date; the new connection
            // keeps the default GET method.
            if (responseCode == 307) {
                LogHelper.e("connection.getHeaderField(Location):" + connection.getHeaderField("Location"));
                String newurl = connection.getHeaderField("Location");
                URL url2 = new URL(newurl);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url2.openConnection();
                httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                //设置验证信息，连接处理
                httpUrlConnection.addRequestProperty("Authorization", authorization);
                httpUrlConnection.addRequestProperty("Date", timeStamp);
                httpUrlConnection.connect();
                responseCode = httpUrlConnection.getResponseCode();
                IOUtils.closeSilently(is);
                is = httpUrlConnection.getInputStream();
            }
            LogHelper.e("listBuckets: response code = " + responseCode);
            // The parser consumes the stream before finally closes it.
            CSListBucketsResultParser listBucketsResultParser = new CSListBucketsResultParser(is);
            CSListBucketsResult listBucketsResult = listBucketsResultParser.getResult();
            Result<CSListBucketsResult> ret = new Result<CSListBucketsResult>();
            ret.setCode(responseCode);
            ret.setData(listBucketsResult);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(is);
        }
        return null;
    }

    /**
     * Creates a bucket with a signed PUT and returns the response body as text, or null when an
     * exception reaches the outer catch. A status of 400 or above makes getInputStream throw, so
     * those replies also give null rather than their body.
     */
    public String putBucket(final String bucketName) {
        try {
            URL url = new URL(protocal
                    + serverIp + ":" + serverPort + "/" + bucketName);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            // The method must be set before connect; the redirected connection sets PUT again
            // because a new HttpURLConnection starts as GET.
            connection.setRequestMethod("PUT");
            connection.addRequestProperty("Host", serverIp + ":" + serverPort);
            String timeStamp = csAuthorization.createTimeStamp();
            String authorization = csAuthorization.createAuthorizationForPutBucket(timeStamp, bucketName);
            connection.addRequestProperty("Authorization", authorization);
            connection.addRequestProperty("Date", timeStamp);
            LogHelper.e("putBucket: about to connect");
            connection.connect();
            int responseCode = connection.getResponseCode();
            InputStream is = connection.getInputStream();
            if (responseCode == 307) {
                LogHelper.e("connection.getHeaderField(Location):" + connection.getHeaderField("Location"));
                String newurl = connection.getHeaderField("Location");
                URL url2 = new URL(newurl);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url2.openConnection();
                httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                httpUrlConnection.setRequestMethod("PUT");
                //设置验证信息，连接处理
                httpUrlConnection.addRequestProperty("Authorization", authorization);
                httpUrlConnection.addRequestProperty("Date", timeStamp);
                httpUrlConnection.connect();
                responseCode = httpUrlConnection.getResponseCode();
                IOUtils.closeSilently(is);
                is = httpUrlConnection.getInputStream();
            }
            LogHelper.e("putBucket: response code = " + responseCode);
            // Each 8192-byte chunk becomes a String in the platform default charset; a read error
            // is printed, and the text gathered so far is still returned.
            byte[] buf = new byte[8192];
            StringBuffer sb = new StringBuffer();
            // == -1 表示读不到数据了（IO流完结了）
            try {
                for (int len = 0; (len = is.read(buf)) != -1; ) {
                    sb.append(new String(buf, 0, len));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeSilently(is);
            }
            LogHelper.e("putBucket: response = " + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads contentLength bytes from content as one object with a signed PUT and returns the
     * response body as text, or null on any exception. The request and response streams are closed
     * in finally, but the caller's content stream is not closed here.
     */
    public String putObject(final String bucketName, String objectKey, final InputStream content,
            final String contentType, final int contentLength) {
        // Encoding keeps a key with '/', spaces or '?' in one path segment, e.g. "dir/a b.txt"
        // becomes "dir%2Fa+b.txt". The encoded form is also what gets signed. If encoding fails,
        // the raw key is used.
        if (objectKey != null) {
            try {
                objectKey = URLEncoder.encode(objectKey, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Copy of the possibly encoded key, used for both the URL and the signature.
        final String objectKey2 = objectKey;
        OutputStream os = null;
        InputStream is = null;
        try {
            URL url = new URL(protocal
                    + serverIp + ":" + serverPort + "/" + bucketName + "/" + objectKey2);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setRequestMethod("PUT");
            connection.addRequestProperty("Host", serverIp + ":" + serverPort);
            String timeStamp = csAuthorization.createTimeStamp();
            String authorization = csAuthorization.createAuthorizationForPutObject(timeStamp, bucketName, objectKey2,
                    contentType);
            connection.addRequestProperty("Authorization", authorization);
            connection.addRequestProperty("Date", timeStamp);
            // contentType is part of the signed input, so this header must carry the same value
            // passed to createAuthorizationForPutObject.
            connection.addRequestProperty("Content-Type", contentType);
            // The header states contentLength, while the loop below writes whatever content yields
            // until it ends.
            connection.addRequestProperty("Content-Length", String.valueOf(contentLength));
            connection.setDoOutput(true);
            LogHelper.e("putObject: about to connect");
            // connect comes before getOutputStream; the body is streamed next, and the status is
            // read only after every byte is written.
            connection.connect();
            int read = 0;
            int count = 0;
            byte[] buffer = new byte[8192];
            // Marked so that a redirected upload can send the body again.
            InputStream body = new BufferedInputStream(content);
            // The read limit is one more than contentLength, so reset below can rewind to the
            // start after the whole body has been read; e.g. a 5000-byte upload marks with limit
            // 5001.
            body.mark(contentLength + 1);
            os = connection.getOutputStream();
            while ((read = body.read(buffer)) != -1) {
                os.write(buffer, 0, read);
                os.flush();
                // Progress uses integer division, so 1536 bytes sent of 10240 logs "1 KB / 10 KB".
                count += read;
                LogHelper.e("putObject: " + (count / 1024) + " KB / " + (contentLength / 1024) + " KB");
            }
            // Reading the status completes the first request; a 307 here means the whole body was
            // already sent once and must be sent again.
            int responseCode = connection.getResponseCode();
            is = connection.getInputStream();
            if (responseCode == 307) {
                LogHelper.e("connection.getHeaderField(Location):" + connection.getHeaderField("Location"));
                String newurl = connection.getHeaderField("Location");
                URL url2 = new URL(newurl);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url2.openConnection();
                httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                //设置验证信息，连接处理
                httpUrlConnection.addRequestProperty("Authorization", authorization);
                httpUrlConnection.addRequestProperty("Date", timeStamp);
                httpUrlConnection.addRequestProperty("Content-Type", contentType);
                httpUrlConnection.addRequestProperty("Content-Length", String.valueOf(contentLength));
                httpUrlConnection.setRequestMethod("PUT");
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.connect();
                // Rewinds the marked buffer so the redirected PUT resends the same bytes from the
                // start; the first output stream is closed before the second is opened.
                body.reset();
                IOUtils.closeSilently(os);
                os = httpUrlConnection.getOutputStream();
                while ((read = body.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                responseCode = httpUrlConnection.getResponseCode();
                IOUtils.closeSilently(is);
                is = httpUrlConnection.getInputStream();
            }
            LogHelper.e("putObject: response code = " + responseCode);
            // Unlike putBucket, a read error while collecting this text goes to the outer catch
            // and yields null.
            byte[] buf = new byte[8192];
            StringBuffer sb = new StringBuffer();
            // == -1 表示读不到数据了（IO流完结了）
            for (int len = 0; (len = is.read(buf)) != -1; ) {
                sb.append(new String(buf, 0, len));
            }
            LogHelper.e("putObject: response = " + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(os);
            IOUtils.closeSilently(is);
        }
        return null;
    }

    /**
     * Whole-object download; -1 for both bounds means no Range header is sent.
     */
    public Result<CSObject> getObject(final String bucketName, final String objectKey) {
        return getObject(bucketName, objectKey, -1, -1);
    }

    /**
     * Downloads an object, or a byte range of it, and returns a Result whose CSObject holds the
     * still-open response stream. The caller must read and close that stream, and the connection
     * is not disconnected here on success. On an exception both connections are disconnected and
     * null is returned.
     */
    public Result<CSObject> getObject(final String bucketName, String objectKey, final long rangeBegin,
            final long rangeEnd) {
        HttpURLConnection connection = null;
        HttpURLConnection httpUrlConnection = null;
        // Records whether the key was encoded, so that only an encoded key is decoded back for the
        // returned CSObject.
        boolean urlEncoded = false;
        if (objectKey != null) {
            try {
                objectKey = URLEncoder.encode(objectKey, "utf-8");
                urlEncoded = true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        final String objectKey2 = objectKey;
        try {
            URL url = new URL(protocal
                    + serverIp + ":" + serverPort + "/" + bucketName + "/" + objectKey2);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.addRequestProperty("Host", serverIp + ":" + serverPort);
            String timeStamp = csAuthorization.createTimeStamp();
            String authorization = csAuthorization.createAuthorizationForGetObject(timeStamp, bucketName, objectKey2);
            connection.addRequestProperty("Authorization", authorization);
            connection.addRequestProperty("Date", timeStamp);
            // Both bounds must be non-negative. HTTP ranges are inclusive, so 0 and 99 send
            // "bytes=0-99" and ask for the first 100 bytes.
            if (rangeBegin >= 0 && rangeEnd >= 0) {
                connection.addRequestProperty("Range", "bytes=" + rangeBegin + "-" + rangeEnd);
            }
            LogHelper.e("getObject[" + bucketName + "/" + objectKey2 + "]: about to connect");
            connection.connect();
            int responseCode = connection.getResponseCode();
            InputStream is;
            int contentLength;
            // On 307 the first connection is disconnected, then Location is followed once with the
            // same signature, Date, read timeout and Range. Any final status of 400 or above makes
            // getInputStream throw, so the method returns null instead of a Result carrying that
            // status.
            if (responseCode == 307) {
                LogHelper.e("code == 307 connection.getHeaderField(Location):" + connection.getHeaderField("Location"));
                String newurl = connection.getHeaderField("Location");
                URL url2 = new URL(newurl);
                IOUtils.disconnectSilently(connection);
                httpUrlConnection = (HttpURLConnection) url2.openConnection();
                httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                //设置验证信息，连接处理
                httpUrlConnection.addRequestProperty("Authorization", authorization);
                httpUrlConnection.addRequestProperty("Date", timeStamp);
                httpUrlConnection.setReadTimeout(READ_TIMEOUT_MILLIS);
                if (rangeBegin >= 0 && rangeEnd >= 0) {
                    httpUrlConnection.addRequestProperty("Range", "bytes=" + rangeBegin + "-" + rangeEnd);
                }
                // The stream is opened before the status is read, so a redirected error reply
                // throws at getInputStream and ends in the catch, which disconnects both
                // connections.
                httpUrlConnection.connect();
                is = httpUrlConnection.getInputStream();
                // getContentLength gives -1 when the server sends no length; for a range reply it
                // is the length of that range.
                contentLength = httpUrlConnection.getContentLength();
                responseCode = httpUrlConnection.getResponseCode();
            } else {
                is = connection.getInputStream();
                contentLength = connection.getContentLength();
            }
            LogHelper.e("getObject[" + bucketName + "/" + objectKey2 + "]: response code = " + responseCode);
            CSObject object = new CSObject();
            object.setBucketName(bucketName);
            // The returned key is in the caller's form: "dir%2Fa+b.txt" decodes back to "dir/a
            // b.txt". If encoding had failed, the raw key is kept.
            String key = objectKey2;
            if (objectKey2 != null && urlEncoded) {
                try {
                    key = URLDecoder.decode(objectKey2, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            object.setKey(key);
            object.setObjectContent(is);
            object.setContentLength(contentLength);
            Result<CSObject> r = new Result<CSObject>();
            r.setCode(responseCode);
            r.setData(object);
            return r;
        } catch (Exception e) {
            e.printStackTrace();
            IOUtils.disconnectSilently(connection);
            IOUtils.disconnectSilently(httpUrlConnection);
        }
        return null;
    }

    /**
     * Deletes an object with a signed DELETE. The Result code is the final status, and data holds
     * the response text only for non-2xx replies, so a successful delete leaves data unset.
     * Returns null if an exception reaches the outer catch.
     */
    public Result<String> deleteObject(final String bucketName, String objectKey) {
        if (objectKey != null) {
            try {
                objectKey = URLEncoder.encode(objectKey, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        final String objectKey2 = objectKey;
        try {
            URL url = new URL(protocal
                    + serverIp + ":" + serverPort + "/" + bucketName + "/" + objectKey2);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setRequestMethod("DELETE");
            // An empty Content-Type is set with setRequestProperty, which replaces rather than
            // adds; the redirected request below does not set it.
            connection.setRequestProperty("Content-Type", "");
            connection.addRequestProperty("Host", serverIp + ":" + serverPort);
            String timeStamp = csAuthorization.createTimeStamp();
            String authorization = csAuthorization.createAuthorizationForDeleteObject(timeStamp, bucketName,
                    objectKey2);
            connection.addRequestProperty("Authorization", authorization);
            connection.addRequestProperty("Date", timeStamp);
            LogHelper.e("deleteObject[" + bucketName + "/" + objectKey2 + "]: about to connect");
            WriteLogUtils.writeLog("deleteObject[" + bucketName + "/" + objectKey2 + "]: about to connect");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // openResponseStream lets an error reply's body be read for the log and the Result.
            InputStream is = openResponseStream(connection, responseCode);
            // Follows one 307, repeating the DELETE method with the original signature and Date.
            if (responseCode == 307) {
                LogHelper.e("code == 307 connection.getHeaderField(Location):" + connection.getHeaderField("Location"));
                String newurl = connection.getHeaderField("Location");
                URL url2 = new URL(newurl);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url2.openConnection();
                httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                //设置验证信息，连接处理
                httpUrlConnection.addRequestProperty("Authorization", authorization);
                httpUrlConnection.addRequestProperty("Date", timeStamp);
                httpUrlConnection.setRequestMethod("DELETE");
                httpUrlConnection.connect();
                responseCode = httpUrlConnection.getResponseCode();
                IOUtils.closeSilently(is);
                is = openResponseStream(httpUrlConnection, responseCode);
            }
            LogHelper.e("deleteObject[" + bucketName + "/" + objectKey2 + "]:  response code = " + responseCode);
            WriteLogUtils.writeLog("deleteObject[" + bucketName + "/" + objectKey2 + "]:  response code = "
                    + responseCode);
            Result<String> r = new Result<String>();
            // Only a non-2xx body is read; on 2xx the stream is just closed below.
            if (responseCode / 100 != 2) {
                byte[] buf = new byte[8192];
                StringBuffer sb = new StringBuffer();
                // == -1 表示读不到数据了（IO流完结了）
                try {
                    for (int len = 0; (len = is.read(buf)) != -1; ) {
                        sb.append(new String(buf, 0, len));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeSilently(is);
                }
                LogHelper.e("deleteObject[" + bucketName + "/" + objectKey2 + "]: response = "
                        + sb.toString());
                WriteLogUtils.writeLog("deleteObject[" + bucketName + "/" + objectKey2 + "]: response = "
                        + sb.toString());

                r.setData(sb.toString());
            }
            // Closes the stream on the 2xx path, where its body is never read.
            IOUtils.closeSilently(is);
            r.setCode(responseCode);
            return r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * HttpURLConnection throws from getInputStream for status 400 and above, so those codes use
     * getErrorStream, which can return null when the server sent no error body.
     */
    private static InputStream openResponseStream(HttpURLConnection connection, int responseCode) throws IOException {
        return responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
    }

    /**
     * Plain holder of the connection settings passed to the CSClient constructor; the fields are
     * public and no value is checked.
     */
    public static class CSOptions {
        public String protocal;
        public String serverIp;
        public String serverPort;
        public String accessKeyId;
        public String secretKey;

        @Override
        public String toString() {
            return "CSOptions [protocal=" + protocal + ", serverIp=" + serverIp + ", serverPort=" + serverPort
                    + ", accessKeyId=" + accessKeyId + "]";
        }

        public String getIp() {
            return serverIp;
        }

        public String getPort() {
            return serverPort;
        }
    }
}
