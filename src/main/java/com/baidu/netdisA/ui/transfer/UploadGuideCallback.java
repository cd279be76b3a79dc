/*
 * Handles privilege-guide events for the upload list. onShowGuide opens the upload guide dialog
 * from the fragment's activity, passing the result set and itself. It does nothing when that
 * activity is gone or finishing, and onGuideFinish ignores its result.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;

import java.util.HashSet;

class UploadGuideCallback implements IPrivilegeChangedGuideCallback {
    final UploadListFragment fragment;

    UploadGuideCallback(UploadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowGuide(HashSet<Byte> results) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        PrivilegeChangedGuideActivity.startUploadDialogActivity(fragment.getActivity(), results, this);
    }

    @Override
    public void onGuideFinish(int result) {
    }
}
