/*
 * Reads the ids of offline-resource tasks still in DOWNLOADING state for the current account and
 * posts them as message 101 to the polling handler. The handler then decides whether to query
 * their progress.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Intent;
import android.os.Message;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.util.ArrayList;

class RestTaskQueryRunnable implements Runnable {
    final RestTaskProgressQueryPolling polling;

    RestTaskQueryRunnable(RestTaskProgressQueryPolling restTaskProgressQueryPolling) {
        this.polling = restTaskProgressQueryPolling;
    }

    @Override
    public void run() {
        // The DAO is built on each run from the current getBduss() value, so the ids belong to
        // whichever account is active when this runs.
        ArrayList<String> queryTaskIdsByStatus = new OfflineResourceDao(AccountUtils.getInstance().getBduss()).queryTaskIdsByStatus(NetDiskApplication.getAppContext(), OfflineResourceEnum.DOWNLOADING);
        Message message = new Message();
        Intent intent = new Intent();
        intent.putStringArrayListExtra("query_uncomplete_task_list", queryTaskIdsByStatus);
        message.obj = intent;
        message.what = 101;
        // The list travels in an Intent extra under "query_uncomplete_task_list", the same key the
        // handler reads for message 101.
        this.polling.pollHandler.sendMessage(message);
    }
}
