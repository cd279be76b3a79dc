package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * On success, logs the change from the category stored in the helper to the category of the first
 * returned file.
 */
class CreateFolderHelper$GetFileMetaResultReceiver extends WeakRefResultReceiver<CreateFolderHelper> {
    protected void onResult(@NonNull CreateFolderHelper folerHelper, int resultCode, Bundle resultData) {
        switch (resultCode) {
        case 1:
        {
            GetMetaResponse getMetaResponse = resultData
                    .getParcelable("com.baidu.netdisA.RESULT");
            // A null response or an empty info array is ignored, as is every result code other
            // than 1.
            if (getMetaResponse != null && getMetaResponse.info.length > 0) {
                CloudFile file = getMetaResponse.info[0];
                int toCategory = file.category;
                int fromCategory = folerHelper.category;
                folerHelper.updateFileCategory(fromCategory, toCategory);
            }
        }
            break;
        }
    }

    CreateFolderHelper$GetFileMetaResultReceiver(CreateFolderHelper helper, Handler handler) {
        super(helper, handler);
    }
}
