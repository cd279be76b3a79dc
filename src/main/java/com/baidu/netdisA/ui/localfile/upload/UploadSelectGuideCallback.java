/*
 * Finishes the upload selection screen once the privilege guide has run, using the result intent
 * the activity built earlier. The guide helper calls onShowGuide to open the guide dialog and
 * onGuideFinish when it closes; only a result of 1 returns the files and closes the screen.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;

import java.util.HashSet;

class UploadSelectGuideCallback implements IPrivilegeChangedGuideCallback {
    final UploadFileSelectActivity activity;
    final Intent intent;

    UploadSelectGuideCallback(UploadFileSelectActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onGuideFinish(int result) {
        // Any other result leaves the screen open with its selection intact, so the user can
        // change it.
        if (result == 1) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onShowGuide(HashSet<Byte> guideTypes) {
        // Skips opening the dialog when the activity is already closing, because it would have no
        // live screen to return to.
        if (!activity.isFinishing()) {
            PrivilegeChangedGuideActivity.startUploadDialogActivity(activity, guideTypes, this);
        }
    }
}
