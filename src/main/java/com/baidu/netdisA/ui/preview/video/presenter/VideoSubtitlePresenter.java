/*
 * Loads and shows subtitles on the player's video view through the player library's subtitle
 * manager. Library callbacks for download completion and errors are packed into messages and
 * handled in handleMessage on the handler's thread, which updates the optional download-state and
 * load-result listeners and shows toasts. Construction sets the display location, and the first
 * load sets the default color. loadSubtitle either starts a non-empty local file at once or asks
 * the manager to fetch one, with this object as the completion callback.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.subtitle.SubtitleManager;
import com.baidu.cyberplayer.subtitle.SubtitleSettings;
import com.baidu.cyberplayer.subtitle.utils.DownFinishCallback;
import com.baidu.cyberplayer.subtitle.utils.SubtitleError;
import com.baidu.cyberplayer.subtitle.utils.SubtitleErrorCallback;
import com.baidu.netdisA.R;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;
import com.baidu.netdisA.preview.video.model.SubtitleLocalInfo;
import com.baidu.netdisA.ui.preview.video.VideoPlayerPanelFragment;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;

public class VideoSubtitlePresenter implements DownFinishCallback, SubtitleErrorCallback {
    /**
     * Opaque white, since all four channels are 0xff. It is applied on the first loadSubtitle
     * call.
     */
    public static final int DEFAULT_COLOR = Color.argb(0xff, 0xff, 0xff, 0xff);

    private VideoPlayerPanelFragment panelFragment;

    private VideoSubtitlePresenter.SubtitleLoadResultListener loadResultListener;

    private VideoSubtitlePresenter.SubtitleDowloadProgressListener downloadProgressListener;

    private SubtitleSettings subtitleSettings;

    private SubtitleManager subtitleManager;

    private BVideoView videoView;

    /**
     * Message what codes: 1 for download completion and 2 for library errors.
     */
    private final int resultMsgType = 1;

    private final int errorMsgType = 2;

    private final String eventResultKey = "subtitle_event_result";

    private final String eventMessageKey = "subtitle_event_message";

    private Handler handler;

    private boolean colorApplied;

    public VideoSubtitlePresenter(VideoPlayerPanelFragment panelFragment) {
        handler = new SubtitleMessageHandler(this);
        this.panelFragment = panelFragment;
        videoView = this.panelFragment.getBVideoView();
        subtitleManager = videoView.getSubtitlePlayManger(this);
        subtitleSettings = subtitleManager.getSubtitleSettings();

        // Reapplies the current alignment with a bottom margin from the subtitle_auto_fit_margin
        // dimension. The float pixel value is truncated to an int.
        applyDisplayLocation(this.panelFragment.getContext());
    }

    private void applyDisplayLocation(Context context) {
        int autoFitMargin = (int )context.getResources().getDimension(R.dimen.subtitle_auto_fit_margin);
        setDisplayLocation(getSubtitleAlign(), autoFitMargin);
    }

    @Override
    public void onDownFinished(boolean isSuccess, String message) {
        // The result is copied into a bundle and posted, so listeners and toasts run on the
        // handler's thread rather than on the caller's thread.
        Message msg = handler.obtainMessage(resultMsgType);
        Bundle bundle = new Bundle();
        bundle.putBoolean(eventResultKey, isSuccess);
        bundle.putString(eventMessageKey, message);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onSubtitleError(SubtitleError subtitleError) {
        Message msg = handler.obtainMessage(errorMsgType);
        msg.obj = subtitleError;
        handler.sendMessage(msg);
    }

    final void handleMessage(Message msg) {
        switch (msg.what) {
            case resultMsgType:
                Bundle data = msg.getData();
                // getBoolean yields false when the key is absent, so unboxing below cannot fail.
                Boolean isSuccess = data.getBoolean(eventResultKey);
                String message = data.getString(eventMessageKey);

                // Either outcome ends the download indicator before the result is reported.
                if (downloadProgressListener != null) {
                    downloadProgressListener.onDownloadStateChanged(false);
                }

                if (isSuccess) {
                    if (loadResultListener != null) {
                        loadResultListener.onLoadResult(true);
                    }
                } else {
                    ToastHelper.showToast(R.string.subtitle_load_failed);

                    if (loadResultListener != null) {
                        loadResultListener.onLoadResult(false);
                    }
                }
                break;

            case errorMsgType:
                SubtitleError error = (SubtitleError) msg.obj;
                new StringBuilder().append(" Subtitle errorcode: ").append(error.errorCode).append(
                        " errorMessage: ").append(error.errorMsg).toString();

                if (downloadProgressListener != null) {
                    downloadProgressListener.onDownloadStateChanged(false);
                }

                // Error code 5000 shows the no-subtitle toast; every other code shows the generic
                // load-failed toast. Both report a failed load.
                if (error.errorCode == 5000) {
                    ToastHelper.showToast(R.string.subtitle_none_found);
                } else {
                    ToastHelper.showToast(R.string.subtitle_load_failed);
                }

                if (loadResultListener != null) {
                    loadResultListener.onLoadResult(false);
                }
                break;
            default:
                break;
        }
    }

    public int getSubtitleAlign() {
        return subtitleSettings.getSubtitleAlign();
    }

    public void syncSubtitleTime(int msec) {
        subtitleManager.manualSyncSubtitle(msec);
        new StringBuilder().append("syncSubtitleTime time: ").append(msec).append(" ms").toString();
    }

    public void setDisplayLocation(int alignMode, int marginBottom) {
        subtitleSettings.setDisplayLocation(alignMode, marginBottom);
    }

    public void setDownloadProgressListener(VideoSubtitlePresenter.SubtitleDowloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }

    public void setLoadResultListener(VideoSubtitlePresenter.SubtitleLoadResultListener loadResultListener) {
        this.loadResultListener = loadResultListener;
    }

    public void startSubtitle(String subtitleFilePath) {
        subtitleManager.startSubtitle(subtitleFilePath);
    }

    public void loadSubtitle(String videoFilePath, SubtitleInfo subtitleInfo) {
        // The default color is set only once per presenter, so a color later chosen through
        // setDisplayColor is not overwritten by further loads.
        if (!colorApplied) {
            this.setDisplayColor(DEFAULT_COLOR);
            colorApplied = true;
        }

        if (subtitleInfo instanceof SubtitleLocalInfo) {
            SubtitleLocalInfo cloudFileInfo = (SubtitleLocalInfo) subtitleInfo;
            // A local file is used only if its path is non-empty, the file exists and its length
            // is above zero. Any other case falls through to the manager's fetch.
            if (!TextUtils.isEmpty(cloudFileInfo.getLocalFilePath())
                    && new File(cloudFileInfo.getLocalFilePath()).exists()
                    && new File(cloudFileInfo.getLocalFilePath()).length() > 0) {

                startSubtitle(cloudFileInfo.getLocalFilePath());

                if (downloadProgressListener != null) {
                    downloadProgressListener.onDownloadStateChanged(false);
                }
                if (loadResultListener != null) {
                    loadResultListener.onLoadResult(true);
                }

                // Returning here skips the download indicator and the fetch. The result is
                // reported synchronously, with no message posted.
                return;
            }
        }

        // True marks a download in progress. handleMessage switches it off when onDownFinished or
        // onSubtitleError arrives.
        if (downloadProgressListener != null) {
            downloadProgressListener.onDownloadStateChanged(true);
        }

        // This object is passed as the completion callback, so the outcome returns through
        // onDownFinished, or through onSubtitleError on a library error.
        subtitleManager.startSubtitle(subtitleInfo.filePath, videoFilePath, subtitleInfo.name,
                subtitleInfo.adjust, this);
    }

    public void setShowSubtitle(boolean isShowSubtitle) {
        subtitleManager.setIsShowSubtitle(isShowSubtitle);
    }

    public void setDisplayColor(int color) {
        subtitleSettings.setDisplayColor(color);
    }

    public void seekTo(int pos) {
        subtitleManager.seekTo(pos);
    }

    /**
     * Told true when a fetch starts, and false when it ends, whether it succeeded or failed.
     */
    public interface SubtitleDowloadProgressListener {
            void onDownloadStateChanged(boolean isDownloading);
        }

    /**
     * Told true when a local file starts or a fetch succeeds, and false on a failed fetch or any
     * library error.
     */
    public interface SubtitleLoadResultListener {
            void onLoadResult(boolean success);
        }
}
