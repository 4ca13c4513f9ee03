/*
 * Serves recorded videotapes over HTTP at "/username/cameraDevId/videotapeName", honouring the
 * first byte range of a Range header. serve resolves the tape through VideotapeManager, picks the
 * status and byte span, then starts a thread that asks the manager to load that span. Loaded bytes
 * pass through a piped stream pair: the loader callback writes into the output end, and NanoHTTPD
 * sends the input end as the response body. Closing the pipe ends the body; a failed write cancels
 * the load.
 */
package com.talromex.mway.ipc.videotape;

import android.content.Context;

import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.managers.VideotapeLoadingTask;
import com.talromex.mway.ipc.managers.VideotapeManager;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.CloseUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.PipedInputStreamConnection;
import com.talromex.mway.ipc.utils.StringUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Map;

public class VideotapeHTTPServer extends NanoHTTPD {
    private Context context;
    /**
     * Shared across all server instances and guarded by the class lock; it only numbers requests
     * so their log lines can be told apart.
     */
    private static int id = 0;

    public VideotapeHTTPServer(Context context, String hostName, int port) {
        super(hostName, port);
        this.context = context;
    }

    /**
     * Request uri: /username/cameraDevId/videotapeName
     */
    @Override
    public Response serve(HTTPSession session, String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        final int requestNumber;
        // The read-and-increment is done under the lock so concurrent sessions never get the same
        // number.
        synchronized (VideotapeHTTPServer.class) {
            requestNumber = id;
            id += 1;
        }
        LogHelper.e(requestNumber + "<<<" + method + " " + uri);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            LogHelper.e(requestNumber + "<<<" + entry.getKey() + ": " + entry.getValue());
        }
        for (Map.Entry<String, String> entry : parms.entrySet()) {
            LogHelper.e(requestNumber + "<<<" + entry.getKey() + ": " + entry.getValue());
        }
        for (Map.Entry<String, String> entry : files.entrySet()) {
            LogHelper.e(requestNumber + "<<<" + entry.getKey() + ": " + entry.getValue());
        }

        // 去掉uri开头的"/"
        if (uri.startsWith("/")) {
            uri = uri.substring(1);
        }
        // Segments past the third are ignored; fewer than three gives 400 with an empty body.
        final String[] uris = uri.split("/");
        if (uris.length < 3) {
            return new Response(Response.Status.BAD_REQUEST, "application/octet-stream", "");
        }
        final String username = uris[0];
        final String cameraDevId = uris[1];
        final String videotapeName = uris[2];
        final VideotapeManager videotapeManager = VideotapeManager.getInstance(context);
        // An unknown tape gives 404 before any range work is done.
        final Videotape videotape = videotapeManager.getVideotape(username, cameraDevId, videotapeName);
        if (videotape == null) {
            return new Response(Response.Status.NOT_FOUND, "application/octet-stream", "");
        }
        final long videotapeTotalLength = videotape.getVideotapeSize();

        // The header name is matched case-insensitively, and its mere presence switches the reply
        // to 206.
        boolean isPartialContent = StringUtils.containsKeyIgnoreCase(headers, "range");
        Response.Status status = null;
        long rangeBegin = 0;
        long rangeEnd = 0;
        final long length;
        if (isPartialContent) {
            status = Response.Status.PARTIAL_CONTENT;
            // bytes=1324343-3343434:start end is included
            String httpRangeString = (String) StringUtils.getValueOfKeyIgnoreCase(headers, "range");
            // A malformed header comes back as begin and end of -1, which the satisfiable check
            // below turns into 416.
            Range range = parseHTTPRangeString(httpRangeString, videotapeTotalLength);
            rangeBegin = range.rangeBegin;
            rangeEnd = range.rangeEnd;
        } else {
            status = Response.Status.OK;
            rangeBegin = 0;
            // The full-body case covers bytes 0 to total-1. A total of 0 gives an end of -1 and a
            // length of 0.
            rangeEnd = videotapeTotalLength - 1;
        }

