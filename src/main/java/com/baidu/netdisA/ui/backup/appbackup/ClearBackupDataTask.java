/*
 * Runnable that clears pending backup tasks: it builds the task DAO from AccountUtils' getBduss
 * value, deletes unfinished tasks through the content resolver, then marks the table empty, in
 * that order.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.content.Context;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;

class ClearBackupDataTask implements Runnable {

    final AccountChangeListener listener;
    final Context context;

    ClearBackupDataTask(AccountChangeListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        AppBackupTaskDao dao = new AppBackupTaskDao(AccountUtils.getInstance().getBduss());
        dao.deleteTasksNotFinished(this.context.getContentResolver());
        dao.markTableEmpty(this.context);
    }
}
