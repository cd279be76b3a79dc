/*
 * Serves local files over HTTP to peers, answering only requests it can match to a transfer
 * record, a group-member thumbnail or an allowed path. serve sends requests carrying an encrypted
 * extra parameter to serveSharedFile, which decrypts it for the current transfer mode, looks up
 * the transfer row and streams the file with range and ETag handling through serveFile. Each
 * response built from a matched row is kept in activeResponses, and a content observer on the
 * transfer table calls closeStaleResponses so responses whose row leaves state 1 are closed.
 * setTransferMode must run before start and before requests, since only it creates the DAO.
 */
package com.baidu.netdisA.p2pshare.transmit.httpserver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.cert.CertCipher;
import com.baidu.netdisA.p2pshare.cert.CertManager;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;
import com.baidu.netdisA.p2pshare.transmit.ErrorJson;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

class P2pFileServer extends HttpServerBase
{
    private Handler handler;

    private ShareChangeObserver contentObserver;

    /**
     * Mode 1 decrypts the extra with CertCipher and interrupts the transfer when the file changed;
     * mode 2 decrypts it with the sign key and still serves a changed file.
     */
    private int transferMode = 1;

    /**
     * Created only by setTransferMode and set to null by stop, so it must be set before start or
     * any request.
     */
    private TransferDao shareProvider;

    /**
     * Guarded by synchronizing on the list itself: filled by serveSharedFile, emptied by
     * onResponseClosed, closed by closeStaleResponses and stop.
     */
    private ArrayList<ServerResponse> activeResponses = new ArrayList<ServerResponse>();

    private Context context = NetDiskApplication.getAppContext();

    /**
     * Exact URI strings served through serveDefault without a transfer record; getAllowedPaths
     * returns this list itself, so callers' edits reach serve directly.
     */
    private ArrayList<String> allowedPaths = new ArrayList<String>();

    public P2pFileServer(String hostName, int startPort)
    {
        super(hostName, startPort, null, false);
    }

    private Response serveUri(Map<String, String> headers, Map<String, String> parameters, String uri)
    {
        // Normalises separators and drops any query string, so "/a/b.jpg?x=1" is looked up as
        // "/a/b.jpg".
        uri = uri.trim().replace(File.separatorChar, '/');
        int qmi = uri.indexOf('?');
        if (qmi >= 0) {
            uri = uri.substring(0, qmi);
        }
        return serveSharedFile(headers, parameters, uri);
    }

    private ServerResponse newStreamResponse(Response.Status status, String mimeType, InputStream stream)
    {
        ServerResponse resp = new ServerResponse(transferMode, status, mimeType, stream);
        // Advertised on every response built here so clients know range requests are accepted.
        resp.addHeader("Accept-Ranges", "bytes");

        return resp;
    }

    private ServerResponse newTextResponse(Response.Status status, String mimeType, String message) {
        ServerResponse resp = new ServerResponse(transferMode, status, mimeType, message);
        resp.addHeader("Accept-Ranges", "bytes");

        return resp;
    }

