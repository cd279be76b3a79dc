package com.baidu.netdisA.ui.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;

import java.util.ArrayList;

/**
 * Asks, before cloud files that include videos are downloaded, whether the videos come as the
 * original file or as the smaller smooth copy. The callback gets the files, the folders and the
 * two counts either way: confirmed for the original, cancelled for the smooth copy.
 */
public class VideoDownloadPrompt {

    private final IM3u8PcsFileDownloadDialogCallback callback;

    private final ArrayList<FileWrapper> files;

    private final ArrayList<FileWrapper> folders;

    private final Object fileCount;

    private final Object folderCount;

    public VideoDownloadPrompt(IM3u8PcsFileDownloadDialogCallback callback, ArrayList<FileWrapper> files,
            ArrayList<FileWrapper> folders, int fileCount, int folderCount, String title, String message) {
        this.callback = callback;
        this.files = files;
        this.folders = folders;
        this.fileCount = Integer.valueOf(fileCount);
        this.folderCount = Integer.valueOf(folderCount);
    }

    /**
     * True when a video is among the files, so the choice has to be asked.
     */
    public boolean collectPcsVideos() {
        if (files == null) {
            return false;
        }
        for (FileWrapper file : files) {
            if (file != null && !file.isDir() && FileType.isVideo(file.getName())) {
                return true;
            }
        }
        return false;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_quick_info)
                .setPositiveButton(R.string.download_origin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDownloadFilesConfirmed(files, folders, fileCount, folderCount);
                    }
                })
                .setNegativeButton(R.string.video_quality_smooth, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDownloadFilesCancelled(files, folders, fileCount, folderCount);
                    }
                })
                .show();
    }
}
