/*
 * Receives the privilege guide request that UploadsItemClickListener starts. If the uploads
 * screen's activity still exists and is not finishing, it opens the upload guide dialog activity
 * for the given privilege bytes and passes itself back as the callback. A finished guide needs no
 * action here.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;

import java.util.HashSet;

class PrivilegeGuideCallback implements IPrivilegeChangedGuideCallback {

    final UploadsItemClickListener adapterListener;

    PrivilegeGuideCallback(UploadsItemClickListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public void onGuideFinish(int type) {
    }

    @Override
    public void onShowGuide(HashSet<Byte> bytes) {
        // 界面可能已关闭，先做检查
        if (adapterListener.fragment.getActivity() != null
                && !adapterListener.fragment.getActivity().isFinishing()) {
            PrivilegeChangedGuideActivity.startUploadDialogActivity(
                    adapterListener.fragment.getActivity(), bytes,
                    this);
        }
    }
}
