/*
 * Handles the outcome of a video plugin install for one file. Success and failure both fall back
 * to opening the file through FileOpenHelper, while cancel plays it with the normal video player
 * and passes this same object as the callback for that attempt.
 */
package com.baidu.netdisA.ui.preview.unzip;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class FileWrapperInstallCallback implements IVideoPluginInstallCallbacker {
    final UnzipFileListFragment fragment;
    final FileWrapper file;
    final VideoPlayerLauncher videoLauncher;

    FileWrapperInstallCallback(UnzipFileListFragment fragment, FileWrapper file, VideoPlayerLauncher previewHelper) {
        this.fragment = fragment;
        this.file = file;
        this.videoLauncher = previewHelper;
    }

    public void onInstallSuccess() {
        // The fragment must still be attached, since the context comes from getActivity().
        new FileOpenHelper().openFile(this.file, this.fragment.getActivity().getApplicationContext());
    }

    public void onInstallFail() {
        new FileOpenHelper().openFile(this.file, this.fragment.getActivity().getApplicationContext());
    }

    public void onInstallCancel() {
        // Uses the launcher supplied when the callback was created, not a new one.
        this.videoLauncher.playNormalVideo(this.fragment.getActivity().getApplicationContext(), this.file, this);
    }
}
