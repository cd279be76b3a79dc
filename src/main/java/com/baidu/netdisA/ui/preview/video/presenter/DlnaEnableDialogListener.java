/*
 * Handles the device-choice dialog buttons. OK opens the DLNA controller only when the device,
 * video URL and server path are all set. Cancel clears the selected device.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.util.ToastHelper;

class DlnaEnableDialogListener implements DialogCtrListener {
    final VideoOperationPresenter presenter;
    DlnaEnableDialogListener(VideoOperationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancelBtnClick() {
        presenter.selectedDeviceId = null;
    }

    @Override
    public void onOkBtnClick() {
        // If any of the three values is null or empty, only the not-ready toast appears and the
        // controller is not opened.
        if (TextUtils.isEmpty(presenter.selectedDeviceId) || TextUtils.isEmpty(presenter.videoUrl)
                || TextUtils.isEmpty(presenter.serverPath)) {
            ToastHelper.showLongToast(R.string.dlna_not_ready);
        } else {
            presenter.playerView.dlnaRenderlistEnable();
            presenter.openDlnaControler();
        }
    }
}
