/*
 * Decides how to play one album video once the video plugin install step ends, using the file and
 * share data fixed at construction. Both success and failure open the video through FileOpenHelper
 * with the server path, link, name, size and fsId. Cancel instead calls playFeedVideo again on the
 * stored launcher with an empty key and the stored duration, passing itself as the callback, so
 * any further install result comes back to this object.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class VideoPluginInstallCallback implements IVideoPluginInstallCallbacker {

    final AlbumOperationListFragment fragment;

    final String serverPath;

    final String dlink;

    final String fileName;

    final long fileSize;

    final String fsId;

    final VideoPlayerLauncher loader;

    final String uk;

    final String shareId;

    final String albumId;

    /**
     * Only the cancel path uses uk, shareId, albumId and duration; the two open paths need just
     * the file values.
     */
    final long duration;

    VideoPluginInstallCallback(AlbumOperationListFragment fragment, String serverPath, String dlink, String fileName, long fileSize, String fsId, VideoPlayerLauncher loader,
            String uk, String shareId, String albumId, long duration) {
        this.fragment = fragment;
        this.serverPath = serverPath;
        this.dlink = dlink;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fsId = fsId;
        this.loader = loader;
        this.uk = uk;
        this.shareId = shareId;
        this.albumId = albumId;
        this.duration = duration;
    }

    @Override
    public void onInstallSuccess() {
        FileOpenHelper helper = new FileOpenHelper();
        helper.openVideo(fragment.getContext(), serverPath, dlink, fileName, fileSize, fsId);
    }

    @Override
    public void onInstallFail() {
        FileOpenHelper helper = new FileOpenHelper();
        helper.openVideo(fragment.getContext(), serverPath, dlink, fileName, fileSize, fsId);
    }

    @Override
    public void onInstallCancel() {
        loader.playFeedVideo(fragment.getContext(), serverPath, dlink, uk, shareId, fileName, albumId, fsId, fileSize, "",
                duration, this);
    }
}
