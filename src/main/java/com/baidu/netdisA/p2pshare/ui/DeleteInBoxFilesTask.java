/*
 * Deletes a batch of inbox transfer records as a Runnable. When deleteLocalFiles is set, it first
 * removes each record's file or directory from disk. It then removes every record in the list
 * through the fragment's provider helper in a single deleteByIds call.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.FileCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DeleteInBoxFilesTask implements Runnable {

    final BaseInBoxFragment fragment;
    /**
     * Raw list whose elements are cast to BaseTransferTask in run; an element of any other type
     * fails there with ClassCastException.
     */
    final ArrayList items;
    final boolean deleteLocalFiles;

    DeleteInBoxFilesTask(BaseInBoxFragment fragment,
                         ArrayList items, boolean deleteLocalFiles) {
        this.fragment = fragment;
        this.items = items;
        this.deleteLocalFiles = deleteLocalFiles;
    }

    @Override
    public void run() {
        for (Object item : items) {
            BaseTransferTask transferTask = (BaseTransferTask)item;
            // A record with a null or empty filePath skips disk deletion but is still passed to
            // deleteByIds below.
            if (deleteLocalFiles && !TextUtils.isEmpty(transferTask.filePath)) {
                File file = new File(transferTask.filePath);
                FileCollector.deleteRecursive(file);
            }
        }

        Context context = NetDiskApplication.getAppContext();
        this.fragment.mProviderHelper.deleteByIds(context, (List) items);
    }
}
