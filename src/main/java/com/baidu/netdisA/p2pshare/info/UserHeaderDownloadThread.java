/*
 * Worker thread that downloads missing avatars of other users into the thumbnail directory, one
 * file per device id, then notifies observers of the current user's device URI so they can reload.
 * The owner is held weakly; a collected owner or an empty list ends the run without sending the
 * notification.
 */
package com.baidu.netdisA.p2pshare.info;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用户头像下载的线程
 */
public class UserHeaderDownloadThread extends Thread {

    private WeakReference<HeaderDownloader> owner;
    private List<BaseTransferTask> headerItems;
    private FileDownloader downloader;

    /**
     * 构造函数
     *
     * @param owner       HeaderDownloader
     * @param headerItems 需要下载的头像的列表
     */
    public UserHeaderDownloadThread(HeaderDownloader owner, List<BaseTransferTask> headerItems) {
        this.owner = new WeakReference<>(owner);
        this.headerItems = headerItems;
        this.downloader = new FileDownloader();
    }

    public void run() {
        HeaderDownloader owner = this.owner.get();
        if (owner == null || !CollectionUtils.isNotEmpty(headerItems)) {
            return;
        }
        // 遍历下载的列表
        for (int i = 0, n = headerItems.size(); i < n; i++) {
            BaseTransferTask item = headerItems.get(i);
            String userHeaderPath = InfoGetHelper.getInstance().getUserHeaderPath(item.deviceId);
            File userHeaderFile = new File(userHeaderPath);
            // Paths whose canonical form leaves thumbnail directory 1 are skipped, e.g. a deviceId
            // of "../x" resolves outside it.
            if (!isInsideDir(userHeaderFile, TransmitDirs.getThumbnailDir(1))) {
                continue;
            }
            // 不存在时候下载
            if (!userHeaderFile.exists()) {
                // item.deviceName is used as the source URL here, and the target is the per-device
                // avatar path built above.
                downloader.download(item.deviceName,
                        TransmitDirs.getThumbnailDir(owner.accountIndex).getAbsolutePath(),
                        userHeaderPath);
            }
        }
        // 通知对应用户头像更新
        NetDiskApplication.getAppContext().getContentResolver()
                .notifyChange(TransmissionContract.buildDeviceUidUri(
                        owner.accountIndex, AccountUtils.getInstance().getUid()), null, false);
    }

    private static boolean isInsideDir(File file, File dir) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as "thumbs2" from matching a base of
            // "thumbs".
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside the directory.
            return false;
        }
    }
}
