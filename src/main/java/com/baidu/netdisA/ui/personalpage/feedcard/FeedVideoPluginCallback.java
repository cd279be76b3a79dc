/*
 * Handles the outcome of a video plugin install for a feed file item. Success and failure both
 * open the video through FileOpenHelper using the item's path, dlink, file name, size and fsid.
 * Cancel instead goes back to VideoPlayerLauncher.playFeedVideo with the item's share details.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class FeedVideoPluginCallback implements IVideoPluginInstallCallbacker {
  final FeedFileItemView view;
  final VideoPlayerLauncher listener;

  FeedVideoPluginCallback(FeedFileItemView view, VideoPlayerLauncher listener) {
    this.view = view;
    this.listener = listener;
  }

  @Override
  public void onInstallSuccess() {
    // Install state is not checked here; the video opens the same way as on failure.
    new FileOpenHelper().openVideo(view.getContext(), view.mPath, view.mDlink,
        view.mFileName, view.mSize, view.mFSId);
  }

  @Override
  public void onInstallFail() {
    new FileOpenHelper().openVideo(view.getContext(), view.mPath, view.mDlink,
        view.mFileName, view.mSize, view.mFSId);
  }

  @Override
  public void onInstallCancel() {
    // Passes this object as the final argument, after a fixed empty string and 0L, so the launcher
    // is handed this same callback again.
    listener.playFeedVideo(view.getContext(), view.mPath, view.mDlink,
        view.mUk, view.mShareId, view.mFileName,
        view.mAlbumId, view.mFSId, view.mSize, "", 0L, this);
  }
}
