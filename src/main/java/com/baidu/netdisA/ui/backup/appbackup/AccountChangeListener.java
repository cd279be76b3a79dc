package com.baidu.netdisA.ui.backup.appbackup;

import android.content.Context;

import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;

/**
 * 账号切换时清理应用恢复的数据: after a login the unfinished app downloads are dropped and the
 * account's backed-up list is marked empty, so it is fetched again.
 */
public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        new Thread(new ClearBackupDataTask(this, context)).start();
    }

    @Override
    protected void onLogout(Context context) {
        // The bduss is already cleared when the logout broadcast arrives; the next login cleans up.
    }
}
