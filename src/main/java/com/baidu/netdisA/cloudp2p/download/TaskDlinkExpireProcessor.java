/*
 * Gives a transmitter access to one download task's row in the content provider at
 * DownloadUris.downloadsUri(shareKey), selected by task_id. fetchDlink reads the message fields of
 * that row, requests a fresh download link through CloudP2pApi, writes it back as the task's
 * remote url and returns it. invalidate deletes the row, while getExpireTime and getDlinkSign each
 * read a single column, falling back to -1 and null. Every method runs a new query through the
 * application context's ContentResolver and closes its cursor, so nothing is cached between calls.
 */
package com.baidu.netdisA.cloudp2p.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.GetShareDownloadResponse;
import com.baidu.netdisA.cloudp2p.provider.DownloadUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.transmitter.IDlinkExpireTimeProcessor;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

public class TaskDlinkExpireProcessor implements IDlinkExpireTimeProcessor {

    /**
     * Used only to build the CloudP2pApi in fetchDlink.
     */
    private final String userId;
    /**
     * shareKey picks the provider uri and is also passed to CloudP2pApi and DownloadTaskDao; it
     * and taskId are assigned only in the constructor.
     */
    private String shareKey;
    private int taskId;

    /**
     * Arguments come in the order task id, share key, user id; the two strings share a type, so
     * callers must keep that order.
     */
    public TaskDlinkExpireProcessor(int taskId, String shareKey, String userId) {
        this.taskId = taskId;
        this.shareKey = shareKey;
        this.userId = userId;
    }

    @Override
    public String fetchDlink() throws StopRequestException {
        String dlink = null;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(DownloadUris.downloadsUri(shareKey),
                new String[]{"from_uk",
                        "msg_id",
                        "file_id",
                        "group_id_conversation_uk",
                        "msg_type"},
                "task_id=?",
                new String[]{String.valueOf(taskId)}, null);

        // A null cursor and a missing row both give -10016 and differ only in the message.
        if (null == cursor) {
            throw new StopRequestException(-10016, "cursor in null");
        }

        try {
            // Only the first matching row is used.
            if (cursor.moveToFirst()) {
                long fromUk = cursor.getLong(0);
                long msgId = cursor.getLong(1);
                long fileId = cursor.getLong(2);
                long conversationId = cursor.getLong(3);
                // Columns are read by index, so these positions must match the projection order
                // above.
                int msgType = cursor.getInt(4);

                try {
                    CloudP2pApi cloudP2pApi = new CloudP2pApi(shareKey, userId);
                    GetShareDownloadResponse downloadInfo =
                            cloudP2pApi.getShareDownload(fromUk, conversationId, msgId, new long[]{fileId}, msgType);
                    // A null response, an empty list, a null first entry or an empty dlink each
                    // give -10017.
                    if (downloadInfo == null || CollectionUtils.isCollectionEmpty(downloadInfo.mDownloadList)
                            || downloadInfo.mDownloadList.get(0) == null
                            || TextUtils.isEmpty(downloadInfo.mDownloadList.get(0).mDlink)) {
                        throw new StopRequestException(-10017, "get result empty");
                    }
                    DownloadTaskDao taskDao = new DownloadTaskDao(shareKey);
                    // The link is stored before it is returned; if this update throws, the
                    // catch-all below reports -10018 and no link is returned.
                    taskDao.updateRemoteUrl(BaseApplication.getAppContext().getContentResolver(), taskId,
                            downloadInfo.mDownloadList.get(0).mDlink);
                    dlink = downloadInfo.mDownloadList.get(0).mDlink;
                } catch (RemoteException e) {
                    // Remote error code 2131 is reported as -7 and every other remote code as
                    // -10018; for example, code 5 gives -10018 with the message "get dlink " plus
                    // the remote message.
                    if (2131 == e.getErrorCode()) {
                        throw new StopRequestException(-7,
                                "get dlink " + e.getMessage(), e);
                    } else {
                        throw new StopRequestException(-10018,
                                "get dlink " + e.getMessage(), e);
                    }
                } catch (StopRequestException e) {
                    // Rethrown unchanged so the -10017 above is not rewrapped as -10018 by the
                    // catch-all below.
                    throw e;
                } catch (Exception e) {
                    throw new StopRequestException(-10018, "get dlink " + e.getMessage(), e);
                }

            } else {
                throw new StopRequestException(-10016, "cursor count is 0");
            }
        } finally {
            // Runs on every path, including the throws above, so the cursor is closed even when
            // fetching fails.
            cursor.close();
        }
        return dlink;
    }

    @Override
    public void invalidate() {
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        // Deletes every row with this task_id; once it is gone, fetchDlink fails with -10016 and
        // the getters return their fallbacks.
        contentResolver.delete(DownloadUris.downloadsUri(shareKey),
                "task_id=?",
                new String[]{String.valueOf(taskId)});
    }

    @Override
    public long getExpireTime() {
        // The value returned comes from the from_uk column and stays -1 when the query gives no
        // cursor or no row.
        long fromUk = -1;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(DownloadUris.downloadsUri(shareKey), new String[]{
                "from_uk"}, "task_id=?",
                new String[]{String.valueOf(taskId)}, null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    fromUk = cursor.getLong(0);
                }
            } catch (Exception e) {
                // a failed read keeps the default of -1
            } finally {
                cursor.close();
            }

        }

        return fromUk;
    }

    @Override
    public String getDlinkSign() {
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(DownloadUris.downloadsUri(shareKey), new String[]{
                "netdisk_path"}, "task_id=?",
                new String[]{String.valueOf(taskId)}, null);
        // Stays null unless a row exists and its netdisk_path is read; a null cursor also leaves
        // it null.
        String netdiskPath = null;
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    netdiskPath = cursor.getString(0);
                }
            } catch (Exception e) {
                // a failed read keeps the path null
            } finally {
                cursor.close();
            }

        }

        return netdiskPath;
    }
}
