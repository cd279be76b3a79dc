/*
 * Handles account broadcasts: on login it refreshes the root folder listing and offline privilege,
 * and on logout it resets diff and statistics state.
 */
package com.baidu.netdisA.filesystem;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.ui.cloudfile.NetdiskFileFragment;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {
    @Override
    protected void onLogin(Context context) {
        // Both requests use the application context, not the broadcast context, and are skipped
        // while it is unavailable.
        if (NetDiskApplication.getAppContext() != null) {
            CloudFileOperator.getDirectoryFileList(NetDiskApplication.getAppContext(), null, "/", true);
            RestTaskLauncher.presentOfflinePrivilege(NetDiskApplication.getAppContext(), null);
        }
    }

    @Override
    protected void onLogout(Context context) {
        // Diff data is cleared only when no diff result is flagged.
        if (!DiffState.isDiffResult()) {
            DiffState.clearDiff();
        }
        NetdiskFileFragment.resetStatisticsAdd();
    }
}
