/*
 * Runs the screen that installs the video plugin before a shared video is played.
 * startPluginInstall begins the download, and VideoPluginInstallReceiver turns the local
 * broadcasts into view callbacks. On download success the receiver calls switchToVideoPage, which
 * plays the video with the stored share details and closes the activity. Call registerReceivers
 * before the download so no broadcast is missed, and call unregisterReceivers when the screen goes
 * away.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.view.IInstallVideoPluginView;
import com.baidu.netdisA.util.VideoPluginManager;

public class VideoPluginInstallPresenter {
    private long fileSize;
    private BroadcastReceiver receiver = new VideoPluginInstallReceiver(this);
    private final String shareId;
    private final String uk;
    String title;
    String dlink;
    private final String sekey;
    private final String fsId;
    String path;
    IInstallVideoPluginView view;

    public VideoPluginInstallPresenter(IInstallVideoPluginView view, String uk, String shareId, String fsId, String sekey, String title, String dlink, String path, long fileSize) {
        this.view = view;
        this.uk = uk;
        this.shareId = shareId;
        this.fsId = fsId;
        this.sekey = sekey;
        this.title = title;
        this.dlink = dlink;
        this.path = path;
        this.fileSize = fileSize;
    }

    public void switchToVideoPage() {
        StringBuilder sb = new StringBuilder();
        sb.append("switchToVideoPage========mTitle===");
        sb.append(this.title);
        sb.append("========mDlink===");
        sb.append(this.dlink);
        sb.append("========mPath===");
        sb.append(this.path);
        // An empty string goes in the slot after the title, and null is passed as the last
        // argument. The activity is finished right after the launch, so back does not return to
        // the install screen.
        new VideoPlayerLauncher().playWapVideo(this.view.getActivity(), this.path, this.dlink, this.uk, this.shareId, this.title, "", this.fsId, this.fileSize, this.sekey, null);
        this.view.getActivity().finish();
    }

    public void startPluginInstall() {
        VideoPluginManager.getInstance().downloadAsync(this.view.getContext(), true, false);
    }

    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        String packageName = this.view.getContext().getPackageName();
        // Each action is prefixed with the package name, matching how VideoPluginInstallReceiver
        // builds the names it compares against.
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS");
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_START_INSTALL");
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS");
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED");
        // A receiver registered with LocalBroadcastManager only sees broadcasts sent through that
        // same manager within this process.
        LocalBroadcastManager.getInstance(this.view.getContext()).registerReceiver(this.receiver, intentFilter);
    }

    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this.view.getContext()).unregisterReceiver(this.receiver);
    }
}
