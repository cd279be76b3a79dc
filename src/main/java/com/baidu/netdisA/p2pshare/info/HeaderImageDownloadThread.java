/*
 * Worker thread that walks a list of transfer tasks, downloads each missing preview thumbnail from
 * the sending device into the account's thumbnail directory, and stores the local path through the
 * transfer DAO. The owner is held weakly, so the thread does no work if the downloader has been
 * collected before it runs.
 */
package com.baidu.netdisA.p2pshare.info;

import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用在下载预览图片的情况，是属于业务内容
 */
public class HeaderImageDownloadThread extends Thread {

    private WeakReference<HeaderDownloader> owner;
    private List<BaseTransferTask> headerItems;
    private FileDownloader downloader;
    private TransferDao provider;

    /**
     * 构造函数
     *
     * @param owner       HeaderDownloader
     * @param headerItems 头像的列表
     */
    public HeaderImageDownloadThread(int accountIndex, HeaderDownloader owner, List<BaseTransferTask> headerItems) {
        this.owner = new WeakReference<>(owner);
        this.headerItems = headerItems;
        this.downloader = new FileDownloader();
        this.provider = new TransferDao(accountIndex);
    }

    @Override
    public void run() {
        HeaderDownloader owner = this.owner.get();
        // A collected owner or an empty item list ends the run immediately.
        if (owner == null || !CollectionUtils.isNotEmpty(headerItems)) {
            return;
        }
        // 遍历下载的列表
        for (int i = 0, n = headerItems.size(); i < n; i++) {
            BaseTransferTask item = headerItems.get(i);
            // 本地文件名
            // 如果文件存在则不下载。
            int hash = item.sourceUrl.hashCode();
            File file = new File(
                    TransmitDirs.getThumbnailDir(owner.accountIndex),
                    (hash == Integer.MIN_VALUE ? Integer.MIN_VALUE :
                            Math.abs(hash)) + ".png"
            );
            // An existing file counts as already downloaded, so nothing is fetched or updated for
            // that item.
            if (!file.exists()) {
                // 图片下载路径
                String sourceUrl = owner
                        .buildServerUrl(item.deviceId, item.clientToken, item.thumbnailPath);
                // 下载
                String path = downloader
                        .download(sourceUrl,
                                TransmitDirs.getThumbnailDir(owner.accountIndex).getAbsolutePath(),
                                file.getAbsolutePath());
                //  更改缩略图地址
                if (!TextUtils.isEmpty(path)) {
                    provider.updateThumbnailPath(NetDiskApplication.getAppContext(), item, path);
                }
            }
        } // for
    }
}
