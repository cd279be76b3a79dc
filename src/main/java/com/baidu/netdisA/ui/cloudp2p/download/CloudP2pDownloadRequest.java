package com.baidu.netdisA.ui.cloudp2p.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.IFileInfoGenerator;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.CloudP2pDownloadTask;

/**
 * Makes the download item of a file shared in a chat message: saved under the default download
 * directory by its name, and remembering the message (sender, conversation, msg id, chat type 1
 * person / 2 group) so an expired link can be asked for again. downloadType 1 fetches the
 * original file, 2 the smooth (transcoded) video.
 */
public class CloudP2pDownloadRequest implements IFileInfoGenerator {

    private final Context mContext;

    private final long mFromUk;

    private final long mToUkOrGid;

    private final long mMsgId;

    private final int mType;

    private final int mDownloadType;

    public CloudP2pDownloadRequest(Context context, long fromUk, long toUkOrGid, long msgId, int type,
            int downloadType) {
        mContext = context;
        mFromUk = fromUk;
        mToUkOrGid = toUkOrGid;
        mMsgId = msgId;
        mType = type;
        mDownloadType = downloadType;
    }

    /**
     * Null for no file or a file without a name; the file's download link is the task's source
     * (its remote url, as CloudP2pFileInfo looks it up), and the netdisk path goes along as the
     * tag, which is stored as netdisk_path of the downloads row.
     */
    @Override
    public TransferItem createFileInfo(IDownloadable downloadable) {
        if (downloadable == null || TextUtils.isEmpty(downloadable.getFileName())) {
            return null;
        }
        downloadable.setDownloadType(mDownloadType);
        String storePath = StoragePaths.getDefaultDirectory(mContext);
        String name = downloadable.getFileName();
        String savePath = name.startsWith("/") ? storePath + name : storePath + "/" + name;
        return new CloudP2pDownloadTask(downloadable.getFileDlink(), savePath, downloadable.getSize(), mFromUk, mToUkOrGid,
                downloadable.getFileId(), mMsgId, mType, downloadable.getFilePath());
    }
}
