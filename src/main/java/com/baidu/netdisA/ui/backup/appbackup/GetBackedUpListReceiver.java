package com.baidu.netdisA.ui.backup.appbackup;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Each loaded page replies 1 (RESULT tells whether more pages follow); 2 is a failure with the
 * server's error code, when there is one.
 */
class GetBackedUpListReceiver extends WeakRefResultReceiver<AppBackedUpListActivity> {

    GetBackedUpListReceiver(AppBackedUpListActivity reference, Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult(@NonNull AppBackedUpListActivity activity, int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            activity.getBackedUpListSuccess(!resultData.getBoolean("com.baidu.netdisA.RESULT", false));
        } else {
            activity.getBackedUpListFailed(resultData == null ? 0 : resultData.getInt("com.baidu.netdisA.ERROR", 0));
        }
    }
}
