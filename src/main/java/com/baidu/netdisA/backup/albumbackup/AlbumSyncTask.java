/*
 * Runnable holding one account and one media kind; run uploads that album backup config through
 * AlbumBackupHelper and does nothing when uid is empty.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.text.TextUtils;

final class AlbumSyncTask implements Runnable {
    final String uid;
    final String bduss;
    final boolean video;

    AlbumSyncTask(final String uid, final String bduss, final boolean video) {
        this.uid = uid;
        this.bduss = bduss;
        this.video = video;
    }

    @Override
    public void run() {
        if(!TextUtils.isEmpty(uid)) {
            AlbumBackupHelper.uploadBackupConf(uid, bduss, video);
        }
    }
}
