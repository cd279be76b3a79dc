/*
 * Reacts to the outcome of a video plugin install started while previewing a shared file. On
 * success it opens the video from its link through FileOpenHelper, using id, name, size and path.
 * On cancel it falls back to the player launcher's cloud p2p playback with the full set of stored
 * file fields. On failure it does nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class VideoPluginInstallCallback implements IVideoPluginInstallCallbacker {

    final MboxMsgFileDetailActivity activity;
    final long uk;
    final long fsId;
    final long ctime;
    final int fileType;
    final long fileId;
    final String fileName;
    final long fileSize;
    final String filePath;
    final String downloadUrl;
    /**
     * Used only on cancel, as are uk, fsId, ctime, fileType and downloadUrl.
     */
    final VideoPlayerLauncher preview;

    VideoPluginInstallCallback(MboxMsgFileDetailActivity activity, long uk, long fsId, long ctime,
                               int fileType, long fileId, String fileName, long fileSize, String filePath,
                               String downloadUrl, VideoPlayerLauncher playControl) {
        this.activity = activity;
        this.uk = uk;
        this.fsId = fsId;
        this.ctime = ctime;
        this.fileType = fileType;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.downloadUrl = downloadUrl;
        preview = playControl;
    }

    @Override
    public void onInstallSuccess() {

        FileOpenHelper fileOpenHelper = new FileOpenHelper();
        fileOpenHelper.openVideoFromLink(activity.getContext(), fileId,
                fileName, fileSize, filePath);
    }

    @Override
    public void onInstallFail() {
    }

    @Override
    public void onInstallCancel() {
        // Passes itself as the callback, so any install outcome this call reports comes back to
        // this object.
        preview.playCloudP2PVideo(activity.getContext(), downloadUrl,
                filePath, fileName, fileSize, uk, fsId, ctime, fileId, fileType, this);
    }
}
