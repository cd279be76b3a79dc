/*
 * Runs once a renderer has been chosen. On success it reports the renderer's current state, stops
 * whatever the renderer is playing, and sends the model's metadata; the result of that request
 * arrives later in PlayControlCallbackImpl. On failure it only posts code 17.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import com.baidu.cyberplayer.dlna.AVMetaData;
import com.baidu.cyberplayer.dlna.DLNAEventType;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider.ISelectRendererDeviceCallBack;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;

/**
 * dlna选择播放设备回调接口
 */
class SelectRenderDeviceCallback implements ISelectRendererDeviceCallBack {
    final DlnaControlerPresenter presenter;
    SelectRenderDeviceCallback(DlnaControlerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSelectRenderDevice(boolean isSucess, int errCode, String errDesc) {
        new StringBuilder().append("onSelectRenderDevice______isSucess______")
                .append(isSucess)
                .append("_____errCode_____").append(errCode)
                .append("____errDesc____").append(errDesc).toString();
        if (isSucess) {
            int state = DLNAServiceManager.getInstance(NetDiskApplication.getAppContext())
                    .getRenderState();

            // The integer state is turned into a string and sent through the normal device-event
            // path. That path matches only named states, so this string posts nothing.
            presenter.playControlCallback.onDeviceEvent(DLNAEventType.RENDER_STATE_UPDATE,
                    String.valueOf(state));
            // Playback on the renderer is stopped before the new metadata is set.
            DLNAServiceManager.getInstance(NetDiskApplication.getAppContext()).stop();
            AVMetaData metaData = new AVMetaData();
            metaData.setMimeType(presenter.model.getVideoMimeType());
            metaData.setVideoURL(presenter.model.getDownlinkUrl());
            metaData.setTitle(presenter.model.getVideoName());

            new StringBuilder().append("title______").append(presenter.model.getVideoName()).toString();
            new StringBuilder().append("url______").append(presenter.model.getDownlinkUrl()).toString();
            // The first attempt uses the downlink URL and the model's own MIME type. A 714 failure
            // retries once as HLS.
            DLNAServiceManager.getInstance(NetDiskApplication.getAppContext())
                    .setMediaMetaData(metaData);
            // Code 16 is posted straight after the request, before the metadata result is known.
            presenter.handler.sendEmptyMessage(16);
        } else {
            presenter.handler.sendEmptyMessage(17);
        }
    }
}
