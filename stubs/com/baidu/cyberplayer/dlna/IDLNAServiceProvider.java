// Stand-in for the player SDK's DLNA provider (com.baidu.cyberplayer.dlna), which no registry serves: a
// DLNA controller over the UPnP stand-in (org.cybergarage), so the renderers a run starts are listed and driven.
package com.baidu.cyberplayer.dlna;

import java.util.List;
import java.util.Map;

public interface IDLNAServiceProvider {
    interface IEnableDLNACallBack {
        void onEnableDLNA(boolean result, int errorCode, String errorMsg);
    }

    interface IDisableDLNACallBack {
        void onDisableDLNA(boolean result, int errorCode, String errorMsg);
    }

    interface ISelectRendererDeviceCallBack {
        void onSelectRenderDevice(boolean result, int errorCode, String errorMsg);
    }

    interface IBrowseFileItemsCallBack {
        void onBrowseFileItems(boolean result, List<FileItem> items, int errorCode, String errorMsg);
    }

    interface ISetMediaMetaDataCallBack {
        void onSetMediaMetaData(boolean result, int errorCode, String errorMsg);
    }

    interface IPlayCallBack {
        void onPlay(boolean result, int errorCode, String errorMsg);
    }

    interface IPauseCallBack {
        void onPause(boolean result, int errorCode, String errorMsg);
    }

    interface IStopCallBack {
        void onStop(boolean result, int errorCode, String errorMsg);
    }

    interface ISeekCallBack {
        void onSeek(boolean result, int errorCode, String errorMsg);
    }

    interface ISetVolumeCallBack {
        void onSetVolume(boolean result, int errorCode, String errorMsg);
    }

    interface IGetVolumeCallBack {
        void onGetVolume(boolean result, int volume, int errorCode, String errorMsg);
    }

    interface ISetSubSwitchCallBack {
        void onSetSubSwitch(boolean result, int errorCode, String errorMsg);
    }

    void initialize(String accessKey, String secretKey);

    void enableDLNA(IEnableDLNACallBack callBack);

    void addEventListener(DLNADeviceEventListener listener);

    Map<String, String> getDeviceMap(DLNADeviceType type);

    void selectRenderDevice(String friendlyName, ISelectRendererDeviceCallBack callBack);

    String getRenderState();

    void setMediaMetaData(AVMetaData metaData, ISetMediaMetaDataCallBack callBack);

    void play(IPlayCallBack callBack);

    void pause(IPauseCallBack callBack);

    void stop(IStopCallBack callBack);

    void seek(String targetTime, ISeekCallBack callBack);

    void setVolume(int volume, ISetVolumeCallBack callBack);
}