    // isHead: always send the whole file, ignoring any range header
    private ServerResponse serveFile(Map<String, String> headers, File file, String mime, boolean isHead)
    {
        // Built from path, modification time and size, so editing or resizing the file gives a new
        // ETag and a stale If-None-Match no longer returns 304.
        String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + file.length()).hashCode());
        String range = headers.get("range");
        long startFrom = 0L;
        long endAt = -1L;
        long fileLen = file.length();
        try {
            ServerResponse resp;
            if (isHead) {
                FileInputStream fis = new FileInputStream(file);
                resp = newStreamResponse(Response.Status.OK, mime, fis);
                resp.addHeader("Content-Length", String.valueOf(fileLen));
                resp.addHeader("ETag", etag);
                resp.setRangeInfo(fileLen, fileLen);
            } else if (range != null) {
                if (range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    // A start offset is required: for "bytes=-500" minus is 0, startFrom stays 0
                    // and endAt -1, so the whole file is sent as partial content.
                    if (minus > 0) {
                        try {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            // For "bytes=100-" this parse fails after startFrom was already set to
                            // 100, leaving endAt at -1 so it is later set to the last byte.
                            endAt = Long.parseLong(range.substring(minus + 1));
                        } catch (NumberFormatException ignore) {
                            // ignore
                        }
                    }
                }

                if (range == null || startFrom < 0L) {
                    if (etag.equals(headers.get("if-none-match")))
                        resp = newTextResponse(Response.Status.NOT_MODIFIED, mime, "");
                    else {
                        FileInputStream fis = new FileInputStream(file);
                        resp = newStreamResponse(Response.Status.OK, mime, fis);
                        resp.addHeader("Content-Length", String.valueOf(fileLen));
                        resp.addHeader("ETag", etag);
                        resp.setRangeInfo(fileLen, fileLen);
                    }

                } else if (startFrom >= fileLen) {
                    resp = newTextResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    resp.addHeader("Content-Range", "bytes 0-0/" + fileLen);
                    resp.addHeader("ETag", etag);
                } else {
                    // Clamps the end: with fileLen 1000, "bytes=100-5000" gives endAt 999, newLen
                    // 900 and Content-Range "bytes 100-999/1000".
                    if (endAt < 0L || endAt >= fileLen) {
                        endAt = fileLen - 1L;
                    }

                    long newLen = endAt - startFrom + 1L;
                    // A range whose end is before its start would give a negative length, so it is
                    // sent as zero bytes.
                    if (newLen < 0L) {
                        newLen = 0L;
                    }

                    // The stream opens at byte 0 and skip moves it to the range start; its
                    // available() reports newLen, not the bytes left in the file.
                    FileInputStream fis = new RangeFileInputStream(this, file, newLen);
                    fis.skip(startFrom);

                    resp = newStreamResponse(Response.Status.PARTIAL_CONTENT, mime, fis);
                    resp.addHeader("Content-Length", String.valueOf(newLen));
                    resp.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    resp.addHeader("ETag", etag);
                    // Partial responses pass the full size and the range length; the full-file
                    // branches pass the size twice.
                    resp.setRangeInfo(fileLen, newLen);

                }
            } else if (etag.equals(headers.get("if-none-match"))) {
                resp = newTextResponse(Response.Status.NOT_MODIFIED, mime, "");
            } else {
                FileInputStream fis = new FileInputStream(file);
                resp = newStreamResponse(Response.Status.OK, mime, fis);
                resp.addHeader("Content-Length", String.valueOf(fileLen));
                resp.addHeader("ETag", etag);
                resp.setRangeInfo(fileLen, fileLen);
            }

            return resp;
        } catch (IOException ioe) {
            // Any IOException, such as the file vanishing before it is opened, becomes 403 with
            // error code 5.
            return newTextResponse(Response.Status.FORBIDDEN, "text/plain", ErrorJson.buildErrorJson(5));
        }
    }

    private void updateFileStatus(Cursor info) {
        // Reads columns by index, so these positions must match the transfer table's projection.
        int id = info.getInt(0);
        String remotePath = info.getString(9);
        // With a remote path set, the row found by parent path, path and remote path is marked
        // instead of the one passed in; if none is found the original id is kept.
        if (!TextUtils.isEmpty(remotePath)) {
            String path = info.getString(10);
            String parentPath = info.getString(19);
            Cursor c = shareProvider.queryByRemotePath(context, parentPath, path, remotePath, 0);
            if ((c != null) && (c.moveToFirst())) {
                id = c.getInt(0);
            }
            CursorUtils.closeQuietly(c);
        }

        // markInterrupted is called with state 6 on whichever id was chosen.
        this.shareProvider.markInterrupted(context, id, 6);
    }

    // thumbnail requests are served only to known group members
    private boolean isShared(String uri, Map<String, String> parameters) {
        // Canonical paths resolve ".." first, so a URI like "thumbs/../secret" falls outside the
        // thumbnail dir and is refused.
        if (!isInsideDir(TransmitDirs.getThumbnailDir(transferMode), uri)) {
            return false;
        }

        UrlBuilder builder = new UrlBuilder(parameters);
        String extra = builder.getThumb();
        if (TextUtils.isEmpty(extra))
        {
            return false;
        }

        // The decrypted value must equal one of the current group member ids; a null member list
        // also refuses.
        extra = CertCipher.decrypt(extra);
        List<String> ids = GroupManager.getMemberIds();
        if ((ids != null) && (ids.contains(extra))) {
            return true;
        }

        return false;
    }

    private boolean isInsideDir(File dir, String path) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as "/x/thumbs2" from matching base
            // "/x/thumbs"; the directory itself also fails to match.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private Response serveSharedFile(Map<String, String> headers, Map<String, String> parameters, String uri)
    {
        ServerResponse resp = null;
        UrlBuilder builder = new UrlBuilder(parameters);
        String sessionId = builder.getSessionId();

        String extra = builder.getExtra();
        // The extra arrives encrypted and must be decrypted with the same scheme as the current
        // mode before it can match the stored row.
        if (transferMode == 1) {
            extra = CertCipher.decrypt(extra);
        } else {
            extra = new String(Decryptor.decrypt(Base64Codec.decode(extra), CertManager.getInstance().getSignKey()));
        }

        // Only a row matching this path, session id and extra lets the file be served; any other
        // request ends in 404.
        Cursor c = shareProvider.queryByRemotePath(context, uri, sessionId, extra, 0);
        Object mtime;
        File file = new File(uri);
        if ((c != null) && (c.moveToFirst())) {
            // Column 4 holds the modification time recorded when the file was shared.
            mtime = c.getLong(4);
            StringBuilder sb = new StringBuilder();
            sb.append("file info ").append(mtime).append(" ").append(file.lastModified());
            if (file.exists()) {
                String mime = getMime(uri);
                // A file changed since sharing is refused in mode 1 by interrupting the transfer,
                // which leaves resp null and gives 404.
                if (((Long) mtime).longValue() != file.lastModified()) {
                    if (transferMode == 1) {
                        updateFileStatus(c);
                    } else if (transferMode == 2) {
                        // Mode 2 sends the whole changed file, ignoring any range, and stores its
                        // new time so later requests match again.
                        resp = serveFile(headers, file, mime, true);
                        // bindCursor reads the row before the cursor is closed below, so it must
                        // stay ahead of closeQuietly.
                        resp.bindCursor(c);
                        shareProvider.updateFileMtimeById(context, resp.getId(), file.lastModified());
                    }
                } else {
                    resp = serveFile(headers, file, mime, false);
                    resp.bindCursor(c);
                }
            } else {
                // A missing file interrupts its transfer and falls through to 404.
                updateFileStatus(c);
            }
        }
        CursorUtils.closeQuietly(c);
        // Listed only once bindCursor has put its row in state 1, so closeStaleResponses keeps it.
        if (resp != null) {
            synchronized (this.activeResponses) {
                this.activeResponses.add(resp);
            }
        }
        if (resp == null) {
            // Reached when no row matched, the file changed in mode 1, or it was missing; error
            // code 4.
            resp = newTextResponse(Response.Status.NOT_FOUND, "text/plain", ErrorJson.buildErrorJson(4));
        }

        return resp;
    }

    private void startObserving()
    {
        // A dedicated HandlerThread makes observer callbacks, and so closeStaleResponses, run off
        // the main thread.
        HandlerThread handlerThread = new HandlerThread("P2PHttpServer");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.contentObserver = new ShareChangeObserver(this, this.handler);
        // The watched URI depends on transferMode and the user id at start time, so changing the
        // mode afterwards does not move the observer.
        Uri shareUri = TransmissionContract.buildTransferSchedulerUri(this.transferMode, AccountUtils.getInstance().getUid());
        context.getContentResolver().registerContentObserver(shareUri, true, this.contentObserver);
    }

    /**
     * Closes each tracked response whose transfer row is no longer in state 1, so cancelling a
     * transfer in the database cuts its download short.
     */
    final void closeStaleResponses()
    {
        ServerResponse resp;
        // Java monitors are reentrant, so a removal made by onResponseClosed on this thread during
        // close does not block.
        synchronized (this.activeResponses) {
            // A copy is walked: closing a response removes it from the list (onResponseClosed).
            Iterator it = new ArrayList<ServerResponse>(this.activeResponses).iterator();
            while (it.hasNext()) {
                resp = (ServerResponse)it.next();
                if (this.shareProvider.getTransferState(this.context, resp.getId()) != 1)
                    resp.close();
            }
        }
    }

    @Override
    public Response serve(IHTTPSession session)
    {
        // Requests are routed in a fixed order: an extra parameter, then a group-member thumbnail,
        // then an exact allowed path; anything else gets null.
        Map headers = session.getHeaders();
        String uri = session.getUri();
        String method = session.getMethod().name();
        Map parameters = session.getParms();
        StringBuilder buffer = new StringBuilder();
        buffer.append("url ").append(uri).append(", ").append(method);
        Response r = null;
        UrlBuilder builder = new UrlBuilder(session.getParms());
        if (builder.hasExtra()) {
            r = serveUri(Collections.unmodifiableMap(headers), parameters, uri);
        } else if (isShared(uri, parameters)) {
            r = super.serveDefault(Collections.unmodifiableMap(headers), uri);
        } else if (allowedPaths.contains(uri)) {
            r = super.serveDefault(Collections.unmodifiableMap(headers), uri);
        } else {
            r = null;
        }
        return r;
    }

    @Override
    public void start()
        throws IOException
    {
        // The server starts listening before the observer is registered, and setTransferMode must
        // already have run so the observer URI and DAO use the intended mode.
        super.start();
        startObserving();
    }

    public void setTransferMode(int mode)
    {
        // The DAO is reused when the mode is unchanged and recreated when it changes or was
        // cleared by stop.
        if ((this.shareProvider == null) || (mode != this.transferMode)) {
            this.shareProvider = new TransferDao(mode);
        }

        this.transferMode = mode;
    }

    @Override
    public void onResponseClosed(NanoHTTPD.Response response)
    {
        // Null is ignored; a response not in the list leaves it unchanged.
        if (response != null) {
            synchronized (this.activeResponses) {
                this.activeResponses.remove(response);
            }
        }
    }

    public void addAllowedPaths(List<String> paths) {
        this.allowedPaths.addAll(paths);
    }

    @Override
    public void stop()
    {
        // Listening stops first so no new responses join the list while the existing ones are
        // closed and cleared.
        super.stop();
        synchronized (this.activeResponses) {
            Iterator it = new ArrayList<ServerResponse>(this.activeResponses).iterator();
            ServerResponse r = null;
            while (it.hasNext())
            {
                r = (ServerResponse)it.next();
                r.close();
            }
            this.activeResponses.clear();
        }
        this.allowedPaths.clear();
        // Unregistering and quitting the looper end the observer thread; start creates a fresh
        // one.
        if (this.contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(this.contentObserver);
        }
        if (this.handler != null) {
            this.handler.getLooper().quit();
        }
        // Cleared so a later setTransferMode call builds a new DAO even for the same mode.
        this.shareProvider = null;
    }

    public void addAllowedPath(String path) {
        this.allowedPaths.add(path);
    }

    public List<String> getAllowedPaths() {
        return this.allowedPaths;
    }
}
