/*
 * Delivers DLNA playback events, posted as numbered messages, to the presenter's listener on this
 * handler's looper thread. PlayControlCallbackImpl produces most of the what codes. Codes that
 * have no case here, such as 16, 17, 20 and 21, fall into the default branch and reach no
 * listener.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;

import java.lang.ref.WeakReference;

class DlnaControlHandler extends Handler {
    /**
     * Held weakly so that queued messages do not keep the presenter alive. Once the presenter is
     * collected, every message is ignored.
     */
    private WeakReference<DlnaControlerPresenter> presenterRef;

    public DlnaControlHandler(DlnaControlerPresenter presenter) {
        presenterRef = new WeakReference<DlnaControlerPresenter>(presenter);
    }

    @Override
    public void handleMessage(Message msg) {
        DlnaControlerPresenter presenter = presenterRef.get();
        if (presenter != null) {
            switch (msg.what) {
                case 4:
                    presenter.listener.playSuccess();
                    break;
                case 5:
                    presenter.listener.playFail();
                    break;
                case 6:
                    presenter.listener.pauseSuccess();
                    break;
                case 7:
                    presenter.listener.pauseFail();
                    break;
                case 9:
                    // obj carries the duration or position string exactly as the device reported
                    // it, passed on without parsing.
                    presenter.listener.updateMaxDuration(msg.obj.toString());
                    break;
                case 10:
                    presenter.listener.updateCurDuration(msg.obj.toString());
                    break;
                case 11:
                    // Integer division scales the raw device volume down by ten, e.g. an arg1 of
                    // 57 becomes 5.
                    presenter.listener.updateVolume(msg.arg1 / 10);
                    break;
                case 18:
                    presenter.listener.setUrlSuccess();
                    // Code 18 means the media metadata was accepted, so playback is started on the
                    // renderer right after the listener is told.
                    DLNAServiceManager.getInstance(NetDiskApplication.getAppContext()).play();
                    break;
                case 19:
                    presenter.listener.setUrlFail();
                    break;
                case 8:
                    presenter.listener.stopPlay();
                    break;
                case 13:
                    presenter.listener.setMute();
                    break;
                case 14:
                    presenter.listener.cancleMute();
                    break;
                default:
                    break;
            }
        }

    }
}
