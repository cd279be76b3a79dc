/*
 * Runs as a Runnable using the fragment's provider helper and its local-path lookup. The raw list
 * is cast to BaseTransferTask, so every element must be one.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.FileCollector;

import java.io.File;
import java.util.ArrayList;

// removes inbox tasks from the provider and, if requested, their local files
class InBoxDeleteTask implements Runnable {

    final P2PShareDatalineInBoxFragment fragment;

    final ArrayList items;

    final boolean deleteLocal;

    InBoxDeleteTask(P2PShareDatalineInBoxFragment fragment, ArrayList items, boolean deleteLocal) {
        this.fragment = fragment;
        this.items = items;
        this.deleteLocal = deleteLocal;
    }

    @Override
    public void run() {

        Context context = NetDiskApplication.getAppContext();

        for (BaseTransferTask task : (ArrayList<BaseTransferTask>) items) {

            // Rows for a directory's children are removed by parent name. deleteByIds below gets
            // only the listed items.
            if (task.isDir()) {
                fragment.mProviderHelper.deleteByParentName(context, task.fileName);
            }

            if (deleteLocal) {
                // The delete is recursive, so a directory entry removes its whole tree on disk.
                FileCollector.deleteRecursive(new File(fragment.getTaskLocalPath(task)));
            }
        }

        // A single batch provider delete covers all items after the per-item work is done.
        fragment.mProviderHelper.deleteByIds(context, items);
    }

}
