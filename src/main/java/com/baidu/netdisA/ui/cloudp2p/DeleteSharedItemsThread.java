/*
 * Deletes conversation rows under a key on its own thread once started, filtered by the given
 * where clause.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;

/**
 * 删除已分享信息。
 */
class DeleteSharedItemsThread extends Thread {
    final ShareListActivity activity;

    final String key;

    final String where;

    DeleteSharedItemsThread(ShareListActivity activity, String key, String where) {
        this.activity = activity;
        this.key = key;
        this.where = where;
    }

    @Override
    public void run() {
        // No selection arguments are passed, so where must be a complete clause with its values
        // inline.
        NetDiskApplication.getAppContext().getContentResolver().delete(ConversationUris.conversationsUri(key), where, null);
    }
}
