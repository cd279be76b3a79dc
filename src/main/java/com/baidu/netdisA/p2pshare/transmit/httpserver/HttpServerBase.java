package com.baidu.netdisA.p2pshare.transmit.httpserver;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.ui.TransferSpeedReporter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Small file web server on NanoHTTPD: serves files below rootDir (or absolute paths when rootDir is
 * null) with byte ranges, and lists directories. Subclasses pick what may be served in serve() and
 * are told through onResponseClosed when a response has been sent or closed.
 */
abstract class HttpServerBase extends NanoHTTPD {

    protected final File rootDir;

    protected final boolean quiet;

    public HttpServerBase(String hostName, int port, File rootDir, boolean quiet) {
        super(hostName, port);
        this.rootDir = rootDir;
        this.quiet = quiet;
    }

    /**
     * A response that knows its transfer row, keeps the row's state and sent size as its file goes
     * out, and tells the server when it is closed.
     */
    class ServerResponse extends Response {

        private final int mode;

        private long id = -1L;

        private long totalLength = -1L;

        private long rangeLength = -1L;

        private long sentLength;

        private long reportedAt;

        ServerResponse(int mode, Response.Status status, String mimeType, InputStream data) {
            // Length unknown yet: chunked until setRangeInfo fixes it.
            super(status, mimeType, data, -1L);
            this.mode = mode;
        }

        ServerResponse(int mode, Response.Status status, String mimeType, String message) {
            this(mode, status, mimeType, message, bytesOf(message));
        }

        private ServerResponse(int mode, Response.Status status, String mimeType, String message, byte[] bytes) {
            super(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
            this.mode = mode;
        }

        /**
         * The body is sent with the Content-Length header the caller set, not in chunks.
         */
        void setRangeInfo(long totalLength, long rangeLength) {
            this.totalLength = totalLength;
            this.rangeLength = rangeLength;
            setChunkedTransfer(false);
        }

        /**
         * Takes the transfer row id from column 0 of the row the cursor stands on. A file to send
         * puts its row in state 1 (sending) here, before it is sent, so that closeStaleResponses
         * keeps it.
         */
        void bindCursor(Cursor cursor) {
            if (cursor != null) {
                id = cursor.getLong(0);
                if (rangeLength >= 0L) {
                    new TransferDao(mode).resumeTransfer(NetDiskApplication.getAppContext(), id);
                }
            }
        }

        /**
         * Sends the response. For a file of a transfer row the row's sent size (the bytes before the
         * range, taken as the total less the range's length since a receiver asks for ranges that run
         * to the file's end, plus the bytes sent) is stored once a second while it goes out and at the
         * end, and its speed as the receiving side stores its own; the whole file sent finishes the
         * row (state 4).
         */
        @Override
        protected void send(OutputStream outputStream) {
            if (rangeLength < 0L) {
                super.send(outputStream);
                return;
            }
            final TransferDao rows = new TransferDao(mode);
            final Context context = NetDiskApplication.getAppContext();
            final TransferSpeedReporter speed = new TransferSpeedReporter(context, id, rows);
            sentLength = totalLength - rangeLength;
            reportedAt = System.currentTimeMillis();
            setData(new FilterInputStream(getData()) {
                @Override
                public int read(byte[] buffer, int offset, int count) throws IOException {
                    int read = super.read(buffer, offset, count);
                    sentLength += Math.max(read, 0);
                    speed.reportSpeed(Math.max(read, 0), sentLength);
                    if (System.currentTimeMillis() - reportedAt >= 1000L) {
                        reportedAt = System.currentTimeMillis();
                        rows.updateFinishSize(context, id, sentLength);
                    }
                    return read;
                }
            });
            super.send(outputStream);
            rows.updateFinishSize(context, id, sentLength);
            if (sentLength == totalLength) {
                rows.markFinished(context, id);
            }
        }

        int getId() {
            return (int) id;
        }

        int getMode() {
            return mode;
        }

        long getTotalLength() {
            return totalLength;
        }

        long getRangeLength() {
            return rangeLength;
        }

        @Override
        public void close() {
            try {
                super.close();
            } catch (IOException e) {
                e.getMessage();
            }
            onResponseClosed(this);
        }
    }

    private static byte[] bytesOf(String message) {
        try {
            return message == null ? new byte[0] : message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * Called after a response was sent or closed.
     */
    public void onResponseClosed(NanoHTTPD.Response response) {
    }

    protected String getMime(String uri) {
        return getMimeTypeForFile(uri);
    }

    /**
     * Serves the file or directory named by uri: 404 when missing, a listing for a directory, the
     * whole file or the asked "bytes=a-b" range otherwise.
     */
    protected Response serveDefault(Map<String, String> headers, String uri) {
        File file = rootDir == null ? new File(uri) : new File(rootDir, uri);
        if (!file.exists() || !file.canRead()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        if (file.isDirectory()) {
            return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, listDirectory(file));
        }
        String mime = getMime(uri);
        long fileLen = file.length();
        String range = headers == null ? null : headers.get("range");
        try {
            if (range != null && range.startsWith("bytes=")) {
                range = range.substring("bytes=".length());
                int minus = range.indexOf('-');
                long start = 0L;
                long end = fileLen - 1L;
                try {
                    if (minus > 0) {
                        start = Long.parseLong(range.substring(0, minus));
                    } else if (minus == 0 && range.length() > 1) {
                        start = Math.max(0L, fileLen - Long.parseLong(range.substring(1)));
                    }
                    if (minus > 0 && minus < range.length() - 1) {
                        end = Long.parseLong(range.substring(minus + 1));
                    }
                } catch (NumberFormatException ignore) {
                    // whole file
                }
                if (start >= fileLen) {
                    Response resp = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                    resp.addHeader("Content-Range", "bytes */" + fileLen);
                    return resp;
                }
                if (end >= fileLen) {
                    end = fileLen - 1L;
                }
                long len = Math.max(0L, end - start + 1L);
                FileInputStream fis = new ServerRangeFileInputStream(this, file, len);
                fis.skip(start);
                Response resp = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, fis, len);
                resp.addHeader("Accept-Ranges", "bytes");
                resp.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + fileLen);
                return resp;
            }
            Response resp = newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), fileLen);
            resp.addHeader("Accept-Ranges", "bytes");
            return resp;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
        }
    }

    private String listDirectory(File dir) {
        StringBuilder sb = new StringBuilder();
        String[] dirs = dir.list(new DirectoryOnlyFilter(this));
        if (dirs != null) {
            for (String name : dirs) {
                sb.append(name).append("/\n");
            }
        }
        String[] files = dir.list(new FileOnlyFilter(this));
        if (files != null) {
            for (String name : files) {
                sb.append(name).append('\n');
            }
        }
        return sb.toString();
    }
}
