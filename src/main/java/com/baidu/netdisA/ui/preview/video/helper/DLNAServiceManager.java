/*
 * Wraps one DLNA service provider behind a lazily created singleton that forwards playback
 * commands to the provider and receives every result through its own callback methods. Results go
 * to the single PlayControlCallback set by the caller, and device events reach the same callback
 * through a DLNAEventForwarder registered in setPlayControlCallback. Enabling takes two steps:
 * enableDLNA stores a caller callback and asks the provider to enable, and only a successful
 * onEnableDLNA sets the static enabled flag that isReady checks. Command methods do nothing when
 * no provider exists.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.cyberplayer.dlna.AVMetaData;
import com.baidu.cyberplayer.dlna.DLNADeviceEventListener;
import com.baidu.cyberplayer.dlna.DLNADeviceType;
import com.baidu.cyberplayer.dlna.DLNAEventType;
import com.baidu.cyberplayer.dlna.DLNAProviderFactory;
import com.baidu.cyberplayer.dlna.FileItem;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider.IDisableDLNACallBack;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider.IEnableDLNACallBack;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider.ISelectRendererDeviceCallBack;
import com.baidu.netdisA.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DLNAServiceManager implements IDLNAServiceProvider.IBrowseFileItemsCallBack,
        IDLNAServiceProvider.IDisableDLNACallBack, IDLNAServiceProvider.IEnableDLNACallBack,
        IDLNAServiceProvider.IGetVolumeCallBack, IDLNAServiceProvider.IPauseCallBack,
        IDLNAServiceProvider.IPlayCallBack, IDLNAServiceProvider.ISeekCallBack,
        IDLNAServiceProvider.ISetMediaMetaDataCallBack, IDLNAServiceProvider.ISetSubSwitchCallBack,
        IDLNAServiceProvider.ISetVolumeCallBack, IDLNAServiceProvider.IStopCallBack {

    /**
     * Declares no methods; it only types the serverCallbacks list walked by onBrowseFileItems.
     */
    public static interface ServerCallback {

    }

    /**
     * 播放控制回调
     */
    public static interface PlayControlCallback {

        // 播放
        public void onPlayResult(boolean result);

        // 暂停
        public void onPauseResult(boolean result);

        // seek
        public void onSeekResult(boolean result);

        // setMediaMetaData
        public void onSetMediaMetaDataResult(boolean result, int errorCode, String message);

        // getVolume
        public void onVolumeResult(boolean result, int volume);

        // 设备反馈
        public void onDeviceEvent(DLNAEventType eventCode, String message);
    }

    /**
     * The singleton holds only an application context, taken in the constructor, so the static
     * reference does not pin an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static DLNAServiceManager instance = null;

    /**
     * Set true only by a successful onEnableDLNA and cleared only by a successful onDisableDLNA;
     * failed results leave it unchanged.
     */
    private static boolean enabled = false;

    private IDLNAServiceProvider provider;

    private Context context;

    private ArrayList<ServerCallback> serverCallbacks = new ArrayList<>();

    /**
     * Package-private so DLNAEventForwarder can read it; only one callback is held at a time,
     * replaced by setPlayControlCallback, and each relaying method checks it for null first.
     */
    PlayControlCallback playControlCallback = null;

    private IEnableDLNACallBack enableCallback = null;

    private IDisableDLNACallBack disableCallback = null;

    /**
     * Created once per manager and handed to the provider in setPlayControlCallback; it keeps this
     * manager so it can look up the callback when each event arrives.
     */
    private DLNADeviceEventListener eventListener = new DLNAEventForwarder(this);

    /**
     * The context is used only to reach the application context, with BaseApplication's context as
     * the fallback for null, and the provider is created here so it exists before enableDLNA is
     * called.
     */
    private DLNAServiceManager(Context context) {
        // 尽量使用Applicationcontext，存在activity被绑定的风险。
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = BaseApplication.getAppContext();
        }
        initProvider();
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context argument matters
     * only on the first call and is ignored afterwards.
     */
    public static synchronized DLNAServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLNAServiceManager(context);
        }
        return instance;
    }

    /**
     * 解析步骤： PLAYING: 2 STOPPED: 1 PAUSED_PLAYBACK: 3 TRANSITIONING: 4 其他: 5
     */
    private int parseRenderState(String state) {
        // Matching ignores case and state must be non-null; for example "PAUSED_PLAYBACK" gives 3,
        // while "no_media_present" and any unknown string fall to 5, the same value getRenderState
        // returns without a provider.
        int result = 5;
        if (state.equalsIgnoreCase("playing")) {
            result = 2;
        } else if (state.equalsIgnoreCase("paused_playback")) {
            result = 3;
        } else if (state.equalsIgnoreCase("stopped")) {
            result = 1;
        } else if (state.equalsIgnoreCase("transitioning")) {
            result = 4;
        } else if (state.equalsIgnoreCase("no_media_present")) {
            result = 5;
        } else {
            result = 5;
        }
        return result;
    }

    private void initProvider() {
        // Gets the provider from the factory for the stored application context and initializes it
        // with the key and secret strings; enableDLNA runs this again when provider is null.
        provider = DLNAProviderFactory.getProviderInstance(context);
        provider.initialize("DLNA_KEY_PLACEHOLDER", "DLNA_SECRET_PLACEHOLDER");
    }

    /**
     * 纯粹设置音量，不进行判断
     */
    public void setVolume(int volume) {
        // The provider reports back through onSetVolume, which is empty, so no set-volume result
        // reaches the play-control callback.
        if (provider != null) {
            provider.setVolume(volume, this);
        }
    }

    /**
     * 设置媒体元数据
     */
    public void setMediaMetaData(AVMetaData metaData) {
        // When a provider exists, metaData must be non-null because its getters are read before
        // the call; the outcome returns through onSetMediaMetaData.
        if (provider != null) {

            new StringBuilder("setMediaMetaData: title = ").append(metaData.getTitle()).append(" ; videoURL = ")
                    .append(metaData.getVideoURL()).append(" ; mimeType = ").append(metaData.getMimeType());
            if (metaData.getScriptURL() != null) {
                new StringBuilder("setMediaMetaData: scriptURL = ").append(metaData.getScriptURL())
                        .append(" ; scriptMimeType = ").append(metaData.getScriptMimeType());
            }

            provider.setMediaMetaData(metaData, this);
        }
    }

    public void enableDLNA(IEnableDLNACallBack enableCallback) {
        // Only the latest caller callback is kept, so a second enableDLNA made before the first
        // result arrives sends that first result to the newer callback.
        this.enableCallback = enableCallback;
        if (provider == null) {
            initProvider();
        }
        // The provider answers through onEnableDLNA on this manager, which updates enabled before
        // relaying to enableCallback.
        provider.enableDLNA(this);
    }

    /**
     * 用于上层设置DLNA事件监听器
     */
    public void setPlayControlCallback(PlayControlCallback callback) {
        // Registers eventListener with the provider on every call, so the provider must already
        // exist; passing null leaves the listener registered, and later events and results are
        // then dropped.
        this.playControlCallback = callback;
        provider.addEventListener(eventListener);
    }

    public void seek(String targetTime) {
        if (provider != null) {
            provider.seek(targetTime, this);
        }
    }

    public void selectRenderer(String deviceName, ISelectRendererDeviceCallBack callBack) {
        if (provider != null) {
            provider.selectRenderDevice(deviceName, callBack);
        }
    }

    /**
     * True only after a successful onEnableDLNA while a provider exists; the command methods do
     * not consult it and check only the provider.
     */
    public boolean isReady() {
        return enabled && (provider != null);
    }

    public Map<String, String> getRendererDevices() {
        // Returns null without a provider, so callers must handle null.
        return provider != null ? provider.getDeviceMap(DLNADeviceType.MEDIA_RENDERER) : null;
    }

    public int getRenderState() {
        return provider != null ? parseRenderState(provider.getRenderState())
                : 5;
    }

    public void play() {
        if (provider != null) {
            provider.play(this);
        }
    }

    public void pause() {
        if (provider != null) {
            provider.pause(this);
        }
    }

    /**
     * onStop is empty, so unlike play and pause, a stop result never reaches the play-control
     * callback.
     */
    public void stop() {
        if (provider != null) {
            provider.stop(this);
        }
    }

    @Override
    public void onBrowseFileItems(boolean result, List<FileItem> items, int errorCode, String errorMsg) {
        for (Object callback : serverCallbacks) {

        }
    }

    /**
     * 停止DLNA服务器
     */
    @Override
    public void onDisableDLNA(boolean result, int errorCode, String errorMsg) {
        // Only success clears enabled, but every result, success or not, is still passed to
        // disableCallback when one is set.
        if (result) {
            enabled = false;
        }
        if (disableCallback != null) {
            disableCallback.onDisableDLNA(result, errorCode, errorMsg);
        }
    }

    /**
     * dlna服务开启
     */
    @Override
    public void onEnableDLNA(boolean result, int errorCode, String errorMsg) {
        // A failed enable leaves enabled as it was, so a service enabled earlier stays ready, and
        // the caller callback still sees the failure.
        if (result) {
            enabled = true;
        }
        if (enableCallback != null) {
            enableCallback.onEnableDLNA(result, errorCode, errorMsg);
        }

    }

    /**
     * 返回音量
     */
    @Override
    public void onGetVolume(boolean result, int volume, int errorCode, String errorMsg) {
        // Only the volume is passed on. The error code and the message are
        // dropped.
        if (playControlCallback != null) {
            playControlCallback.onVolumeResult(result, volume);
        }
    }

    /**
     * 返回暂停结果
     */
    @Override
    public void onPause(boolean result, int errorCode, String errorMsg) {
        // As with play and seek, only the boolean is relayed; the error code and message are
        // dropped.
        if (playControlCallback != null) {
            playControlCallback.onPauseResult(result);
        }
    }

    /**
     * 返回播放结果
     */
    @Override
    public void onPlay(boolean result, int errorCode, String errorMsg) {
        if (playControlCallback != null) {
            playControlCallback.onPlayResult(result);
        }
    }

    @Override
    public void onSeek(boolean result, int errorCode, String errorMsg) {
        if (playControlCallback != null) {
            playControlCallback.onSeekResult(result);
        }
    }

    @Override
    public void onSetMediaMetaData(boolean result, int errorCode, String errorMsg) {
        // Unlike the other relays, this one passes the error code and message through.
        if (playControlCallback != null) {
            playControlCallback.onSetMediaMetaDataResult(result, errorCode, errorMsg);
        }
    }

    @Override
    public void onSetSubSwitch(boolean result, int errorCode, String errorMsg) {

    }

    @Override
    public void onSetVolume(boolean result, int errorCode, String errorMsg) {

    }

    @Override
    public void onStop(boolean result, int errorCode, String errorMsg) {

    }
}
