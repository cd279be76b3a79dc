/*
 * Handles the outcome of a video plugin install for a feed file item. Success and failure both
 * open the video through FileOpenHelper from the item's path, dlink, file name, size and fsid, and
 * cancel retries through VideoPlayerLauncher.playFeedVideo.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class FeedVideoPluginCallbackAlt implements IVideoPluginInstallCallbacker {
    final FeedFileItemView view;
    final VideoPlayerLauncher listener;

    FeedVideoPluginCallbackAlt(FeedFileItemView view, VideoPlayerLauncher listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onInstallSuccess() {
        // Reads the item's fields at callback time, so it uses whatever the view holds when the
        // install finishes.
        new FileOpenHelper().openVideo(view.getContext(), view.mPath, view.mDlink, view.mFileName, view.mSize, view.mFSId);
    }

    @Override
    public void onInstallFail() {
        new FileOpenHelper().openVideo(view.getContext(), view.mPath, view.mDlink, view.mFileName, view.mSize, view.mFSId);
    }

    @Override
    public void onInstallCancel() {
        // Passes a fixed empty string and 0L, then this object itself as the last argument to the
        // launcher.
        listener.playFeedVideo(view.getContext(), view.mPath, view.mDlink, view.mUk, view.mShareId, view.mFileName,
                view.mAlbumId, view.mFSId, view.mSize, "", 0L, this);
    }
}
