/*
 * Callback for a video plugin installation started for one file. Success and failure both open the
 * file through FileOpenHelper with the fragment's application context, while cancel falls back to
 * the launcher's normal video playback for the same file.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class VideoPluginInstallCallback implements IVideoPluginInstallCallbacker {
    final FileWrapper wrapper;
    final BaseNetdiskFragment fragment;
    final VideoPlayerLauncher previewLoader;

    VideoPluginInstallCallback(BaseNetdiskFragment baseNetdiskFragment,
                               FileWrapper fileWrapper, VideoPlayerLauncher videoPlayerLauncher) {
        fragment = baseNetdiskFragment;
        wrapper = fileWrapper;
        previewLoader = videoPlayerLauncher;
    }

    @Override
    public void onInstallSuccess() {
        FileOpenHelper fileOpenHelper = new FileOpenHelper();
        fileOpenHelper.openFile(wrapper, fragment.getApplicationContext());
    }

    /**
     * A failed install still opens the file exactly as a successful one does, rather than
     * stopping.
     */
    @Override
    public void onInstallFail() {
        FileOpenHelper fileOpenHelper = new FileOpenHelper();
        fileOpenHelper.openFile(wrapper, fragment.getApplicationContext());
    }

    @Override
    public void onInstallCancel() {
        // This same callback object is passed along with the file, so the launcher receives the
        // handlers built for this file and fragment.
        previewLoader.playNormalVideo(fragment.getApplicationContext(),
                wrapper,
                this);
    }
}
