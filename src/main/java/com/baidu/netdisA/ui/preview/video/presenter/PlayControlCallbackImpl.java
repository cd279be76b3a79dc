/*
 * Turns the DLNA service manager's control results into handler messages for the presenter, so
 * listener calls run on the handler's looper thread rather than on the callback's thread. Each
 * outcome maps to a what code that DlnaControlHandler switches on. The only state kept here is a
 * flag that limits the HLS retry after a failed metadata set to one attempt per run of failures.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.os.Message;

import com.baidu.cyberplayer.dlna.AVMetaData;
import com.baidu.cyberplayer.dlna.DLNAEventType;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager;
import com.baidu.netdisA.ui.preview.video.helper.DLNAServiceManager.PlayControlCallback;

/**
 * dlna控制回调
 */
class PlayControlCallbackImpl implements DLNAServiceManager.PlayControlCallback {
    final DlnaControlerPresenter presenter;
    /**
     * Set while the HLS retry is in flight. It is cleared on any success or final failure, so a
     * later 714 error can retry again.
     */
    private boolean hlsRetried;
    PlayControlCallbackImpl(DlnaControlerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSeekResult(boolean isSeekSuccess) {
        // 拖动回调
        if (isSeekSuccess) {
            presenter.handler.sendEmptyMessage(20);
        } else {
            presenter.handler.sendEmptyMessage(21);
        }

    }

    @Override
    public void onDeviceEvent(DLNAEventType type, String value) {
        // 设备事件回调
        if (type == DLNAEventType.RENDER_STATE_UPDATE) { // 渲染状态信息
            // Matching ignores case, so PLAYING and playing both send 4. transitioning, and any
            // other value, send nothing; this includes the numeric state string that
            // SelectRenderDeviceCallback passes in.
            if (value.equalsIgnoreCase("playing")) {
                // 正在播放
                presenter.handler.sendEmptyMessage(4);
            } else if (value.equalsIgnoreCase("paused_playback")) {
                // 播放暂停
                presenter.handler.sendEmptyMessage(6);
            } else if (value.equalsIgnoreCase("stopped")) {
                // 停止状态
                presenter.handler.sendEmptyMessage(8);
            } else if (value.equalsIgnoreCase("transitioning")) {
                // 转换状态
            }
        } else if (type == DLNAEventType.DURATION_UPDATE) { // 媒体时长
            if (value != null) {
                // obtainMessage takes a pooled message already targeted at this handler. The raw
                // duration string goes in obj under code 9.
                Message msg = presenter.handler.obtainMessage();
                msg.what = 9;
                msg.obj = value;
                presenter.handler.sendMessage(msg);
            }
        } else if (type == DLNAEventType.POSITION_UPDATE) { // 进度更新
            if (value != null) {
                Message msg = presenter.handler.obtainMessage();
                msg.what = 10;
                msg.obj = value;
                presenter.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onVolumeResult(boolean isVolumeSuccess, int value) {
        // 调节音量回调
        if (isVolumeSuccess) {
            // arg1 carries the raw device volume, which DlnaControlHandler divides by ten. Nothing
            // is sent when the volume change fails.
            Message msg = new Message();
            msg.what = 11;
            msg.arg1 = value;
            presenter.handler.sendMessage(msg);
        }
    }

    @Override
    public void onSetMediaMetaDataResult(boolean isSucess, int errCode,
                                         String errDesc) {
        // 设置多媒体数据
        new StringBuilder().append("onSetMediaMetaData______isSucess______")
                .append(isSucess)
                .append("_____errCode_____").append(errCode)
                .append("____errDesc____").append(errDesc).toString();
        if (isSucess) {
            // Success resets the retry flag and posts 18, which makes the handler start playback.
            hlsRetried = false;
            presenter.handler.sendEmptyMessage(18);
        } else {
            // Error 714 with a non-HLS model type sends the metadata again once as HLS, with the
            // model's server path as the URL; other failures report 19.
            if (errCode == 714 && !hlsRetried && !presenter.model.getVideoMimeType()
                    .equalsIgnoreCase("application/vnd.apple.mpegurl")) {
                // Set before resending, so a second 714 for the HLS request falls to the failure
                // branch instead of retrying forever.
                hlsRetried = true;
                AVMetaData metaData = new AVMetaData();
                metaData.setMimeType("application/vnd.apple.mpegurl");
                // The retry sends the model's server path, whereas the first attempt sent the
                // downlink URL.
                metaData.setVideoURL(presenter.model.getServerPath());
                metaData.setTitle(presenter.model.getVideoName());
                DLNAServiceManager
                        .getInstance(NetDiskApplication.getAppContext())
                        .setMediaMetaData(metaData);
            } else {
                // Reached when the error is not 714, the retry has already run, or the type was
                // already HLS. Code 19 is posted.
                hlsRetried = false;
                presenter.handler.sendEmptyMessage(19);
            }
        }
    }

    @Override
    public void onPlayResult(boolean isPlaySuccess) {
        // 播放/继续回调
        if (isPlaySuccess) {
            // Code 4 is the same code sent for a playing state update, so the listener cannot tell
            // the two apart.
            presenter.handler.sendEmptyMessage(4);
        } else {
            presenter.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onPauseResult(boolean isPauseSuccess) {
        // 暂停回调
        if (isPauseSuccess) {
            presenter.handler.sendEmptyMessage(6);
        } else {
            presenter.handler.sendEmptyMessage(7);
        }
    }
}
