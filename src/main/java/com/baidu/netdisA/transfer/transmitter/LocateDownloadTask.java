/*
 * A download transmitter that fetches a file by its server path: it resolves download URLs through
 * a locator it creates once and reuses, and feeds the locate duration to the rate limiter and an
 * event log. It also answers two lookups from the transfer content provider. Both lookups filter
 * on the server path under the auth token's URI and read only the first matching row. They return
 * null for an empty path, no row or a read error.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.minosagent.content.TimedContentLog;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.transmitter.locate.LocateDownloadUrls;
import com.baidu.netdisA.transfer.transmitter.locate.UrlLocator;

import java.util.List;

public class LocateDownloadTask extends FullTransmitter {

    public LocateDownloadTask(int id, String serverPath, String localPath, long fileSize, TransmitConfig config,
                              String fileMd5, String bduss, String sourceKey) {
        super(id, serverPath, localPath, fileSize, config, fileMd5, bduss, sourceKey);
    }

    @Override
    protected List<LocateDownloadUrls> locateDownloadUrls() {
        // The locator is built and run only on the first call; later calls reuse its stored URLs
        // without locating again.
        if (urlLocator == null) {
            urlLocator = new UrlLocator(serverPath, true, authToken, authUid);
            urlLocator.locate();
        }
        List<LocateDownloadUrls> urlLists = urlLocator.getUrls();

        // Stays 0 when there is no rate limiter, so the logged locate time is then 0.
        long locateTime = 0;
        if (transmitConfig.getRateLimiter() != null) {
            locateTime = urlLocator.getLocateTime();
            transferLog.setLocateTime(locateTime);
            // The limit is taken from how long the locate took, so it must follow getLocateTime.
            transmitConfig.getRateLimiter().setLimit(locateTime);
        }
        // Entries go in this order: a timed locate tag, server path, destination path, locate
        // time, then a preview tag. They are logged under the recorder's id for the destination
        // path.
        if (minosAgent != null) {
            String eventId = transferRecorder.getId(fileInfo.destinationPath);
            TimedContentLog log = new TimedContentLog();
            log.appendTimedEntry("locatedownload");
            log.appendEntry(serverPath);
            log.appendEntry(fileInfo.destinationPath);
            log.appendEntry(String.valueOf(locateTime));
            log.append("download_netdisk_preview");
            minosAgent.log(2,
                    "download",
                    log, eventId);
        }
        return urlLists;
    }


    @Override
    protected Pair<String, Long> getLocalFileInfo() {
        if (TextUtils.isEmpty(serverPath)) {
            return null;
        }
        Uri queryUri = TransferContract.DownloadTaskFiles.uriWithBduss(authToken);
        String selection = "server_path" + "=?";
        String[] selectionArgs = new String[]{serverPath};
        String projection[] = new String[]{"local_path",
                "local_last_modify_time"};
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is local_path and column 1 is local_last_modify_time, following the
                // projection order.
                return Pair.create(cursor.getString(0), cursor.getLong(1));
            }
        } catch (Exception e) {
            // a row that cannot be read counts as not found
        } finally {
            // Closing in finally releases the cursor on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected String getFileMd5() {
        if (TextUtils.isEmpty(serverPath)) {
            return null;
        }
        Uri queryUri = TransferContract.DownloadTasks.allUriWithBduss(authToken);
        // Matches the task whose remote_url is the server path and whose state is the string
        // "110"; only the first match's file_md5 is returned.
        String selection = "remote_url=? AND state=?";
        String[] selectionArgs = new String[]{serverPath, "110"};
        String projection[] = new String[]{"file_md5"};
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // a row that cannot be read counts as not found
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
