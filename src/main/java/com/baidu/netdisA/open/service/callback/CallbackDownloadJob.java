/*
 * Reports the result of one download to every session waiting on it. doRun loads the sessions
 * registered for the local/remote path pair and reads the download task record once. It copies
 * that record's local path, its state and a remapped error number into each file of each session
 * and logs statistics events. It then hands the sessions to TaskQueryHelper.dispatchCallbacks with
 * this job as the listener, and onTaskResult marks each delivered result as notified in the
 * session download table.
 */
package com.baidu.netdisA.open.service.callback;

import android.net.Uri;

import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.open.storage.TaskContract;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

import java.util.Collection;

//发送下载结果
public class CallbackDownloadJob extends AbstractOpenJob implements TaskListener {

    /**
     * Together with remoteUrl, keys both the session lookup and the download task lookup.
     */
    private final String     localUrl;
    private final String     remoteUrl;
    private final Uri        sessionTasksUri;
    private Uri        downloadTasksUri ;
    private final TaskQueryHelper    sessionStore;

    /**
     * Reports the outcome of the download of remoteUrl to every session of localUrl that waits on
     * it.
     */
    public CallbackDownloadJob(final OpenService openService,
            final String localUrl, final String remoteUrl) {
        super("CallbackDownloadJob", openService);
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        sessionTasksUri = TaskContract.DOWNLOADS_URI;
        downloadTasksUri = TransferContract.DownloadTasks.contentUri;
        sessionStore = new TaskQueryHelper(this.openService);
    }

    @Override
    protected void doRun() {
        final StringBuilder builder = new StringBuilder();
        builder.append("mSessionTasksUri:").append(sessionTasksUri)
                .append(",mRemoteUrl:").append(remoteUrl);

        final Collection<Session> sessions = sessionStore.queryDownloadCallbacksByPaths(localUrl,
                remoteUrl);
        // With no waiting sessions, neither the download record is read nor anything dispatched.
        if (sessions.isEmpty()) {
            return;
        }

        // Read once outside the loops, so every file in every session receives the same values.
        final FileInfo fileInfo = sessionStore.queryFileInfo(downloadTasksUri,
                localUrl, remoteUrl, false);
        for (final Session session : sessions) {
            for (final FileInfo info : session.getFiles()) {
                // When there is no download record, each file gets state 10 and keeps its own
                // local path and error number.
                if (fileInfo == null) {
                    info.state = 10;
                    continue;
                }
                info.localPath = fileInfo.localPath;
                info.state = fileInfo.state;

                // The remap writes back into the shared fileInfo, so later files see the
                // already-mapped value, which matches no case; for example, errorNo 3 becomes -258
                // for the first file and stays -258 for all the rest.
                switch (fileInfo.errorNo) {
                case 1:
                    fileInfo.errorNo = -257;
                    break;
                case 3:
                    fileInfo.errorNo = -258;
                    break;
                case 6:
                    fileInfo.errorNo = -259;
                    break;
                case 101:
                case 102:
                    fileInfo.errorNo = -2;
                    break;
                default:
                    break;
                }

                info.errorNo = fileInfo.errorNo;

                // Only state 110 counts as success; any other state takes the failure branch for
                // statistics.
                final boolean success = (110 == fileInfo.state);
                if (success) {
                    // Safe-box events are logged only when the server path lies in the safe box,
                    // while the finish event is logged on each success with the caller's package
                    // name.
                    if (new SafeBoxManager().isInSafeBoxPath(fileInfo.serverPath)) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("safe_box_download_file_success");
                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "open_file_download_finish", session.callbackParams.packageName);
                } else {
                    if (new SafeBoxManager().isInSafeBoxPath(fileInfo.serverPath)) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("safe_box_download_file_failed");
                    }
                }
            }
        }
        // Passing this job as the TaskListener makes onTaskResult run for each result that is
        // delivered.
        sessionStore.dispatchCallbacks(sessions, this);
    }

    @Override
    public void onTaskResult(final String localPath, final FileInfo fileInfo) {
        // Flags the session download entry whose local path and remote_url column match this
        // result, using the file's server path as the remote URL.
        sessionStore.markNotified(sessionTasksUri, localPath,
                "remote_url", fileInfo.serverPath);
    }
}
