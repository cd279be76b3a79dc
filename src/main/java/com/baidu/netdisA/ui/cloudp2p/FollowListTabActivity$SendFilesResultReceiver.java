package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.cloudp2p.flowalert.AddTaskFlowAlertListener;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;

import java.util.ArrayList;

/**
 * Result of sending files to the new empty group. On success it queues uploads; failure is
 * ignored.
 */
class FollowListTabActivity$SendFilesResultReceiver extends WeakRefResultReceiver<FollowListTabActivity> {
    FollowListTabActivity$SendFilesResultReceiver(FollowListTabActivity obj, Handler handler) {
        super(obj, handler);
    }

    @Override
    protected void onResult(@NonNull FollowListTabActivity listener, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:// 成功
                // Read before the key check; it is 0 when the key is missing.
                final long msgId = resultData.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID");
                // Uploads are queued only when the file list, send type and uk are all present.
                if (resultData.containsKey("com.baidu.netdisA.EXTRA_NETDISK_FILES") && resultData.containsKey("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND") && resultData.containsKey("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK")) {
                    ArrayList filesLites = resultData.getParcelableArrayList("com.baidu.netdisA.EXTRA_NETDISK_FILES");
                    long uk = resultData.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK");
                    int typeSend = resultData.getInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
                    boolean isOriginPhoto = resultData.getBoolean("com.baidu.netdisA.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO", true);
                    // Send type 3 gives upload type 0, any other value 1. The default 3 never
                    // applies, because the key was checked above.
                    int uploadType = typeSend == 3 ? 0 : 1;
                    UploadManager.getInstance().addUploads(filesLites, isOriginPhoto, uploadType, msgId, uk, new AddTaskFlowAlertListener());
                }
                break;
            case 2:// 失败
                break;
        }
    }

}
