/*
 * Gathers the visible files under a directory tree while summing their sizes, and deletes files or
 * whole trees. collectFiles lists a directory's plain files through FileSizeFilter, which adds
 * each file's length to totalSize as it accepts it. It then recurses into visible subdirectories
 * found by DirectoryFilter. The list and the total accumulate across calls on the same instance.
 * deleteRecursive works depth-first, so each directory is emptied before it is deleted itself.
 */
package com.baidu.netdisA.p2pshare.transmit;

import android.media.MediaScannerConnection;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileCollector {
    private ArrayList<File> files;
    private int state;
    /**
     * Package-private so FileSizeFilter can add to it while listing; the limit branch of
     * collectFiles clears the list but leaves this total unchanged.
     */
    long totalSize;

    public FileCollector() {
        this.state = 1;
        this.files = new ArrayList<>();
    }

    /**
     * The result is true in every case.
     */
    public static boolean deleteRecursive(File entry) {
        boolean recursive = true;
        if (!entry.isDirectory()) {
            deleteFile(entry);
        } else {
            File[] listFiles = entry.listFiles();
            // A null listing, which File.listFiles returns on an I/O error, skips straight to
            // deleting the directory itself.
            for (int i = 0; listFiles != null && i < listFiles.length; i++) {
                if (!listFiles[i].isDirectory()) {
                    deleteFile(listFiles[i]);
                } else {
                    deleteRecursive(listFiles[i]);
                }
            }
            entry.delete();
        }
        return recursive;
    }

    /**
     * Deleting a media file (picture, video, music) also drops it from the system media index: a
     * scan of the path that no longer exists removes its entry.
     */
    private static void deleteFile(File entry) {
        entry.delete();
        FileType type = FileType.fromName(entry.getName(), false);
        if (type == FileType.IMAGE || type == FileType.VIDEO || type == FileType.MUSIC) {
            MediaScannerConnection.scanFile(NetDiskApplication.getAppContext(),
                    new String[] { entry.getAbsolutePath() }, null, null);
        }
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public ArrayList<File> collectFiles(File dir) {
        // Once the limit has been hit, later calls, including the recursive ones still pending in
        // the loop, return the empty list at once.
        if (this.state == -3) {
            return this.files;
        }
        File[] filtered = dir.listFiles(new FileSizeFilter(this));
        if (filtered == null) {
            return this.files;
        }
        List<File> filterList = Arrays.asList(filtered);
        filterList.size();
        this.files.addAll(filterList);
        // Example: at the listing that pushes the count to 10001 files, the list is cleared and
        // the state set to -3, while exactly 10000 files still pass.
        if (this.files.size() <= 10000) {
            StringBuilder sb = new StringBuilder();
            sb.append("files ");
            sb.append(this.files.size());
        } else {
            // too many files: give up and mark the collector
            this.files.clear();
            this.state = -3;
            return this.files;
        }
        List<File> dirList = Arrays.asList(dir.listFiles(new DirectoryFilter(this)));
        int size = dirList.size();
        for (int i = 0; i < size; i++) {
            collectFiles(dirList.get(i));
        }
        return this.files;
    }

    /**
     * An empty result while the state is still 1 becomes -1 on the first call and stays -1; state
     * -3 is kept even though its list is empty.
     */
    public int getState() {
        if (this.files.isEmpty() && this.state == 1) {
            this.state = -1;
        }
        return this.state;
    }
}
