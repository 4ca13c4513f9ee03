/*
 * Serves recorded videotapes over HTTP from paths of the form user/camera/videotape, resolved
 * through VideotapeCache. A request without a Range header gets 200 with the whole file. With a
 * Range header, the first range is parsed and answered with 206 and Content-Range, or with 416 and
 * an empty body if the range is invalid. The body is never built in memory: serve connects a pipe,
 * starts a VideotapeReaderThread to fill it, and returns a fixed-length response that reads the
 * other end. A short path, an unknown videotape or a null Range value returns null.
 */
package com.talromex.mway.ipc.streaming;

import android.content.Context;

import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.CaseInsensitiveUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.PipeInputStream;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Server For Videotape Playback.
 */
public class VideotapeServer extends NanoHTTPD {
    /**
     * Shared by all server instances and advanced under the class lock, since NanoHTTPD handles
     * connections on separate threads. Concurrent requests therefore get distinct ids, which
     * prefix every log line of that request.
     */
    private static int requestCounter = 0;

    /**
     * Used to reach the VideotapeCache singleton, both here and from each reader thread.
     */
    final Context appContext;

    public VideotapeServer(Context context, String host, int port) {
        super(host, port);
        appContext = context;
    }

    /**
     * Request bodies are not read, so files stays empty. A null answer goes out as 500 Internal Error.
     */
    @Override
    public Response serve(IHTTPSession session) {
        return serve(session, session.getUri(), session.getMethod(), session.getHeaders(), session.getParms(),
                new HashMap());
    }

    public Response serve(IHTTPSession session, String uri, Method method, Map headers, Map params, Map files) {
        final int requestId;
        synchronized (VideotapeServer.class) {
            requestId = requestCounter++;
        }
        Logger2.logError(requestId + "<<<" + method + " " + uri);
        for (Object o : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Logger2.logError(requestId + "<<<" + entry.getKey() + ": " + entry.getValue());
        }
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Logger2.logError(requestId + "<<<" + entry.getKey() + ": " + entry.getValue());
        }
        for (Object o : files.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Logger2.logError(requestId + "<<<" + entry.getKey() + ": " + entry.getValue());
        }

        // analysis url
        final String pureUrl = uri.startsWith("/") ? uri.substring(1) : uri;
        // "/user1/cam1/rec1.mp4" splits into user1, cam1 and rec1.mp4; any segments past the third
        // are ignored.
        final String[] pathSegments = pureUrl.split("/");
        if (pathSegments.length < 3) {
            return null;
        }
        final String userName = pathSegments[0];
        final String cameraDevId = pathSegments[1];
        final String videotapeName = pathSegments[2];

        final Videotape videotape = VideotapeCache.getInstance(appContext).findVideotape(
                userName, cameraDevId, videotapeName);
        if (videotape == null) {
            return null;
        }
        final long fileLength = videotape.getVideotapeSize();
        // The default range is the whole file: for 1000 bytes it is 0..999.
        final Long[] range = new Long[] { Long.valueOf(0), Long.valueOf(fileLength - 1) };
        Response.Status res = Response.Status.OK;
        // Header names are matched without regard to case, so "Range" and "range" both count.
        boolean isRange = CaseInsensitiveUtil.containsKeyIgnoreCase(headers, "range");
        if (isRange) {
            res = Response.Status.PARTIAL_CONTENT;
            String rangeHeader = (String) CaseInsensitiveUtil.getValueIgnoreCase(headers, "range");
            if (rangeHeader == null) {
                return null;
            } else {
                try {
                    ByteRange rangeObj = parseRange(rangeHeader, fileLength);
                    range[0] = rangeObj.start;
                    range[1] = rangeObj.end;
                } catch (NumberFormatException e) {
                    // A malformed header leaves -1..-1, which isValidRange rejects, so the client
                    // gets 416 instead of an exception.
                    range[0] = Long.valueOf(-1);
                    range[1] = Long.valueOf(-1);
                } catch (IndexOutOfBoundsException e) {
                    range[0] = Long.valueOf(-1);
                    range[1] = Long.valueOf(-1);
                }
            }
        }

        Response response  = null;
        // Only range requests are validated; a plain request streams range 0..fileLength-1.
        if (isRange && !isValidRange(range[0], range[1], fileLength)) {
            res = Response.Status.RANGE_NOT_SATISFIABLE;
            response = newFixedLengthResponse(res, "application/octet-stream", "");
        } else {
            PipedOutputStream pipedOutputStream = new PipedOutputStream();
            // Both ends are inclusive, so range 500..999 gives 500 bytes.
            long length = range[1] - range[0] + 1;
            PipeInputStream pipeInputStream = new PipeInputStream(pipedOutputStream);
            try {
                // The pipe is connected before the reader thread starts, so the thread's first
                // write has a destination.
                pipedOutputStream.connect(pipeInputStream);
                VideotapeReaderThread reader = new VideotapeReaderThread(this, requestId, pipedOutputStream,
                        session, videotape, range[0], range[1]);
                reader.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The declared length matches the range, so the client gets a Content-Length even
            // though the bytes arrive later from the reader thread.
            response = newFixedLengthResponse(res, "application/octet-stream", pipeInputStream, length);
            response.addHeader("Accept-Ranges", "bytes");
            if (isRange) {
                // For range 500..999 of a 1000-byte file, this sends "bytes 500-999/1000".
                response.addHeader("Content-Range", "bytes " + range[0] +
                        "-" + range[1] + "/" + fileLength);
            }
        }

        return response;
    }

    /**
     * Only the first range of a multi-range header is used. "bytes=500-" gives 500..fileLength-1,
     * and "bytes=-500" gives fileLength-500..fileLength-1 (from 0 at the least); an end past the file
     * is cut to fileLength-1. With no "-" the substring throws IndexOutOfBoundsException,
     * and non-digits throw NumberFormatException; the caller catches both.
     */
    private static ByteRange parseRange(String rangeHeader, long fileLength) {
        // Keeps the text after "bytes="; if that text is absent, indexOf gives -1 and the cut
        // starts at index 5.
        rangeHeader = rangeHeader.substring(rangeHeader.indexOf("bytes=") + 6);
        if (rangeHeader.contains(",")) {
            rangeHeader = rangeHeader.split(",")[0];
        }
        String startStr;
        if (rangeHeader.startsWith("-"))
            startStr = String.valueOf(Math.max(0, fileLength - Long.parseLong(rangeHeader.substring(1))));
        else
            startStr = rangeHeader.substring(0, rangeHeader.indexOf("-"));
        String endStr;
        if (rangeHeader.endsWith("-") || rangeHeader.startsWith("-"))
            endStr = String.valueOf(fileLength - 1);
        else
            endStr = rangeHeader.substring(rangeHeader.indexOf("-") + 1);
        ByteRange rangeObj = new ByteRange();
        // start is not clamped: "bytes=2000-" on a 1000-byte file gives 2000..999, which
        // isValidRange rejects with 416.
        rangeObj.start = Long.valueOf(startStr);
        rangeObj.end = Math.min(Long.valueOf(endStr), fileLength - 1);
        return rangeObj;
    }

    /**
     * Accepts only ranges where 0 <= start <= end < fileLength.
     */
    private static boolean isValidRange(long start, long end, long fileLength) {
        return start >= 0 && end >= 0 && end >= start && fileLength > start && fileLength > end;
    }
}
