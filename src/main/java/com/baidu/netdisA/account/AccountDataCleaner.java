/*
 * A Runnable that, for one user id, resets that user's local records across many stores: offline
 * resources, file records, P2P tables, PIM data, the personal page feed, cloud image ids, photo,
 * video and directory backup records, overdue notices and safe box files. Each helper is built
 * with the user id and then called once with the stored Context. resetAccountInfo in
 * AccountSwitcher starts it on a new thread, so the cleanup runs apart from the logout and login
 * that follow.
 */
package com.baidu.netdisA.account;

import android.content.Context;

import com.baidu.netdisA.account.overduestorage.OverdueNoticeStore;
import com.baidu.netdisA.backup.directory.provider.DirectoryBackupStore;
import com.baidu.netdisA.backup.photo.provider.PhotoBackupRecorder;
import com.baidu.netdisA.backup.pim.provider.PimDataCleaner;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupRecorder;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageDbWriter;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.provider.FileRecordHelper;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

final class AccountDataCleaner implements Runnable {

    /**
     * resetAccountInfo passes the getBduss value it read before logging out, so the cleanup
     * targets the previous account even after a new login.
     */
    final String userId;
    final Context appContext;

    AccountDataCleaner(String userId, Context appContext) {
        this.userId = userId;
        this.appContext = appContext;
    }

    @Override
    public void run() {
        // The steps run in a fixed order with no exception handling, so if one helper throws,
        // every store after it keeps its data for that user.
        final OfflineResourceDao offlineResourceDao = new OfflineResourceDao(userId);
        offlineResourceDao.resetSid(appContext);
        final FileRecordHelper fileRecordHelper = new FileRecordHelper(userId);
        fileRecordHelper.clearFid(appContext);
        final CloudP2PProviderHelper cloudP2PProviderHelper = new CloudP2PProviderHelper(userId);
        cloudP2PProviderHelper.clearTable(appContext);
        final PimDataCleaner pimDataCleaner = new PimDataCleaner(userId);
        pimDataCleaner.clearData(appContext);
        final PersonalPageDataWriter pimDataWriter = new PersonalPageDataWriter(userId);
        pimDataWriter.resetFeedPlaceholder(appContext);
        CloudImageDbWriter cloudImageDbWriter = new CloudImageDbWriter(userId);
        cloudImageDbWriter.clearFsIds(appContext);
        PhotoBackupRecorder photoBackupRecorder = new PhotoBackupRecorder(userId);
        photoBackupRecorder.markEmpty(appContext);
        VideoAlbumBackupRecorder videoAlbumBackupRecorder = new VideoAlbumBackupRecorder(userId);
        videoAlbumBackupRecorder.markAsEmpty(appContext);
        DirectoryBackupStore directoryBackupStore = new DirectoryBackupStore(userId);
        directoryBackupStore.markEmpty(appContext);
        final OverdueNoticeStore overdueNoticeStore = new OverdueNoticeStore(userId);
        overdueNoticeStore.invalidateAll(appContext);
        final SafeBoxFileDao safeBoxFileDao = new SafeBoxFileDao(userId);
        safeBoxFileDao.invalidateUserId(appContext);
    }

}
