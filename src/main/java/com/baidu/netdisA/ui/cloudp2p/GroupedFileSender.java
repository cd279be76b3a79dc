package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.ISendFilesSplitToGroups;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list of files into batches of at most 1000 and passes each batch, with the same
 * position, to the given sender.
 */
public class GroupedFileSender {

    //传输单批次文件个数的限制
    private static final int FILE_SELECTED_LIMIT = 1000;

    private final Context context;

    public GroupedFileSender(Context context) {
        this.context = context;
    }

    public <E> void sendInGroups(ArrayList<E> filePaths, ISendFilesSplitToGroups groupSender,
            int position) {
        final int length = filePaths.size();
        // A list over the limit shows a toast but is still sent in full, batch by batch.
        if (length > FILE_SELECTED_LIMIT) {
            ToastHelper.showLongToast(context.getString(R.string._1000_items_confirm, FILE_SELECTED_LIMIT));
        }

        for (int i = 0; i < length; ++i) {
            // A batch goes out each time i ends a block of 1000: for 2500 items that happens at i
            // = 999 and 1999, and the last 500 are sent after the loop.
            if (i > 0 && ((i + 1) % FILE_SELECTED_LIMIT == 0)) {
                List<E> subList = filePaths.subList(i + 1 - FILE_SELECTED_LIMIT, i + 1);
                groupSender.sendFiles(new ArrayList<>(subList), position);
            }
        }

        int lastBatch = length % FILE_SELECTED_LIMIT;
        if (lastBatch > 0) {
            groupSender.sendFiles(new ArrayList<>(
                    filePaths.subList(length - lastBatch, length)), position);
        }
    }
}
