/*
 * Runs one app backup pass for an account. It first copies the cloud's backed-up list into the
 * local records once, then lists launchable user apps not yet recorded, submits them to the server
 * and saves the outcome locally. Results go to the ResultReceiver carried by the intent, and auto
 * runs without a receiver fall back to local broadcasts. The isAutoBackup flag changes both the
 * local filter and which notifications are sent, so doRun must read it before any helper runs.
 */
package com.baidu.netdisA.backup.appbackup.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.backup.appbackup.DeviceFingerprint;
import com.baidu.netdisA.backup.appbackup.network.api.AppBackupNetworkManager;
import com.baidu.netdisA.backup.appbackup.network.model.AppBackupResponse;
import com.baidu.netdisA.backup.appbackup.network.model.AppPackageEntry;
import com.baidu.netdisA.backup.appbackup.network.model.AppRestoreInfo;
import com.baidu.netdisA.backup.appbackup.network.model.GetAppBackedUpListResponse;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;
import com.baidu.netdisA.backup.appbackup.storage.db.BackupRecordsContract;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class AppBackupJob extends BaseJob {

    private final Context context;

    private final String bduss;

    private final String uid;

    private final Intent intent;

    /**
     * Set from the intent's extra_auto in doRun and false until then.
     */
    private boolean isAutoBackup;

    public AppBackupJob(Context context, String bduss, String uid, Intent intent) {
        super("AppBackupJob");
        this.context = context;
        this.intent = intent;
        this.uid = uid;
        this.bduss = bduss;
    }

    /**
     * 在数据库中和入参数据比较，过滤出还没有备份的App
     * @param packageList 需要比较的App列表
     * @return 还没有备份的App的包名列表
     */
    private ArrayList<String> filterNotBackedUp(ArrayList<String> packageList) {
        // Builds the IN clause by joining names with quote-comma-quote, so ["a","b"] becomes
        // app_package IN('a','b').
        String selections = "app_package IN('" + TextUtils.join("','", packageList)+ "')";
        // Manual runs treat only rows marked is_backuped=1 as done, so a package that is recorded
        // but not backed up is submitted again. Auto runs skip every recorded package.
        if (!isAutoBackup)
            selections += " AND is_backuped=1";

        final Cursor cursor = context.getContentResolver().query(BackupRecordsContract.buildUri(bduss),
                new String[]{"app_package"}, selections, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    final String packageName = cursor.getString(0);
                    // Matches are removed from the caller's list in place, so the returned list is
                    // the same object. Each row removes a single occurrence.
                    packageList.remove(packageName);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return packageList;
    }

    /**
     * 发起备份出错的广播
     * @param errno 错误码
     */
    private void sendBackupErrorBroadcast(int errno) {
        // Only error codes 1150 and 1151 are broadcast. Any other code reaches callers only
        // through ServiceHelper.sendErrorResult in doRun.
        if (errno == 1150 || errno == 1151) {
            Intent intent = new Intent("com.baidu.netdisA.ACTION_SEND_BACKUP_RESULT");
            intent.putExtra("com.baidu.netdisA.ERROR", errno);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
    private void sendBackupResultBroadcast(int successCount, int failedCount) {
        AppBackupPrefs appBackupPrefs = new AppBackupPrefs();
        // The result broadcast is sent only while the prefs say the failed-backup dialog should
        // not be shown.
        if (!appBackupPrefs.shouldShowBackupFailedDialog()) {
            Intent intent = new Intent("com.baidu.netdisA.ACTION_SEND_BACKUP_RESULT");
            intent.putExtra("extar_success_count", successCount);
            intent.putExtra("extra_failed_count", failedCount);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 向服务器提交需要备份的App列表
     *
     * @param list 需要备份的App表
     * @return 备份结果
     */
    private AppBackupResponse uploadBackupList(ArrayList<AppPackageEntry> list)
            throws RemoteException, IOException {
        // Auto runs bump a statistics counter before the request is made, so attempts that later
        // fail are counted too.
        if (isAutoBackup) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("app_auto_backup");
        }

        AppBackupResponse response = null;
        try {
            AppBackupNetworkManager networkManager = new AppBackupNetworkManager(bduss, uid);
            DeviceFingerprint fingerprint = new DeviceFingerprint();
            response = networkManager.backupApps(fingerprint.build(context), list);
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        }
        return response;
    }

    /**
     * 根据分页信息获取已备份的列表
     */
    private GetAppBackedUpListResponse fetchBackedUpListPage(int pageNum, int pageSize)
            throws RemoteException, IOException {
        GetAppBackedUpListResponse response = null;
        try {
            AppBackupNetworkManager networkManager = new AppBackupNetworkManager(bduss, uid);
            response = networkManager.getBackedUpList(pageNum, pageSize);
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        }
        return response;
    }

    /**
     * 对比数据库中记录和手机上安装的App列表，是否有未备份的
     * @return 未备份的App列表
     */
    private ArrayList<AppPackageEntry> listUnbackedApps() {
        final PackageManager pm = context.getPackageManager();
        // Only launchable user apps are candidates. Their package names are filtered first, then
        // matched back to each ApplicationInfo to load a display label.
        ArrayList<ApplicationInfo> appList = PackageUtils.getLaunchableUserApps(context);

        ArrayList<String> pkgList = new ArrayList<String>();
        for (ApplicationInfo app : appList) {
            pkgList.add(app.packageName);
        }
        pkgList = filterNotBackedUp(pkgList);
        ArrayList<AppPackageEntry> entryList = new ArrayList<AppPackageEntry>();
        if (!pkgList.isEmpty()) {
            // Entries keep appList's order. contains is a linear scan, so the cost grows as
            // installed apps times unbacked apps.
            for (ApplicationInfo app : appList) {
                if (pkgList.contains(app.packageName)) {
                    final AppPackageEntry entry = new AppPackageEntry(
                            app.loadLabel(pm).toString(), app.packageName);
                    entryList.add(entry);
                }
            }
        }
        return entryList;
    }

    /**
     * 尚未同步时，从云端分页拉取已备份列表并写入本地数据库
     */
    private void syncBackedUpListFromCloud() {
        AppBackupPrefs prefs = new AppBackupPrefs();
        // Once the prefs mark the list as synced, later jobs skip this network fetch entirely.
        if (prefs.isBackupListSynced()) return;

        int page = 1;
        boolean ok = false;
        while (true) {
            try {
                GetAppBackedUpListResponse response = fetchBackedUpListPage(page, 48);
                // A null response or a null list ends the sync without setting the flag, so the
                // next job starts again at page 1.
                if (response == null) return;

                // More pages exist while the total exceeds pages fetched times 48 and this page
                // had items. With countAll 100, page 1 (100>48) and page 2 (100>96) continue, and
                // page 3 (100>144 is false) ends the loop.
                boolean hasMore = response.countAll > page * 48 &&
                        !CollectionUtils.isCollectionEmpty(response.appInfoList);
                if (response.appInfoList == null) return;

                page++;

                ArrayList<AppPackageEntry> list = new ArrayList<>();
                for (AppRestoreInfo it : response.appInfoList) {
                    list.add(new AppPackageEntry(it.appName, it.appPackage));
                }
                ok = true;
                AppBackupTaskDao taskDao = new AppBackupTaskDao(bduss);
                // Pages are saved as they arrive, with a null failed list. An error on a later
                // page leaves the earlier pages saved but the flag unset.
                taskDao.saveBackupedPackages(context, list, null);

                if (!hasMore) break;
            } catch (RemoteException e) {
                e.getMessage();
                return;
            } catch (IOException e) {
                e.getMessage();
                return;
            }
        }

        if (ok) {
            prefs.markBackupListSynced();
        }
    }

    @Override
    protected void doRun() {
        isAutoBackup = intent.getBooleanExtra("extra_auto", false);
        final ResultReceiver extraReceiver = intent
                .getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        try {
            // The sync runs first so the local records that listUnbackedApps filters against
            // already hold the cloud's list.
            syncBackedUpListFromCloud();
            final ArrayList<AppPackageEntry> unbackedApps = listUnbackedApps();
            // Having nothing to submit counts as success: the receiver gets code 1 with an empty
            // bundle and no request is made.
            if (unbackedApps.isEmpty()) {
                if (extraReceiver != null) {
                    extraReceiver.send(1, Bundle.EMPTY);
                }
                return;
            }

            AppBackupResponse response = uploadBackupList(unbackedApps);
            // A null response comes from a swallowed security or JSON error. The receiver gets
            // code 2 and nothing is saved locally.
            if (response == null) {
                if (extraReceiver != null) {
                    extraReceiver.send(2, Bundle.EMPTY);
                }
                return;
            }
            int failedCount = 0;
            // failedList may be absent from the JSON, and then every submitted app counts as
            // succeeded. For example, 10 submitted with 3 failed reports 7 succeeded and 3 failed.
            if (response.failedList != null) {
                failedCount = response.failedList.size();
            }

            // The broadcast goes out only for auto runs with no receiver. Callers that have a
            // receiver get the failed count in the bundle instead.
            if (isAutoBackup && extraReceiver == null) {
                sendBackupResultBroadcast(unbackedApps.size() - failedCount, failedCount);
            }

            if (extraReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_failed_count", failedCount);
                extraReceiver.send(1, bundle);
            }
            // Records are saved after the receiver has been notified, and failedList is passed so
            // the DAO gets the failed packages along with the full list.
            AppBackupTaskDao taskDao = new AppBackupTaskDao(bduss);
            taskDao.saveBackupedPackages(context, unbackedApps, response.failedList);
        } catch (RemoteException e) {
            // Auto runs without a receiver also broadcast codes 1150 and 1151. sendErrorResult is
            // called for every RemoteException either way.
            if (extraReceiver == null && isAutoBackup) {
                sendBackupErrorBroadcast(e.getErrorCode());
            }
            ServiceHelper.sendErrorResult(e, extraReceiver);
        } catch (IOException e) {
            // Any IOException reaches the receiver as a network error.
            ServiceHelper.sendNetworkError(extraReceiver);
        }
    }
}
