/*
 * Uploads a local file. All task details are passed to UploadTransmitter unchanged, and only the
 * start step is overridden, so the transfer runs through PcsUploadStarter on a new thread.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.content.ContentResolver;
import android.net.Uri;

import com.baidu.netdisA.account.constant.AccountErrorCode;
import com.baidu.netdisA.cloudfile.constant.NetdiskErrorCode;

/**
 * 上传文件
 */
public class PcsUploadTransmitter extends UploadTransmitter implements AccountErrorCode,
        NetdiskErrorCode, PCSTransmitErrorCode {
    public PcsUploadTransmitter(int taskIndex, String filePath, String remoteDir, String fid,
            TransmitConfig config, ContentResolver resolver, Uri uri,
            String fileName, String serverPath, int flags, String md5) {
        super(taskIndex, filePath, remoteDir, fid, config, resolver, uri, fileName, serverPath, flags, md5);
    }

    @Override
    public void startTransmit() {
        // Each call starts a separate thread and returns at once, without waiting for the upload
        // to finish.
        new Thread(new PcsUploadStarter(this)).start();
    }

}
