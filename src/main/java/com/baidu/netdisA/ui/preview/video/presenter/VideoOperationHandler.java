/*
 * Shows DLNA-related UI in response to messages. What 2 opens the device dialog, 3 shows the
 * operation prompt, and 23 and 24 show long toasts; afterwards the loading indicator is dismissed.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * video operation message handler
 *
 */
class VideoOperationHandler extends Handler {

    private WeakReference<VideoOperationPresenter> presenterRef;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so messages
     * are handled there.
     */
    public VideoOperationHandler(VideoOperationPresenter presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoOperationPresenter presenter = presenterRef.get();
        if (presenter != null) {
            switch (msg.what) {
                case 2:
                    presenter.showDeviceSelectDialog();
                    break;
                case 3:
                    presenter.playerView.showDlnaOperationPrompt();
                    break;
                case 23:
                    ToastHelper.showLongToast(R.string.http_cloud_dlna_error_file_check_fail);
                    break;
                case 24:
                    ToastHelper.showLongToast(R.string.dlna_video_play_in_progress);
                    break;
            }
            // Runs after every message while the presenter is alive, including unknown codes, so
            // any message ends the loading state.
            presenter.playerView.dismissDlnaEnableLoading();
        }
    }

}
