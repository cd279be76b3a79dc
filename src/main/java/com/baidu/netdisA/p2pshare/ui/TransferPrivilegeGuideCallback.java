/*
 * Drives the privilege guide flow for one transfer task. onShowGuide opens the upload guide dialog
 * activity with the given guide types and registers itself as the callback. onGuideFinish uploads
 * the task when the result is 1.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

import java.util.HashSet;

class TransferPrivilegeGuideCallback implements IPrivilegeChangedGuideCallback {
    final BaseTransferTask item;
    final BaseTransferListFragment fragment;
    TransferPrivilegeGuideCallback(BaseTransferListFragment fragment, BaseTransferTask item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onGuideFinish(int result) {
        // Any other result, or a null task, leaves the task not uploaded.
        if (result == 1 && item != null) {
            fragment.upload(item);
        }
    }

    @Override
    public void onShowGuide(HashSet<Byte> guideTypes) {
        // The dialog is not started if the fragment is detached or its activity is finishing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            PrivilegeChangedGuideActivity.startUploadDialogActivity(fragment.getActivity(), guideTypes,
                    TransferPrivilegeGuideCallback.this);
        }
    }
}
