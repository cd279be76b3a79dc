/*
 * Handles a WAP request to download one of the user's own shared files, named by an owner uk and
 * an fsid. createIntent puts both ids in the query of a URI under action.SELF_DOWNLOAD. launch
 * checks both ids, stores them with an operation type in ConfigStore, opens
 * SelfFileWapInfoActivity and counts the event. The new activity gets no extras, so the
 * ConfigStore entries are the only channel this code uses to hand over the ids.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.wap.launch.ui.SelfFileWapInfoActivity;

class SelfFileLauncher implements IWapLaunchable {

    private final String ownerUk;

    private final String fsId;

    SelfFileLauncher(String ownerUk, String fsId) {
        this.ownerUk = ownerUk;
        this.fsId = fsId;
    }

    /**
     * 创建自己分享文件项下载任务Intent
     *
     * @return intent
     */
    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setAction("action.SELF_DOWNLOAD");
        Uri.Builder builder = new Uri.Builder();
        builder.appendPath("baiduyun://127.0.0.1/");
        builder.appendQueryParameter("uk", ownerUk);
        builder.appendQueryParameter("fsid", fsId);
        intent.setData(builder.build());
        return intent;
    }

    @Override
    public void launch(@NonNull Activity launchActivity) {
        // Both ids must be non-empty and digits only, for example ownerUk "12a" returns at once.
        // TextUtils.isDigitsOnly is true for an empty string, which is why the isEmpty checks come
        // first.
        if (TextUtils.isEmpty(ownerUk) || !TextUtils.isDigitsOnly(ownerUk)
                || TextUtils.isEmpty(fsId) || !TextUtils.isDigitsOnly(fsId)) {
            return;
        }
        // The three keys are removed and committed synchronously before the new values are
        // written. This way a previous request's entries are gone even before the later apply
        // finishes.
        ConfigStore.getInstance().remove("KEY_SELF_FILE_OP_TYPE");
        ConfigStore.getInstance().remove("WAP_SELF_FILE_UK");
        ConfigStore.getInstance().remove("WAP_SELF_FILE_FSID");
        ConfigStore.getInstance().commit();
        // The operation type is stored as the fixed value 257, next to the two ids.
        ConfigStore.getInstance().putInt(
                "KEY_SELF_FILE_OP_TYPE", 257);
        // The uk is stored as a long parsed from the checked digit string, while the fsid stays a
        // string.
        ConfigStore.getInstance().putLong("WAP_SELF_FILE_UK", Long.valueOf(ownerUk));
        ConfigStore.getInstance().putString("WAP_SELF_FILE_FSID", fsId);
        ConfigStore.getInstance().apply();
        Intent intent = new Intent(launchActivity, SelfFileWapInfoActivity.class);
        launchActivity.startActivity(intent);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("wap_self_file_download");
    }

}
