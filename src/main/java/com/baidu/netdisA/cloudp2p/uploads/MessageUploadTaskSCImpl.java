/*
 * Status callback for one chat-message upload; it writes its results back through
 * CloudP2PProviderHelper. The transmitter reports progress through updateProgress, failures
 * through onStatusChanged and success through onComplete. onComplete parses the server reply,
 * falls back to the local cloud-file table when the reply has no fs id, and records the created
 * file. If the table has no row, waitForFileMeta blocks on lock until FileMetaReceiver clears
 * waiting, and then the table is read again.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.localfile.model.MediaFileItem;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.storage.UploadTaskDao;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MessageUploadTaskSCImpl implements IStatusCallback {
    private final CloudP2PProviderHelper recordStore;
    private final ContentResolver resolver;
    private final String sourcePath;
    private final int taskId;
    private final long msgId;
    /**
     * Receives the constructor's pendingId argument, which MessageUploadTask fills with the task's
     * fsid; it is passed on to onUploadCreated.
     */
    private final long fileSize;
    private final int uploadType;
    private final String localUrl;
    private final String remotePath;
    private final long defaultSize;
    private final String defaultFilename;
    private final long groupId;
    private final long pendingId = -1;
    final Object lock= new Object();
    boolean waiting = false;

    MessageUploadTaskSCImpl(ContentResolver resolver, String sourcePath, int taskId, long msgId, int uploadType, String localUrl, String remotePath, long groupId, long pendingId, long defaultSize, String defaultFilename) {
        this.resolver = resolver;
        this.sourcePath = sourcePath;
        this.taskId = taskId;
        this.msgId = msgId;
        this.uploadType = uploadType;
        this.recordStore = new CloudP2PProviderHelper(sourcePath);
        this.localUrl = localUrl;
        this.remotePath = remotePath;
        this.groupId = groupId;
        this.fileSize = pendingId;
        this.defaultSize = defaultSize;
        this.defaultFilename = defaultFilename;
    }

    // Requests a refresh of the remote file meta and blocks until the receiver reports back.
    private void waitForFileMeta() {
        ArrayList<String> bids = new ArrayList<String>();
        bids.add(remotePath);
        Handler handler = new Handler(BaseApplication.getAppContext().getMainLooper());
        // The flag is set before the request goes out. That way a reply that arrives at once still
        // finds it set and clears it, and the wake-up is not lost.
        synchronized (lock) {
            waiting = true;
        }
        CloudFileOperator.getFileMetaInsertDb(
                BaseApplication.getAppContext(),
                new FileMetaReceiver(this, handler), bids);
        synchronized (lock) {
            // Looping on the flag covers spurious wake-ups. An interrupt is swallowed and the wait
            // resumes, so only the receiver's callback ends it; if no result ever comes, this
            // never returns.
            while (waiting) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Copies the first row for remotePath into result, with column indexes following the
     * projection order. fsid is set to -1 first, which callers treat as not found. So a null
     * cursor, no row, or a failure before the first column is read all leave -1.
     */
    private void queryFileMeta(CreateFileRes result) {
        final Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                CloudFiles.buildServerPathUri(remotePath, sourcePath),
                new String[] {
                        "fid",
                        "file_size",
                        "file_md5",
                        "file_category",
                        "server_ctime",
                        "server_mtime",
                        "server_path",
                        "file_name",
                }, null, null, null);
        if (cursor == null) {
            result.fsid = -1;
        } else {
            try {
                result.fsid = -1;
                try {
                    while (cursor.moveToNext()) {
                        result.fsid = cursor.getLong(0);
                        result.size = cursor.getLong(1);
                        result.md5 = cursor.getString(2);
                        result.category = cursor.getInt(3);
                        result.ctime = cursor.getLong(4);
                        result.mtime = cursor.getLong(5);
                        result.path = cursor.getString(6);
                        result.filename=cursor.getString(7);
                        break;
                    }
                }catch (Exception e) {}
            } finally {
                cursor.close();
            }
            new StringBuilder("query fsid:").append(result.fsid);
        }
    }

    @Override
    public int updateProgress(long offset, long total) {
        new StringBuilder("onUpdate  TaskId:").append(taskId).append(" size:").append(offset);
        return recordStore.updateOffset(resolver, offset, taskId, groupId, msgId, uploadType);
    }
    
    @Override
    public void onStatusChanged(int errorCode) {
        // err starts at 100 and stays there for codes 101, 102, 103 and 2003. Code 2002 gives 110,
        // and every other code gives 106. retry takes the value picked for each code.
        int err = 100;
        new StringBuilder("onFailed id:").append(taskId).append(" failed, reason:").append(errorCode);
        int retry;
        switch (errorCode) {
            case 101:
                retry = 0;
                break;

            case 102:
                retry = 0;
                break;

            case 103:
                retry = 0;
                break;

            case 2000:
                err = 106;
                retry = 1;
                break;

            case 2001:
                err = 106;
                retry = 2;
                break;

            case 2002:
                err = 110;
                retry = 4;
                break;

            case 2003:
                retry = 0;
                break;

            case 2007:
                err = 106;
                retry = 7;
                break;

            default:
                err = 106;
                retry = 3;
                break;
        }
        // Failure statistics are skipped only when retry is 1 or 2, that is, for codes 2000 and
        // 2001. Example: code 2001 gives err 106 and retry 2, so nothing is logged and the row
        // gets state 106 with retry 2. Code 101 gives err 100, logs the failure events and stores
        // retry 0.
        if (retry != 2 && retry != 1) {
            if(uploadType == 1) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_upload_failed_files_group");
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_upload_failed_files_people");
            }
            NetdiskStatisticsLog.logEvent("fileupload_error");
            NetdiskStatisticsLog.logEvent("DTUploadFiles");
        }
        // The retry value is stored only with state 106. So code 2002, which sets retry 4 but
        // state 110, stores 0.
        recordStore.updateUploadState(resolver, err, taskId, groupId, msgId, uploadType, err == 106 ? retry : 0, defaultSize);
        recordStore.startBackgroundTask(resolver, msgId, uploadType, groupId);
    }

    @Override
    public void onComplete(String data) {
        // Success statistics are logged before the reply is checked, so they are counted even when
        // the row ends up in state 106.
        if (uploadType == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_upload_success_files_group");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_upload_success_files_people");
        }
        NetdiskStatisticsLog.logEvent("fileupload_succuss");
        NetdiskStatisticsLog.logEvent("DTUploadFiles");
        // An empty reply cannot identify the created file. The row is set to state 106 with retry
        // 2, the same outcome as a failed lookup or parse below.
        if (TextUtils.isEmpty(data)) {
            recordStore.updateUploadState(resolver, 106, taskId, groupId, msgId,
                    uploadType, 2, defaultSize);
            return;
        }
        // From onUploadCreated on, the upload counts as made, and a later error does not mark it failed.
        boolean created = false;
        try {
            CreateFileRes result = new Gson().fromJson(data, CreateFileRes.class);
            result.dump();
            // Values from info override the top-level ones: name gets the full path, and filename
            // gets only its last part.
            if (result.info != null) {
                result.filename =  FileUtils.getFileName(result.info.path);
                result.name =  result.info.path;
                result.fsid = result.info.fsid;
                result.category = result.info.category;
                result.ctime = result.info.ctime;
                result.isdir = result.info.isdir;
                result.md5 = result.info.md5;
                result.path = result.info.path;
                result.mtime = result.info.mtime;
                result.size = result.info.size;
            }
            // fsid is still 0 when neither the reply nor info carried fs_id. Example: the reply
            // {"errno":-8} goes to the table lookup. If that gives -1, a meta refresh is awaited
            // and the table is read again, and a second -1 sets state 106 with retry 2.
            if (result.errno == -8 || result.fsid == 0) {
                queryFileMeta(result);
                if (result.fsid == -1) {
                    waitForFileMeta();
                    queryFileMeta(result);
                }
                result.dump();
                if (result.fsid == -1) {
                    recordStore.updateUploadState(resolver, 106, taskId, groupId, msgId,
                            uploadType, 2, defaultSize);
                    return;
                }
            }
            // If size is 0 it becomes the task's size; an empty path becomes remotePath. An empty
            // filename becomes defaultFilename, or failing that the last part of the path.
            result.size = result.size == 0 ? defaultSize : result.size;
            result.path = TextUtils.isEmpty(result.path) ? remotePath : result.path;

            if (TextUtils.isEmpty(result.filename)) {
                if (TextUtils.isEmpty(defaultFilename)) {
                    result.filename = FileUtils.getFileName(result.path);
                } else {
                    result.filename = defaultFilename;
                }
            }
            result.dump();

            new StringBuilder("filename:").append(result.filename);
            // This is set before onUploadCreated, so a failure there or in the media item insert
            // below does not also mark the row failed.
            created = true;
            recordStore.onUploadCreated(resolver, taskId, fileSize, msgId, uploadType, groupId, result);
            final UploadTaskDao dao = new UploadTaskDao(sourcePath);
            MediaFileItem item = MediaFileItem.create(localUrl, remotePath);
            dao.insertFileItem(resolver, item);
        } catch (Exception e) {
            if (!created) {
                recordStore.updateUploadState(resolver, 106, taskId, groupId, msgId,
                        uploadType, 2, defaultSize);
            }
        }
    }
}
