/*
 * Starts video playback for several kinds of source by wrapping the caller's arguments in an
 * IVideoSource. startVideoPlayback ignores a null Context and otherwise passes the source to
 * checkPluginAndPlay. That method reads the player plugin's status from VideoPluginUtils and opens
 * VideoPlayerActivity only when the plugin is installed. The other named statuses show a toast,
 * report failure to the callback, open the install screen or start an upgrade download; the source
 * is then dropped, so playback must be requested again. cancelLoading clears the toast shown for
 * the downloading and upgrading states.
 */
package com.baidu.netdisA.ui.preview;

import android.content.Context;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.preview.video.source.IVideoSource;
import com.baidu.netdisA.ui.preview.video.InstallVideoPlayerPluginActivity;
import com.baidu.netdisA.ui.preview.video.VideoPlayerActivity;
import com.baidu.netdisA.ui.preview.video.helper.VideoPluginUtils;
import com.baidu.netdisA.ui.preview.video.source.CloudP2PVideoSource;
import com.baidu.netdisA.ui.preview.video.source.FeedVideoSource;
import com.baidu.netdisA.ui.preview.video.source.LocalVideoSource;
import com.baidu.netdisA.ui.preview.video.source.NormalVideoSource;
import com.baidu.netdisA.ui.preview.video.source.ServerVideoSource;
import com.baidu.netdisA.ui.preview.video.source.TransmitVideoSource;
import com.baidu.netdisA.ui.preview.video.source.WapVideoSource;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.VideoPluginManager;

public class VideoPlayerLauncher {

    public void playNormalVideo(Context context, FileWrapper fileWrapper,
            IVideoPluginInstallCallbacker callbacker) {
        IVideoSource videoSource = new NormalVideoSource(fileWrapper);
        startVideoPlayback(context, videoSource, callbacker);
    }

    protected void startVideoPlayback(Context context, IVideoSource videoSource,
            IVideoPluginInstallCallbacker callbacker) {
        // A null Context returns silently, with no toast and no callback, because both the status
        // check and the activity start need a Context.
        if (context != null) {
            checkPluginAndPlay(context, videoSource, callbacker);
        }
    }

    public void playServerVideo(Context context, String shareId, long size,
            IVideoPluginInstallCallbacker callbacker) {
        IVideoSource videoSource = new ServerVideoSource(shareId, size);
        startVideoPlayback(context, videoSource, callbacker);
    }

    public void playLocalVideo(Context context, String localPath,
            IVideoPluginInstallCallbacker callbacker) {
        IVideoSource localVideoSource = new LocalVideoSource(localPath);
        startVideoPlayback(context, localVideoSource, callbacker);
    }

    public void playTransmitVideo(Context context, String url, String filePath,
            IVideoPluginInstallCallbacker callbacker) {
        IVideoSource transmitVideoSource = new TransmitVideoSource(url, filePath);
        startVideoPlayback(context, transmitVideoSource, callbacker);
    }

    public void playCloudP2PVideo(Context context, String fsId, String fileId, String filePath,
            long fileSize, long createTime, long dlink, long expire, long rapidTrans,
            final int decodeFlag, IVideoPluginInstallCallbacker callbacker) {
        IVideoSource cloudP2PVideoSource = new CloudP2PVideoSource(fsId, fileId, filePath, fileSize, createTime,
                dlink, expire, rapidTrans, decodeFlag);
        startVideoPlayback(context, cloudP2PVideoSource, callbacker);
    }

    public void playFeedVideo(Context context, String serverPath, String dlink, String uk,
            String shareId, String title, String albumId, String fsId, long size,
            String seKey, long duration, IVideoPluginInstallCallbacker callbacker) {
        IVideoSource feedVideoSource = new FeedVideoSource(serverPath, dlink, uk, shareId,
                title, albumId, fsId, size, seKey, duration);
        startVideoPlayback(context, feedVideoSource, callbacker);
    }

    public void playWapVideo(Context context, String mTableId, String ownerId, String ownerType,
            String sharedId, String shareNum, String resolution, String loadingImgPath, long streamSize,
            String fsId, IVideoPluginInstallCallbacker callbacker) {
        IVideoSource wapVideoSource = new WapVideoSource(mTableId, ownerId, ownerType, sharedId,
                shareNum, resolution, loadingImgPath, streamSize, fsId);
        startVideoPlayback(context, wapVideoSource, callbacker);
    }

    /**
     * Ends the loading this launcher showed: its notice that the player plugin is downloading or
     * upgrading.
     */
    public void cancelLoading() {
        ToastHelper.cancelToast();
    }

    protected final void checkPluginAndPlay(Context context, IVideoSource videoSource,
            IVideoPluginInstallCallbacker callbacker) {
        switch (VideoPluginUtils.getPluginStatus(context)) {
            case IGNORE:
                // IGNORE calls onInstallFail directly, so the callback must not be null for this
                // status. The install branch hands the callback on, and the other branches ignore
                // it.
                callbacker.onInstallFail();
                break;
            case DOWNLOADING:
                ToastHelper.showToast(R.string.video_plugin_downloading);
                break;
            case UPGRADING:
                ToastHelper.showToast(R.string.video_plugin_upgrading);
                break;
            case TO_DOWNLOAD:
                // The HAS_SHOWN flag is written and committed before the install screen opens, so
                // it is saved even if the user leaves that screen without installing.
                ConfigStore.getInstance().putBoolean("com.baidu.netdisA.HAS_SHOWN", true);
                ConfigStore.getInstance().commit();
                InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(context,
                        callbacker);
                break;
            case TO_UPGRAD:
                NetworkStateChecker netCheck = new NetworkStateChecker(context);
                // The upgrade download starts only when a network is available; without one, a
                // long toast asks for the download and nothing else happens.
                if (netCheck.isNetworkAvailable()) {
                    VideoPluginManager.getInstance().downloadAsyncWithReceiver(context, false, true, null);
                } else {
                    ToastHelper.setAndShowLongToast(R.string.video_plugin_need_download);
                }
                break;
            case INSTALLED:
                // This is the only branch that uses videoSource; in every other case the requested
                // video is not played.
                VideoPlayerActivity.startVideoPlayerActivity(context, videoSource);
                break;
            default:
                break;
        }
    }
}