        Response response = null;
        // Only ranged requests are checked. For example, "bytes=2000-" on a 1000-byte tape gives
        // begin 2000, which fails totalLength > rangeBegin.
        if (isPartialContent && !isRangeSatisfiable(rangeBegin, rangeEnd, videotapeTotalLength)) {
            status = Response.Status.RANGE_NOT_SATISFIABLE;
            response = new Response(status, "application/octet-stream", "");
        } else {
            // Both ends are inclusive, so 100..999 gives 900 bytes.
            length = rangeEnd - rangeBegin + 1;

            final PipedOutputStream pos = new PipedOutputStream();
            // The reader end is handed to the response while the writer end is fed from another
            // thread, so loading and sending overlap.
            PipedInputStreamConnection pis = new PipedInputStreamConnection(pos);

            try {
                pos.connect(pis);

                // Copied into finals so the anonymous thread can capture them.
                final long loadBegin = rangeBegin;
                final long loadEnd = rangeEnd;
                // Loading runs off the session thread so serve can return the response at once and
                // NanoHTTPD can start reading the pipe.
                new Thread() {
                    private VideotapeLoadingTask task;

                    public void run() {
                        VideotapeListener callback = new VideotapeListener() {
                            @Override
                            public void onLoadVideotapeData(Videotape videotape, byte[] data, int offset,
                                    int len, long done, long localFileLength, long total) {
                                LogHelper.e(requestNumber + "onLoadVideotapeData: length = " + (len - offset)
                                        + ", done = " + done + ", total = " + total + ", localFileLength = " + localFileLength);
                                try {
                                    // The write blocks while the pipe buffer is full, so loading
                                    // is paced by how fast the client reads.
                                    pos.write(data, offset, len);
                                    pos.flush();
                                } catch (IOException e) {
                                    // the reader is gone, stop loading
                                    if (task != null) {
                                        task.cancel();
                                    }
                                    LogHelper.trace(requestNumber + "MediaPlayer request a range of data, but close before reading finished.");
                                }
                            }

                            @Override
                            public void onLoadVideotapeDataEnd(String cameraDevId, String videotapeName) {
                                try {
                                    // Closing the writer lets the reader hit end-of-stream, which
                                    // finishes the response body.
                                    pos.flush();
                                    pos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadVideotapeDataError(String cameraDevId, String videotapeName) {
                                // Both the pipe and the session are closed, so the client does not
                                // wait for bytes that will not come.
                                CloseUtils.closeQuietly(pos);
                                session.close();
                            }

                            @Override
                            public void onLoadVideotapeDataCanceled(String cameraDevId, String videotapeName) {
                                CloseUtils.closeQuietly(pos);
                                LogHelper.e("onLoadVideotapeDataCanceled: cameraDevId = "
                                        + cameraDevId + ", videotapeName = " + videotapeName);
                            }
                        };
                        // The returned task is kept so the write-error path above can cancel it.
                        task = VideotapeManager.getInstance(VideotapeHTTPServer.this.context)
                                .loadVideotapeData(videotape, callback, loadBegin, loadEnd);
                    }
                }.start();

            } catch (IOException e) {
                // If connecting fails, the stack trace is printed and a response is still built
                // around the input end.
                e.printStackTrace();
            }

            // The declared length is the inclusive range size, sent as the body length.
            response = new Response(status, "application/octet-stream", pis, length);
            response.addHeader("Accept-Ranges", "bytes");
            if (isPartialContent) {
                // Produces, for example, "bytes 100-999/1000" for a 100- request on a 1000-byte
                // tape.
                response.addHeader("Content-Range", "bytes " + rangeBegin + "-" + rangeEnd + "/" + videotapeTotalLength);
            }
        }
        return response;
    }

    /**
     * Any runtime exception from parsing, such as a missing "bytes=" or a non-numeric value,
     * becomes the -1/-1 sentinel instead of propagating.
     */
    private static Range parseHTTPRangeString(String httpRangeString, long totalLength) {
        try {
            return parseFirstRange(httpRangeString, totalLength);
        } catch (RuntimeException e) {
            Range range = new Range();
            range.rangeBegin = -1;
            range.rangeEnd = -1;
            return range;
        }
    }

    private static Range parseFirstRange(String httpRangeString, long totalLength) {
        // Takes everything after "bytes=". The +6 skips exactly that prefix.
        String valueString = httpRangeString.substring(httpRangeString.indexOf("bytes=") + 6);
        // 有时一次请求包含多个请求范围(如:50-100,101-200,201-301)
        // 这里只考虑第一个请求范围
        String[] ranges = null;
        if (valueString.contains(",")) {
            ranges = valueString.split(",");
            valueString = ranges[0];
        }
        String rangeBeginString = null;
        String rangeEndString = null;
        // A suffix range "-N" means the last N bytes: "-500" on 1000 bytes gives begin 500, and
        // "-5000" clamps to 0.
        if (valueString.startsWith("-")) {
            rangeBeginString = String.valueOf(Math.max(0, totalLength - Long.parseLong(valueString.substring(1))));
        } else {
            rangeBeginString = valueString.substring(0, valueString.indexOf("-"));
        }
        // Open-ended "N-" and suffix forms both run to the last byte, total-1.
        if (valueString.endsWith("-") || valueString.startsWith("-")) {
            rangeEndString = String.valueOf(totalLength - 1);
        } else {
            rangeEndString = valueString.substring(valueString.indexOf("-") + 1);
        }
        Range range = new Range();
        range.rangeBegin = Long.valueOf(rangeBeginString);
        // An end past the file is clamped to total-1, so "0-5000" on 1000 bytes serves 0..999. The
        // begin is not clamped.
        range.rangeEnd = Math.min(Long.valueOf(rangeEndString), totalLength - 1);
        return range;
    }

    /**
     * Requires both ends non-negative, in order and inside the file. This rejects the -1 sentinel,
     * reversed ranges and begins past the end.
     */
    private static boolean isRangeSatisfiable(long rangeBegin, long rangeEnd, long totalLength) {
        return (rangeBegin >= 0)
                && (rangeEnd >= 0)
                && (rangeEnd >= rangeBegin)
                && (totalLength > rangeBegin)
                && (totalLength > rangeEnd);
    }

    /**
     * Holds inclusive byte offsets of a single requested range.
     */
    static class Range {
        long rangeBegin;
        long rangeEnd;
    }
}
