/*
 * Reports transfer progress for one remote URL to every client app whose preview session for that
 * URL is still unnotified. The job gathers those sessions through TaskQueryHelper and looks up the
 * URL's transfer task once. It copies the task's local path, state and remapped error number into
 * every file of every session, then hands the sessions back to TaskQueryHelper for delivery. After
 * a notify-once file is delivered, onTaskResult marks that session row notified, so later runs
 * skip it.
 */
package com.baidu.netdisA.open.service.callback;

import android.net.Uri;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.open.storage.TaskContract;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;

import java.util.Collection;
import java.util.List;

public class CallbackPreviewJob extends AbstractOpenJob implements TaskListener {

    /**
     * Server path being reported. It is the key for the session query and for the task lookup.
     */
    private final String remoteUrl;

    /**
     * Preview session table. onTaskResult sets is_notified on rows here.
     */
    private final Uri sessionTasksUri;

    /**
     * Preview task table. It is used for small files and as the fallback for big files.
     */
    private Uri previewTasksUri;

    private final TaskQueryHelper taskQuery;

    public CallbackPreviewJob(OpenService openService, String remoteUrl) {
        super("CallbackPreviewJob", openService);
        this.remoteUrl = remoteUrl;
        this.sessionTasksUri = TaskContract.PREVIEWS_URI;
        this.previewTasksUri = PreviewTaskUris.TASKS_URI;
        taskQuery = new TaskQueryHelper(openService);
    }

    @Override protected void doRun() {
        new StringBuilder().append("mSessionTasksUri:").append(sessionTasksUri)
                .append(",mRemoteUrl:").append(remoteUrl);
        // Only authenticated, unnotified rows whose client callback is currently registered come
        // back, grouped by session id. The result is an empty collection rather than null when
        // there are none, so the isEmpty check is enough.
        Collection<Session> previewSessions = taskQuery.queryDownloadCallbacks(remoteUrl);
        if (!previewSessions.isEmpty()) {
            // Big files are searched first among download tasks. If no row is found, they are
            // searched again among preview tasks. Other files are searched only among preview
            // tasks.
            boolean download = FileType.isBigFile(remoteUrl);
            Uri tasksUri = previewTasksUri;
            if (download) {
                tasksUri = DownloadTasks.contentUri;
            }
            // One lookup serves every session and file below, because all of them share this URL.
            // The null local path drops the local_url condition.
            FileInfo result = taskQuery.queryFileInfo(tasksUri, null, remoteUrl, false);
            if (download && result == null) {
                result = taskQuery.queryFileInfo(previewTasksUri, null, remoteUrl, false);
            }
            for (Session previewSession : previewSessions) {
                List<FileInfo> fileInfoList = previewSession.getFiles();
                for (FileInfo fileInfo : fileInfoList) {
                    if (result == null) {
                        // No task row was found for the URL, so each file only gets state 10 and
                        // keeps its session's error code.
                        fileInfo.state = 10;
                    } else {
                        fileInfo.localPath = result.localPath;
                        fileInfo.state = result.state;
                        boolean finished =
                                110 == result.state;
                        // Remaps the error number in place on the shared result: 1 becomes -257, 3
                        // becomes -258, 6 becomes -259, 101 and 102 become -2, and anything else
                        // is kept. Mapped values match no case, so later files see the same value;
                        // for example, 3 becomes -258 on the first file and stays -258 after.
                        switch (result.errorNo) {
                            case 1:
                                result.errorNo = -257;
                                break;
                            case 3:
                                result.errorNo = -258;
                                break;
                            case 6:
                                result.errorNo = -259;
                                break;
                            case 101:
                            case 102:
                                result.errorNo = -2;
                                break;

                        }
                        fileInfo.errorNo = result.errorNo;
                        // The counter is bumped once per file, so a session holding two files at
                        // state 110 adds two to its package's count.
                        if (finished) {
                            NetdiskStatisticsLogForMutilFields.getInstance().
                                    updateCount("open_file_download_finish", previewSession.callbackParams.packageName);
                        }

                    }
                }
            }
            // Sends each session's files in one onFilesReady call and invokes onTaskResult for the
            // notify-once files.
            taskQuery.dispatchCallbacks(previewSessions, this);
        }
    }

    /**
     * Reached only after onFilesReady returned normally. The file's serverPath is remoteUrl, as
     * set by queryDownloadCallbacks, so this marks exactly the preview session row that produced
     * it.
     */
    @Override public void onTaskResult(String session, FileInfo fileInfo) {
        taskQuery.markNotified(sessionTasksUri, session,
                "remote_url",
                fileInfo.serverPath);
    }


}
