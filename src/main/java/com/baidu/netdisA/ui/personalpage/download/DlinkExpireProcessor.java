/*
 * Fetches a fresh dlink for one download task and exposes that task's stored resource row to the
 * transmitter. fetchDlink reads the row from the TransferFileResource URI keyed by uk and taskId
 * and picks a source by its type. It then asks the server for a new dlink and writes it into both
 * the task object and the download task table. getExpireTime and getDlinkSign read single columns
 * of the same row, and invalidate deletes it. Each method opens and closes its own cursor.
 */
package com.baidu.netdisA.ui.personalpage.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.ShareClient;
import com.baidu.netdisA.share.personalpage.io.model.AlbumFileInfo;
import com.baidu.netdisA.share.personalpage.service.PersonalPageSyncApi;
import com.baidu.netdisA.share.storage.db.TransferFileResource;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.transmitter.IDlinkExpireTimeProcessor;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

class DlinkExpireProcessor implements IDlinkExpireTimeProcessor {

    /**
     * Updated in place by fetchDlink, so whoever holds this task sees the new remoteUrl.
     */
    private DownloadTask task;
    /**
     * uk scopes the resource row lookup and the DAO; together with shareId it is passed as the
     * first two arguments of every server call, apart from the remote uk and share id read from
     * the row.
     */
    private String uk;
    private String shareId;

    public DlinkExpireProcessor(DownloadTask task, String uk, String shareId) {
        this.task = task;
        this.uk = uk;
        this.shareId = shareId;
    }

    /**
     * Returns null instead of throwing on IO or remote failure, or when the response or its
     * fileInfo is missing, so fetchDlink's empty check turns each such case into error -10019.
     */
    private String fetchDlinkFromServer(String remoteUk, String remoteShareId, String fsid) {
        AlbumFileInfo fileInfo = null;
        try {
            PersonalPageSyncApi service = new PersonalPageSyncApi();
            fileInfo = service.fetchAlbumFile(uk, shareId, remoteUk, remoteShareId, fsid);
        } catch (IOException e) {
            // failure is reported as a missing dlink
        } catch (RemoteException e) {
            // failure is reported as a missing dlink
        }
        return fileInfo == null ? null : fileInfo.fileInfo == null ? null : fileInfo.fileInfo.dlink;
    }

    @Override
    public String fetchDlink() throws StopRequestException {
        ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        // A non-positive taskId leaves the cursor null, which the next block turns into
        // StopRequestException -10016.
        if (task.taskId > 0) {
            Uri uri = TransferFileResource.withTaskId(uk, task.taskId);
            cursor = cr.query(uri, null, null, null, null);
        } else {
            MessageFormat.format("Task id: {0}.task id 不能小于0。该任务的本地路径是{1}，服务器路径是{2}", task.taskId, task.getLocalUrl(), task.remoteUrl);
        }

        String remoteSharePath = null;
        String remoteUk = null;
        String remoteShareid = null;
        String fuk = null;
        String dlink = null;
        int type = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                remoteSharePath = cursor.getString(cursor.getColumnIndex("server_path"));
                remoteUk = cursor.getString(cursor.getColumnIndex("uk"));
                remoteShareid = cursor.getString(cursor.getColumnIndex("share_id"));
                fuk = cursor.getString(cursor.getColumnIndex("fsid"));
                type = cursor.getInt(cursor.getColumnIndex("type"));
                // An empty fsid forces type 1, so such rows always go through the share-listing
                // path rather than the album-file request.
                if (TextUtils.isEmpty(fuk)) {
                    type = 1;
                }
                new StringBuilder("remoteSharePath = ").append(remoteSharePath).append(" uk = ").append(remoteUk).append(" shareId = ").append(remoteShareid).append(" fid = ").append(fuk).append(" type = ").append(type);
            } else {
                // Also thrown when the query finds no row; the finally still closes the cursor
                // before the exception leaves.
                throw new StopRequestException(-10016, "get dlink cursor null");
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        try {
            // Type 2 asks the album-file API with the row's uk, share id and fsid. Any other type
            // lists the share at server_path and takes the first entry's dlink, failing with
            // -10017 on an empty list.
            if (type == 2) {
                dlink = fetchDlinkFromServer(remoteUk, remoteShareid, fuk);
            } else {
                ShareClient shareClient = new ShareClient(uk, shareId);
                List<CloudFile> cloudFiles = shareClient.listShareByPath(remoteUk, remoteShareid, fuk, remoteSharePath, "");
                if (CollectionUtils.isCollectionEmpty(cloudFiles)) {
                    throw new StopRequestException(-10017, "get dlink list empty");
                } else {
                    dlink = cloudFiles.get(0).dlink;
                }
            }
        } catch (RemoteException re) {
            // Remote error code -7 is passed on as -7; every other remote error code becomes
            // -10018, with the original exception kept as cause.
            if (-7 == re.getErrorCode()) {
                new StringBuilder("transmit handleFault handleDlinkExpireTime::getDlink RemoteException errorcode = ").append(re.getErrorCode());
                throw new StopRequestException(-7, "dlink " + re.getMessage(), re);
            } else {
                new StringBuilder("transmit handleFault handleDlinkExpireTime::getDlink RemoteException errorcode = ").append(re.getErrorCode());
                throw new StopRequestException(-10018, "get dlink " + re.getMessage(), re);
            }
        } catch (StopRequestException e) {
            // Rethrown as is, so -10017 is not rewrapped as -10018 by the generic handler below.
            throw e;
        } catch (Exception e) {
            throw new StopRequestException(-10018, "get dlink " + e.getMessage(), e);
        }
        if (TextUtils.isEmpty(dlink)) {
            throw new StopRequestException(-10019, "get dlink  null");
        }
        // The new link is set on the task and persisted by taskId, so the in-memory task and the
        // stored row agree.
        task.remoteUrl = dlink;
        DownloadTaskDao taskDao = new DownloadTaskDao(uk);
        taskDao.updateRemoteUrl(cr, task.taskId, dlink);
        return dlink;
    }

    @Override
    public void invalidate() {
        ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
        Uri uri = TransferFileResource.withTaskId(uk, task.taskId);
        cr.delete(uri, null, null);
    }

    @Override
    public long getExpireTime() {
        ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = cr.query(TransferFileResource.withTaskId(uk, task.taskId), new String[]{"uk"}, null, null, null);
        long interval = -1;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    interval = cursor.getLong(0);
                } else {
                    interval = 1;
                }
            }
        } catch (Exception e) {
            interval = 1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return interval;
    }

    @Override
    public String getDlinkSign() {
        ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = cr.query(TransferFileResource.withTaskId(uk, task.taskId), new String[]{"server_path"}, null, null, null);
        String sign = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sign = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            // keep whatever was read so far
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return sign;
    }
}
