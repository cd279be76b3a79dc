/*
 * Handles the answer to the saved-folder existence check: a failed check or a missing folder falls
 * back to the default path, and then the folder label is shown and the path button's loading state
 * ends.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class FileIsExistResultReceiver extends WeakRefResultReceiver<BatchTransferCopyByUserFragment> {

    FileIsExistResultReceiver(BatchTransferCopyByUserFragment reference, Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult( @NonNull BatchTransferCopyByUserFragment fragment, int resultCode,
                            Bundle resultData) {

        // Any result code other than 1 is treated as a failed check and falls back to the default
        // path.
        if (resultCode == 1) {
            if ("/我的资源".equals(fragment.mCurrentSelPath)) {
                fragment.mCurrentSelPath = "/我的资源";
            } else {
                boolean isPathExist = resultData.getBoolean("com.baidu.netdisA.EXTRA_FILE_PATH_EXIST");
                if (!isPathExist) {
                    fragment.mCurrentSelPath = "/我的资源";
                }
            }
        } else {
            fragment.mCurrentSelPath = "/我的资源";
        }
        // Runs on every result, so the button always leaves its loading state.
        fragment.showCurrentTargetPath(fragment.mCurrentSelPath);
        fragment.mPathSelectBtn.stopLoad();
    }
}
