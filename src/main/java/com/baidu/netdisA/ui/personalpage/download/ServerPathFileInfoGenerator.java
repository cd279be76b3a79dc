/*
 * Builds the TransferItem for a file from its server path, saving it under the default storage
 * directory by file name. It applies the same path check as DownloadFileInfoGenerator. It then
 * makes an HLS FinishedDownloadTask for videos when fileType is 2, and a DefaultDownloadTask
 * otherwise; both carry the file id as a string, even when it is zero or negative.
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

public class ServerPathFileInfoGenerator implements IFileInfoGenerator {

    private int fileType;
    private Context context;
    private String sharePath;
    private String uk;
    private int sourceType;

    public ServerPathFileInfoGenerator(Context context, String uk, String sharePath, int fileType, int sourceType) {
        this.context = context;
        this.fileType = fileType;
        this.uk = uk;
        this.sourceType = sourceType;
        this.sharePath = sharePath;
    }

    @Override
    public TransferItem createFileInfo(IDownloadable mp3file) {
        if (mp3file == null)
            return null;
        TransferItem item;
        String storePath = StoragePaths.getDefaultDirectory(context);
        StringBuilder saveFullPath = new StringBuilder();
        saveFullPath.append(storePath);
        if (mp3file.getFileName() != null && !mp3file.getFileName().startsWith("/"))
            saveFullPath.append("/");
        saveFullPath.append(mp3file.getFileName());
        // Returns null when the dlink is empty or the joined path escapes storePath, as with a
        // name of ../x.
        if (TextUtils.isEmpty(saveFullPath.toString()) || TextUtils.isEmpty(mp3file.getFileDlink())
                || !isInsideDirectory(storePath, saveFullPath.toString())) {
            item = null;
        } else if (fileType == 2
                && FileType.getFileType(mp3file.getFileName(), false).equals(FileType.VIDEO)) {
            boolean isSupportHls = false;
            String typeHls = CmsParams.getHlsType(isSupportHls);
            // Unlike DownloadFileInfoGenerator, the extra gets a fixed "0" third and uk fifth, and
            // the item gets "0" in place of uk and the file's duration where that class passes its
            // fileId.
            String ext = CmsParams.buildExtra(mp3file.getFilePath(), sharePath, "0", "", uk, String.valueOf(mp3file.getFileId()), typeHls);
            item = new FinishedDownloadTask(ext, saveFullPath.toString(), 0L, mp3file.getFileDlink(),
                    sharePath, "0", String.valueOf(mp3file.getFileId()), mp3file.getDuration(), sourceType, mp3file.getSize(), mp3file.getFilePath(), mp3file.getFilePath());
        } else {
            // The final argument is 2 here, where DownloadFileInfoGenerator passes 1.
            item = new DefaultDownloadTask(mp3file.getFileDlink(), saveFullPath.toString(), mp3file.getSize(),
                    mp3file.getFilePath(), sharePath, uk, String.valueOf(mp3file.getFileId()), 2);
        }
        return item;
    }

    /**
     * Same rule as in DownloadFileInfoGenerator: the canonical target must lie strictly below the
     * canonical base, so /sd/dl/a.mp4 passes while /sd/dl and /sd/dl/../a fail, and an IOException
     * counts as outside.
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
