/*
 * Creates download transfer tasks for personal-page files from their dlink, or, when taskType is
 * 2, an HLS task described by a CMS extra string; it never looks for an existing task.
 */
package com.baidu.netdisA.ui.personalpage.download;

import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.ITaskGenerator;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

public class PersonalPageTaskGenerator implements ITaskGenerator {
    private String uk;
    private int taskType;
    private String sharePath;

    public PersonalPageTaskGenerator(String sharePath, String uk, int taskType) {
        this.sharePath = sharePath;
        this.uk = uk;
        this.taskType = taskType;
    }

    @Override
    public TransferTask createTask(IDownloadable downloadable, String bduss, String saveDir) {
        // Null input gives null; any other IDownloadable is accepted.
        if (downloadable == null) {
            return null;
        }
        DownloadTask task;
        if (taskType == 2) {
            boolean isSupportHls = false;
            String typeHls = CmsParams.getHlsType(isSupportHls);
            // Compared with CloudFileTaskGenerator the slots shift: uk goes second, a fixed "0"
            // third and sharePath fifth, where that class passes sharePath, uk and shareId.
            String ext = CmsParams.buildExtra(downloadable.getFilePath(), uk, "0", "", sharePath, String.valueOf(downloadable.getFileId()), typeHls);
            task = TransferFileChecker.createHlsTask(ext, bduss, saveDir);
        } else {
            String remoteUrl = TransferFileChecker.parseRemoteUrl(downloadable.getFileDlink());
            task = TransferFileChecker.createTask(remoteUrl, bduss, saveDir);
        }
        return task;
    }
}
