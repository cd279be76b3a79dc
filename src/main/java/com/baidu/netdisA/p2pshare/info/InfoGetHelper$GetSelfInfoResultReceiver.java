package com.baidu.netdisA.p2pshare.info;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;

import java.io.File;

class InfoGetHelper$GetSelfInfoResultReceiver extends WeakRefResultReceiver<InfoGetHelper> {
    private HeaderDownloadTask mTask;
    private Handler mHandler;

    public InfoGetHelper$GetSelfInfoResultReceiver(InfoGetHelper helper, Handler handler,
                                     HeaderDownloadTask downloadTask) {
        super(helper, handler);
        mHandler = handler;
        mTask = downloadTask;
    }

    @Override
    protected void onResult(@NonNull InfoGetHelper helper, int resultCode, Bundle data) {
        if (resultCode == 1 && mTask != null) {
            mTask.execute(AccountUtils.getInstance().getAvatarUrl(),
                    TransmitDirs.getThumbnailDir(1).getAbsolutePath(),
                    TransmitDirs.getThumbnailDir(1).getAbsolutePath()
                            + File.separator + AccountUtils.getInstance().getUid() + "_header.png");
        } else if (mHandler != null) {
            mHandler.sendEmptyMessage(101);
        }
    }
}
