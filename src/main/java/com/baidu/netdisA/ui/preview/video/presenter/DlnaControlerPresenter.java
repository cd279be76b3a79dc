/*
 * Holds the state for driving one video on a DLNA renderer: the file model, the listener for UI
 * updates, and a handler that moves device callbacks onto its looper thread. Construction
 * registers its control callback with the shared service manager. setUrl then selects a renderer,
 * and that selection's callback pushes the model's metadata.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.preview.video.callback.IDlnaControlerListener;
import com.baidu.netdisA.preview.video.model.DlnaFileModel;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager.PlayControlCallback;

public class DlnaControlerPresenter {

    DlnaFileModel model;

    IDlnaControlerListener listener;

    private boolean loaded = false;

    DlnaControlHandler handler;

    /**
     * 控制回调
     */
    DLNAServiceManager.PlayControlCallback playControlCallback = new PlayControlCallbackImpl(this);

    public DlnaControlerPresenter(IDlnaControlerListener listener, DlnaFileModel model) {
        this.listener = listener;
        this.model = model;
        new StringBuilder().append("DlnaControlerPresenter::::::::videotitle_____")
                .append(this.model.getVideoName()).append("________dlinkurl__________")
                .append(this.model.getDownlinkUrl()).toString();
        // The handler must exist before the callback is registered, because every callback result
        // is posted through presenter.handler.
        handler = new DlnaControlHandler(this);
        DLNAServiceManager.getInstance(NetDiskApplication.getAppContext()).setPlayControlCallback(playControlCallback);
    }

    public void setUrl(String videoId) {

        // The argument is passed to the manager as the renderer to select. The outcome arrives in
        // SelectRenderDeviceCallback, which holds this presenter.
        DLNAServiceManager.getInstance(NetDiskApplication.getAppContext()).selectRenderer(videoId, new SelectRenderDeviceCallback(this));

    }

}
