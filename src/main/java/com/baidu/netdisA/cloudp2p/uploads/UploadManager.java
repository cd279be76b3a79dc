/*
 * Process-wide entry point for chat-message uploads. Each public call wraps its work in a runnable
 * and posts it to one lazily created single-thread executor. Batch adds, deletes and resets
 * therefore run one at a time, in posting order. All of them use the provider helper bound to the
 * account key read at construction. cancelUploads only records ids; the matching
 * BatchUploadRunnable checks and removes them before it applies its operations.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.transfer.base.Processor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
    /**
     * shutdown clears this, so the next getInstance builds a new manager with the account key
     * current at that time.
     */
    private static UploadManager instance = null;
    final CloudP2PProviderHelper recordStore;
    private ExecutorService executor;
    /**
     * Guarded by its own monitor. The ids are group ids, matched by BatchUploadRunnable, which
     * removes each one it uses.
     */
    final HashSet<Long> cancelledIds = new HashSet<Long>();
    private final String userKey;

    private UploadManager() {
        userKey = AccountUtils.getInstance().getBduss();
        recordStore = new CloudP2PProviderHelper(userKey);
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    private void post(Runnable runnable) {
        synchronized (UploadManager.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(runnable);
    }

    /**
     * The reachability reset happens even when there is nothing to delete. A null or empty
     * collection posts no work.
     */
    public void deleteUploads(long id, int uploadType, long groupId, Collection<Integer> remove) {
        UrlReachabilityChecker.reset();
        if (remove == null || remove.isEmpty()) {
            return;
        }
        post(new DeleteUploadsRunnable(this, id, uploadType, groupId, remove));
    }

    public void resetUpload(long id, long groupId, int uploadType) {
        post(new ResetUploadRunnable(this,id, groupId, uploadType));

    }

    public void addUploads(List<ShareFile> files, boolean replace, int uploadType, long groupId,  long pendingUploadId, Processor.OnAddTaskListener listener) {
        UrlReachabilityChecker.reset();
        // groupId becomes the runnable's id, which is the key cancelUploads must use to drop this
        // batch.
        post(new BatchUploadRunnable(this, files, uploadType, groupId, pendingUploadId, replace, listener));
    }

    public void cancelUploads(Set<Long> uploads) {
        if (uploads != null) {
            synchronized (cancelledIds) {
                cancelledIds.addAll(uploads);
                new StringBuilder("cancel upload:").append(uploads);
            }
        }
    }

    /**
     * Counts local-share rows whose state is 100 or 104. A null cursor, no row or a query failure
     * gives 0.
     */
    public int getPendingCount() {
        int count = 0;
        Cursor c = null;
        try {
            c = BaseApplication.getAppContext().getContentResolver().query(LocalShareUris.buildLocalShareUri(userKey), new String[]{"COUNT(0)"}, "state=? OR state=?", new String[]{"100", "104"}, null);
            if (c == null) {
                return 0;
            }
            if (!c.moveToFirst()) {
                return 0;
            }
            count = c.getInt(0);
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    public synchronized void shutdown() {
        instance = null;
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void notifyChanged() {
        BaseApplication.getAppContext().getContentResolver().notifyChange(LocalShareUris.buildLocalShareUri(userKey), null, false);
    }
}
