package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

/**
 * Keeps everything needed to open or replay a feed video after the plugin install dialog closes.
 */
class VideoPluginInstallCallback implements IVideoPluginInstallCallbacker {

    final AlbumOperationListFragment fragment;

    final String dlink;

    final String fileName;

    final String userKey;

    final long fileSize;

    final String fsId;

    final VideoPlayerLauncher loader;

    final String shareId;

    final String feedId;

    final String title;

    final long serverTime;

    VideoPluginInstallCallback(AlbumOperationListFragment f, String d, String fn, String u, long fs, String fd, VideoPlayerLauncher l,
            String shareId, String feedId, String title, long serverTime) {
        this.fragment = f;
        this.dlink = d;
        this.fileName = fn;
        this.userKey = u;
        this.fileSize = fs;
        this.fsId = fd;
        this.loader = l;
        this.shareId = shareId;
        this.feedId = feedId;
        this.title = title;
        this.serverTime = serverTime;
    }

    @Override
    public void onInstallSuccess() {
        FileOpenHelper helper = new FileOpenHelper();
        helper.openVideo(fragment.getContext(), dlink, fileName, userKey, fileSize, fsId);
    }

    @Override
    public void onInstallFail() {
        FileOpenHelper helper = new FileOpenHelper();
        helper.openVideo(fragment.getContext(), dlink, fileName, userKey, fileSize, fsId);
    }

    @Override
    public void onInstallCancel() {
        // A cancel replays playFeedVideo with this object as the callback again, so each later
        // dialog result comes back here.
        loader.playFeedVideo(fragment.getContext(), dlink, fileName, shareId, feedId, userKey, title, fsId, fileSize, "",
                serverTime, this);
    }
}
