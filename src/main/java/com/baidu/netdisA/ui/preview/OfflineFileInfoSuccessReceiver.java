/*
 * Receives the offline file info result; after the base receiver has handled it, a result code of
 * 1 notifies the live view through showSuccess(null).
 */
package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.netdisA.ui.receiver.GetOfflineFileInfoResultReceiver;
import com.baidu.netdisA.ui.view.IView;

class OfflineFileInfoSuccessReceiver extends GetOfflineFileInfoResultReceiver {

    final MagnetFileListActivity activity;

    OfflineFileInfoSuccessReceiver(MagnetFileListActivity host, IView iView) {
        super(iView);
        this.activity = host;
    }

    @Override
    protected void onResult(@NonNull IView view,
                            int resultCode,
                            Bundle resultData) {
        super.onResult(view, resultCode, resultData);

        // 获取成功，通知界面
        if (!view.isDestroying() && view.getContext() != null) {
            // 1: 成功
            if (resultCode == 1) {
                // For MagnetFileListActivity, this closes the screen and may open the transfer
                // list's offline tab.
                view.showSuccess(null);
            }
        } // if
    }

}
