/*
 * Reports the result of one upload, identified by its local and remote URL, to every callback
 * session waiting on it. doRun loads the waiting sessions and reads the upload's record from the
 * upload tasks URI once. It copies that record's path, state and error code into each file of each
 * session, then hands all sessions to dispatchCallbacks with this job as listener. onTaskResult
 * asks the store to mark the uploads row for that session and local path as notified.
 */
package com.baidu.netdisA.open.service.callback;

import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.open.storage.TaskContract;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.storage.db.TransferContract;

import java.util.Collection;

public class CallbackUploadJob extends AbstractOpenJob implements TaskListener {

    private final String localUrl;
    private final String remoteUrl;
    /**
     * Passed unchanged to queryFileInfo when the upload record is read.
     */
    private final boolean withDetails;
    private final TaskQueryHelper store;

    public CallbackUploadJob(
        OpenService service,
        String localUrl,
        String remoteUrl,
        boolean withDetails) {

        super("CallbackUploadJob", service);
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.store = new TaskQueryHelper(openService);
        this.withDetails = withDetails;
    }

    @Override
    protected void doRun() {

        new StringBuilder("mLocalUrl=").append(localUrl)
            .append(",mRemoteUrl=").append(remoteUrl);
        Collection<Session> sessions = store.queryUploadCallbacks(localUrl, remoteUrl);

        // When nothing waits on this upload, no record is read and nothing is dispatched.
        if (sessions.isEmpty()) {
            return;
        }
        new StringBuilder("sessions:").append(sessions);

        // Read once, so every file of every session below receives this same record rather than
        // one matched per file.
        FileInfo fileInfo = store.queryFileInfo(
                TransferContract.UploadTasks.contentUri, localUrl, remoteUrl, withDetails);
        new StringBuilder("fileInfo:").append(fileInfo);
        for (final Session session : sessions) {
            for (final FileInfo info : session.getFiles()) {

                // A file that already carries -513 gets state 106 and keeps its own path and error
                // code, without looking at the upload record.
                if (-513 == info.errorNo) {
                    info.state = 106;
                    continue;
                }

                // With no upload record found, the file only gets state 10 and keeps its path and
                // error code.
                if (fileInfo == null) {
                    info.state = 10;
                } else {
                    info.serverPath = fileInfo.serverPath;
                    info.state = fileInfo.state;
                    // This mapping changes the shared record, so after the first file it already
                    // holds -514 or -513 and later files copy that value; for example, 2 becomes
                    // -514 on the first file and stays -514.
                    if (2 == fileInfo.errorNo) {
                        fileInfo.errorNo = -514;
                    } else if (1 == fileInfo.errorNo) {
                        fileInfo.errorNo = -513;
                    }
                    info.errorNo = fileInfo.errorNo;
                    boolean isSuccess = 110 == fileInfo.state;
                    if (isSuccess) {
                        if (new SafeBoxManager().isInSafeBoxPath(fileInfo.serverPath)) {
                            NetdiskStatisticsLogForMutilFields
                                    .getInstance().log("safe_box_upload_file_success");
                        }
                        // session.callbackParams must be non-null on this path because its
                        // packageName is read for the log.
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .log("open_file_upload_finish", session.callbackParams.packageName);
                    } else {
                        if (new SafeBoxManager().isInSafeBoxPath(fileInfo.serverPath)) {
                            NetdiskStatisticsLogForMutilFields
                                    .getInstance().log("safe_box_upload_file_failed");
                        }
                    }
                }
            }
        }
        store.dispatchCallbacks(sessions, this);
    }

    @Override
    public void onTaskResult(String sessionId, FileInfo info) {

        store.markNotified(
            TaskContract.UPLOADS_URI, sessionId, "local_url", info.localPath);
    }
}
