/*
 * Receives the result of a request to enable DLNA and, while the presenter is still reachable,
 * hides its loading indicator. On success it marks DLNA ready and sets the play URL from the two
 * stored keys.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import com.baidu.cyberplayer.dlna.IDLNAServiceProvider.IEnableDLNACallBack;

import java.lang.ref.WeakReference;

/**
 * dlna enable callback
 *
 */
class DlnaEnableCallback implements IEnableDLNACallBack {

    /**
     * On success these are read at indexes 0 and 1, so the array must hold at least two elements.
     */
    String[] accountKeys;
    WeakReference<VideoOperationPresenter> presenterRef;

    public DlnaEnableCallback(VideoOperationPresenter presenter, String[] ukAndPuk) {
        presenterRef = new WeakReference<>(presenter);
        accountKeys = ukAndPuk;
    }

    @Override
    public void onEnableDLNA(boolean bSuccess, int errCode, String errMsg) {
        VideoOperationPresenter presenter = presenterRef.get();
        if (presenter != null) {
            presenter.playerView.dismissDlnaEnableLoading();
            if (bSuccess) {
                presenter.dlnaReady = true;
                presenter.setDlnaPlayUrl(accountKeys[0], accountKeys[1], true);
            }
        }
    }

}
