package com.baidu.netdisA.ui.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;

import java.util.ArrayList;

/**
 * Asks, before cloud files that include videos are downloaded, whether the videos come as the
 * original file or as the smaller smooth copy. The callback gets the files, the folders and the
 * two counts either way: confirmed for the original, cancelled for the smooth copy. The same
 * choice is offered for a single file behind a download link (the link callback gets the file's
 * fields back) and for files of a share link opened from the web.
 */
public class VideoDownloadPrompt {

    private final IM3u8PcsFileDownloadDialogCallback callback;

    private final ArrayList<FileWrapper> files;

    private final ArrayList<FileWrapper> folders;

    private final Object fileCount;

    private final Object folderCount;

    private IM3u8DlinkFileDownloadDialogCallback dlinkCallback;

    private Object[] dlinkArgs;

    private IM3u8WapFileDownloadDialogCallback wapCallback;

    private ArrayList<CloudFile> wapFiles;

    public VideoDownloadPrompt(IM3u8PcsFileDownloadDialogCallback callback, ArrayList<FileWrapper> files,
            ArrayList<FileWrapper> folders, Object fileCount, Object folderCount, String title, String message) {
        this.callback = callback;
        this.files = files;
        this.folders = folders;
        this.fileCount = fileCount;
        this.folderCount = folderCount;
    }

    /**
     * One file behind a download link; the callback gets the first eleven values back in this
     * order, the last one is not passed on.
     */
    public VideoDownloadPrompt(IM3u8DlinkFileDownloadDialogCallback callback, String first, String second,
            long size, String fourth, String fifth, String sixth, String seventh, String eighth,
            Object ninth, Object tenth, Object eleventh, Object twelfth) {
        this(null, null, null, null, null, null, null);
        this.dlinkCallback = callback;
        this.dlinkArgs = new Object[] {first, second, size, fourth, fifth, sixth, seventh, eighth, ninth,
                tenth, eleventh};
    }

    /**
     * Files of a share link opened from the web.
     */
    public VideoDownloadPrompt(IM3u8WapFileDownloadDialogCallback callback, ArrayList<CloudFile> files,
            String shareId, String uk) {
        this(null, null, null, null, null, null, null);
        this.wapCallback = callback;
        this.wapFiles = files;
    }

    /**
     * True when a video is among the share link's files, so the choice has to be asked.
     */
    public boolean collectWapVideos() {
        if (wapFiles == null) {
            return false;
        }
        for (CloudFile file : wapFiles) {
            if (file != null && file.isDir != 1 && FileType.isVideo(file.filename)) {
                return true;
            }
        }
        return false;
    }

    private void answer(boolean original) {
        if (dlinkCallback != null) {
            Object[] a = dlinkArgs;
            if (original) {
                dlinkCallback.onConfirm((String) a[0], (String) a[1], (Long) a[2], (String) a[3], (String) a[4],
                        (String) a[5], (String) a[6], (String) a[7], a[8], a[9], a[10]);
            } else {
                dlinkCallback.onCancel((String) a[0], (String) a[1], (Long) a[2], (String) a[3], (String) a[4],
                        (String) a[5], (String) a[6], (String) a[7], a[8], a[9], a[10]);
            }
        } else if (wapCallback != null) {
            if (original) {
                wapCallback.onWapDownloadConfirmed();
            } else {
                wapCallback.onWapDownloadCancelled();
            }
        } else if (original) {
            callback.onDownloadFilesConfirmed(files, folders, fileCount, folderCount);
        } else {
            callback.onDownloadFilesCancelled(files, folders, fileCount, folderCount);
        }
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
                        answer(true);
                    }
                })
                .setNegativeButton(R.string.video_quality_smooth, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (wapCallback != null) {
                            wapCallback.onWapDownloadDismissed();
                        }
                    }
                })
                .show();
    }
}
