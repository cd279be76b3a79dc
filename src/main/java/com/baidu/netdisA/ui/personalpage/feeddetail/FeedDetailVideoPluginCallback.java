/*
 * Holds one feed video's details and decides how to play it once the video plugin install prompt
 * ends. Success and failure both open the video through FileOpenHelper with the stored server
 * path, link, name, size and id. Cancelling instead plays it through the player launcher and
 * passes this object in again as the callback.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class FeedDetailVideoPluginCallback implements IVideoPluginInstallCallbacker {

    FeedDetailVideoPluginCallback(FeedDetailListFragment fragment, String serverPath, String dlink, String fileName, long fileSize, String fsId
            , VideoPlayerLauncher videoPlayerLauncher, String uk, String shareId, String albumId, String seKey) {
        owner = fragment;
        this.serverPath = serverPath;
        this.dlink = dlink;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fsId = fsId;
        previewHelper = videoPlayerLauncher;
        this.uk = uk;
        this.shareId = shareId;
        this.albumId = albumId;
        this.seKey = seKey;
    }

    @Override
    public void onInstallSuccess() {
        (new FileOpenHelper()).openVideo(owner.getContext(), serverPath, dlink, fileName, fileSize, fsId);
    }

    @Override
    public void onInstallFail() {
        (new FileOpenHelper()).openVideo(owner.getContext(), serverPath, dlink, fileName, fileSize, fsId);
    }

    @Override
    public void onInstallCancel() {
        // Passes 0L and this same callback, so any further install result the launcher reports
        // comes back here with the same stored values.
        previewHelper.playFeedVideo(owner.getContext(), serverPath, dlink, uk, shareId, fileName, albumId, fsId, fileSize, seKey, 0L,this);
    }

    final FeedDetailListFragment owner;
    final String serverPath;
    final String dlink;
    final String fileName;
    final long fileSize;
    final String fsId;
    final VideoPlayerLauncher previewHelper;
    final String uk;
    final String shareId;
    final String albumId;
    final String seKey;
}
