/*
 * Chooses how a feed video plays once the video plugin install flow ends. Success and failure both
 * open the file through FileOpenHelper.openVideo with its path, dlink, name, size and id. Cancel
 * instead plays it through the VideoPlayerLauncher, using the activity's share and album context.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class VideoPluginInstallCallback implements IVideoPluginInstallCallbacker {
    final CloudFile file;
    final FeedFolderListActivity activity;
    final VideoPlayerLauncher previewListener;

    VideoPluginInstallCallback(FeedFolderListActivity activity, CloudFile file, VideoPlayerLauncher previewListener) {
        this.activity = activity;
        this.file = file;
        this.previewListener = previewListener;
    }

    @Override
    public void onInstallSuccess() {
        new FileOpenHelper().openVideo(activity.getContext(), file.path, file.dlink, file.filename, file.size,
                String.valueOf(file.id));
    }

    @Override
    public void onInstallFail() {
        new FileOpenHelper().openVideo(activity.getContext(), file.path, file.dlink, file.filename, file.size,
                String.valueOf(file.id));
    }

    @Override
    public void onInstallCancel() {
        // The activity's mUserKey, mShareId and mAlbumId are read when cancel happens, and this
        // callback is handed to playFeedVideo again.
        previewListener.playFeedVideo(activity.getContext(), file.path, file.dlink, activity.mUserKey,
                activity.mShareId, file.filename, activity.mAlbumId, String.valueOf(file.id), file.size, "", 0L, this);
    }
}
