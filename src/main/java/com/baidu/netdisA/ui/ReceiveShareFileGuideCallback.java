/*
 * Opens privilege change guides for the receive share screen, and after a guide closes that screen
 * when the code set given at construction contains byte 52.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;

import java.util.HashSet;

/** 权限变更引导回调 */
class ReceiveShareFileGuideCallback implements IPrivilegeChangedGuideCallback {

    private final ReceiveShareFileActivity activity;
    private final HashSet guideCodes;

    ReceiveShareFileGuideCallback(final ReceiveShareFileActivity activity,
            final HashSet guideCodes) {
        this.activity = activity;
        this.guideCodes = guideCodes;
    }

    @Override
    public void onShowGuide(HashSet<Byte> set) {
        if (!activity.isFinishing()) {
            PrivilegeChangedGuideActivity.startUploadDialogActivity(activity, set, this);
        }
    }

    @Override
    public void onGuideFinish(int guideType) {
        // The guide type passed in is not read; only the codes from construction decide.
        if (guideCodes.contains((byte) 52)) {
            activity.finish();
        }
    }
}
