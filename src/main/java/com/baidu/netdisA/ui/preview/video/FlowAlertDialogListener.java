/*
 * Reacts to the two buttons of the panel fragment's flow alert dialog: cancel leaves, OK starts
 * playback.
 */
package com.baidu.netdisA.ui.preview.video;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class FlowAlertDialogListener implements DialogCtrListener {

    final VideoPlayerPanelFragment fragment;

    FlowAlertDialogListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelBtnClick() {
        // Code 2 is the code PanelMessageHandler handles by finishing the activity.
        fragment.mUIHandler.sendEmptyMessage(2);
    }

    @Override
    public void onOkBtnClick() {
        fragment.mVideoPlayerPresenter.startPlayback(false);
    }
}
