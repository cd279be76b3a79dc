/*
 * Turns a downloadable file into a TransferItem that records where it will be saved and how it is
 * fetched. createFileInfo joins the default storage directory with the file name and rejects the
 * item when the dlink is empty or the joined path resolves outside that directory. It then builds
 * an HLS FinishedDownloadTask for type-2 videos, or a DefaultDownloadTask for everything else.
 */
package com.baidu.netdisA.ui.personalpage.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.IFileInfoGenerator;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;
import com.baidu.netdisA.transfer.task.download.processor.FinishedDownloadTask;

import java.io.File;
import java.io.IOException;

public class DownloadFileInfoGenerator implements IFileInfoGenerator {
    private Context context;
    private String sharePath;
    private String uk;
    private String remoteDir;
    private long fileId;
    private int taskType;
    private int sourceType;
    private String shareDir;
    /**
     * When true, the file's remote path instead of uk is passed to DefaultDownloadTask after
     * sharePath; the HLS branch ignores it.
     */
    private boolean useFilePath = false;

    public DownloadFileInfoGenerator(Context context, String sharePath, String uk, String remoteDir,
                                     long fileId, int taskType, int sourceType) {
        this(context, sharePath, uk, remoteDir, fileId, taskType, sourceType, false);
    }

    public DownloadFileInfoGenerator(Context context, String sharePath, String uk, String remoteDir,
                                     long fileId, int taskType, int sourceType, boolean useFilePath) {
        this.context = context;
        this.sharePath = sharePath;
        this.uk = uk;
        this.remoteDir = remoteDir;
        this.fileId = fileId;
        this.taskType = taskType;
        this.sourceType = sourceType;
        this.useFilePath = useFilePath;
    }

    public DownloadFileInfoGenerator(Context context, String sharePath, String uk, String remoteDir,
                                     long fileId, int taskType, int sourceType, boolean useFilePath,
                                     String shareDir) {
        this(context, sharePath, uk, remoteDir, fileId, taskType, sourceType, useFilePath);
        // shareDir is set after delegation and only feeds the HLS extra string, as an empty string
        // when it is null or empty.
        this.shareDir = shareDir;
    }

    @Override
    public TransferItem createFileInfo(IDownloadable downloadable) {
        if (downloadable == null)
            return null;
        TransferItem item;
        String storePath = StoragePaths.getDefaultDirectory(context);
        new StringBuilder("addDownloadTask::getDefaultSaveDir = ").append(downloadable.getFileId());
        StringBuilder saveFullPath = new StringBuilder();
        saveFullPath.append(storePath);
        // Adds a separator only for names without a leading slash: storage /sd/dl with name a.mp4
        // gives /sd/dl/a.mp4, while /a.mp4 is appended as is; a null name is appended as the text
        // null.
        if (downloadable.getFileName() != null && !downloadable.getFileName().startsWith("/"))
            saveFullPath.append("/");
        saveFullPath.append(downloadable.getFileName());
        // A null result means no task: an empty dlink, or a name such as ../x that canonicalizes
        // outside storePath, both end here.
        if (TextUtils.isEmpty(saveFullPath.toString()) || TextUtils.isEmpty(downloadable.getFileDlink())
                || !isInsideDirectory(storePath, saveFullPath.toString())) {
            item = null;
        } else {
            // Non-positive file ids become null rather than "0" or a negative string.
            String fid = downloadable.getFileId() > 0 ? String.valueOf(downloadable.getFileId()) : null;
            // Only videos get the HLS item when taskType is 2; other type-2 files fall through to
            // a plain download.
            if (taskType == 2
                    && FileType.getFileType(downloadable.getFileName(), false).equals(FileType.VIDEO)) {
                String typeHls = CmsParams.getHlsType(false);
                String ext = CmsParams.buildExtra(downloadable.getFilePath(), sharePath, uk, TextUtils.isEmpty(shareDir) ? "" : shareDir, remoteDir, fid, typeHls);
                // The eighth argument is this generator's fileId, not the downloadable's own id.
                item = new FinishedDownloadTask(ext, saveFullPath.toString(), 0L, downloadable.getFileDlink(),
                        sharePath, uk, fid, fileId, sourceType, downloadable.getSize(), downloadable.getFilePath(), downloadable.getFilePath());
            } else {
                String id = useFilePath ? downloadable.getFilePath() : uk;
                item = new DefaultDownloadTask(downloadable.getFileDlink(), saveFullPath.toString(), downloadable.getSize(),
                        downloadable.getFilePath(), sharePath, id, fid, 1);
            }
        }
        return item;
    }

    /**
     * Canonicalizes both paths and requires the target to start with the base plus a separator and
     * to be longer than it. For example, base /sd/dl accepts /sd/dl/a.mp4 but rejects /sd/dl
     * itself, /sd/dlx/a and /sd/dl/../a. An empty base is treated as the root, and any IOException
     * rejects the path.
     */
    private static boolean isInsideDirectory(String baseDir, String fullPath) {
        try {
            String base = new File(TextUtils.isEmpty(baseDir) ? File.separator : baseDir).getCanonicalPath();
            String target = new File(fullPath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }
}
