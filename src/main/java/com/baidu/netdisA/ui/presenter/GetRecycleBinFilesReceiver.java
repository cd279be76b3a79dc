/*
 * Receives the result of the recycle bin file list request on the given handler and turns the
 * returned total count into a show-or-mark-read decision on the presenter, which the base class
 * holds by weak reference.
 */
package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GetRecycleBinFilesReceiver extends WeakRefResultReceiver<MainActivityPresenter> {

    GetRecycleBinFilesReceiver(MainActivityPresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    @Override
    protected void onResult(@NonNull MainActivityPresenter main, int resultCode, Bundle resultData) {
        // A failed request carries no count, so the tips are left as they are.
        if (resultData == null || !resultData.containsKey("com.baidu.netdisA.RESULT")) {
            return;
        }
        int totalCount = resultData.getInt(
                "com.baidu.netdisA.RESULT",
                0);
        // Any count above zero shows the tips, and a count of zero marks them read.
        main.updateRecycleBinPrivilege(totalCount > 0);
    }
}
