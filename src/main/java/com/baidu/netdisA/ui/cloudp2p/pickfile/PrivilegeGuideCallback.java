/*
 * Callback for the account privilege guide. When the guide ends with result 1, the activity's
 * doShare runs. When a guide is needed, it opens the upload dialog activity, unless the activity
 * is finishing.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;

import java.util.HashSet;

class PrivilegeGuideCallback implements IPrivilegeChangedGuideCallback {
    final LocalFileActivity activity;

    PrivilegeGuideCallback(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuideFinish(int accountPermissionResult) {
        // Any result other than 1 leaves the share undone.
        if (accountPermissionResult == 1) {
            activity.doShare();
        }
    }

    @Override
    public void onShowGuide(HashSet<Byte> guideableTypes) {
        if (!activity.isFinishing()) {
            // Passes itself as the callback, so the dialog's outcome comes back to onGuideFinish.
            PrivilegeChangedGuideActivity.startUploadDialogActivity(activity,
                    guideableTypes, this);
        }
    }
}
