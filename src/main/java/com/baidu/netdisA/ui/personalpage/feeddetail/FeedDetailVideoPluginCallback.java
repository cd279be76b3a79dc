package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

/**
 * Holds one video's details so the plugin install outcome can still open or play that video.
 */
class FeedDetailVideoPluginCallback implements IVideoPluginInstallCallbacker {

    FeedDetailVideoPluginCallback(FeedDetailListFragment feeddetaillistfragment, String s, String s1, String s2, long l, String s3
            , VideoPlayerLauncher videoplayerlauncher, String s4, String s5, String s6, String s7) {
        owner = feeddetaillistfragment;
        dlink = s;
        fileName = s1;
        filePath = s2;
        fileSize = l;
        fsId = s3;
        previewHelper = videoplayerlauncher;
        albumId = s4;
        userKey = s5;
        downloadPath = s6;
        extra = s7;
    }

    /**
     * Success and failure take the same path, and FileOpenHelper uses only six of the stored
     * values.
     */
    @Override
    public void onInstallSuccess() {
        (new FileOpenHelper()).openVideo(owner.getContext(), dlink, fileName, filePath, fileSize, fsId);
    }

    @Override
    public void onInstallFail() {
        (new FileOpenHelper()).openVideo(owner.getContext(), dlink, fileName, filePath, fileSize, fsId);
    }

    /**
     * On cancel, playback goes through the launcher with 0L and this object as the callback, so a
     * later install result returns here again.
     */
    @Override
    public void onInstallCancel() {
        previewHelper.playFeedVideo(owner.getContext(), dlink, fileName, albumId, userKey, filePath, downloadPath, fsId, fileSize, extra, 0L,this);
    }

    final FeedDetailListFragment owner;
    final String dlink;
    final String fileName;
    final String filePath;
    final long fileSize;
    final String fsId;
    final VideoPlayerLauncher previewHelper;
    final String albumId;
    final String userKey;
    final String downloadPath;
    final String extra;
}
