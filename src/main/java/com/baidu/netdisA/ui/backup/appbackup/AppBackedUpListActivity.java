/*
 * Shows the cloud-backed-up apps for the account that was signed in when the screen opened, and
 * lets each app be downloaded, installed, retried or cancelled, or all of them downloaded at once.
 * On create it asks the app backup service for the list. GetBackedUpListReceiver reports each
 * result back through a Handler made here, and only the final page or a failure reloads the list
 * from the local restore table into AppBackedUpListAdapter. Row buttons call back through
 * OnOperateListener, and every download goes through a fresh ApkBackupTaskManager bound to the
 * same bduss.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.appbackup.download.ApkBackupDownloadProcessorFactory;
import com.baidu.netdisA.backup.appbackup.download.ApkBackupTaskManager;
import com.baidu.netdisA.backup.appbackup.download.ApkDownloadQuery;
import com.baidu.netdisA.backup.appbackup.network.model.AppRestoreInfo;
import com.baidu.netdisA.backup.appbackup.service.AppBackupServiceStarter;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppRestoreListContract;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;

/**
 * 已备份应用列表: the apps backed up in the cloud, loaded page by page by the app service into the
 * local table; each can be downloaded and installed again, or all at once.
 */
public class AppBackedUpListActivity extends BaseActivity implements IAppBackedUpView,
        AppBackedUpListAdapter.OnOperateListener, ICommonTitleBarClickListener {

    TextView mInstallAll;

    private AppBackedUpListAdapter mAdapter;

    /**
     * Read once in initView, so the list query and every download use this account even if the
     * login changes later.
     */
    private String mBduss;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_backed_up_list;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.restore);
        mTitleBar.setTopTitleBarClickListener(this);
        mBduss = AccountUtils.getInstance().getBduss();
        mAdapter = new AppBackedUpListAdapter(this, this);
        ((ListView) findViewById(R.id.app_backed_up_list)).setAdapter(mAdapter);
        mInstallAll = (TextView) findViewById(R.id.install_all);
        mInstallAll.setOnClickListener(new InstallAllClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on initView having already set mInstallAll, which getBackupList disables.
        getBackupList();
    }

    @Override
    protected void onDestroy() {
        // CursorAdapter.changeCursor(null) closes the current cursor, so the last query result is
        // released with the screen.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * Asks the app service to load the backed-up list from the cloud.
     */
    void getBackupList() {
        // Stays disabled until the receiver reports the final page or a failure, so install-all
        // cannot act on a half-loaded list.
        mInstallAll.setEnabled(false);
        AppBackupServiceStarter.getBackedUpAppList(this, new GetBackedUpListReceiver(this, new Handler()));
    }

    private void loadList() {
        Cursor cursor = getContentResolver().query(AppRestoreListContract.buildUri(mBduss),
                AppBackupContract.AppRestoreListQuery.projection, null, null, null);
        // changeCursor closes the previous cursor; the rows are whatever the service has written
        // to the table for mBduss so far.
        mAdapter.changeCursor(cursor);
    }

    @Override
    public void getBackedUpListSuccess(boolean shouldResetAndReload) {
        // The receiver passes true only when no more pages follow, so intermediate pages leave the
        // list and the button untouched.
        if (!shouldResetAndReload) {
            return;
        }
        loadList();
        mInstallAll.setEnabled(true);
        mInstallAll.setText(R.string.restore_later);
    }

    @Override
    public void getBackedUpListFailed(int errCode) {
        // A failed load still shows whatever rows the table already holds, and the button text
        // turns to retry.
        loadList();
        mInstallAll.setEnabled(true);
        mInstallAll.setText(R.string.retry);
    }

    void showInstallAllReminder() {
        DialogHelper dialogHelper = new DialogHelper();
        Dialog dialog = dialogHelper.createConfirmDialogFromRes(this, R.string.app_install_all_title,
                R.string.app_install_all_message, R.string.app_recommend_dialog_install, R.string.cancel);
        dialogHelper.setListener(new InstallAllDialogListener(this, dialog));
    }

    /**
     * Starts the download of every app that is neither installed nor already downloading.
     */
    void installAllApp() {
        startDownloads(getDownloadableAppItemList());
    }

    private void startDownloads(ArrayList<AppRestoreInfo> apps) {
        // An empty list starts no task.
        if (!apps.isEmpty()) {
            new ApkBackupTaskManager(mBduss).startDownloads(apps,
                    new ApkBackupDownloadProcessorFactory(this, new ApkDownloadQuery(mBduss), null));
        }
    }

    @Override
    public AppRestoreInfo getItem(int position) {
        return mAdapter.getAppInfo(position);
    }

    @Override
    public ArrayList<AppRestoreInfo> getDownloadableAppItemList() {
        ArrayList<AppRestoreInfo> apps = new ArrayList<AppRestoreInfo>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            int state = mAdapter.getDownloadState(i);
            // Skips rows that are installed or in state 100 or 104, the states the adapter draws
            // with a progress bar and a cancel button. For example, four rows with one installed
            // and one in state 104 yield the other two.
            if (!mAdapter.isInstalled(i) && state != 100 && state != 104) {
                apps.add(getItem(i));
            }
        }
        return apps;
    }

    /**
     * A finished download is installed; otherwise the download starts.
     */
    @Override
    public void onOperateInstall(int position) {
        AppRestoreInfo info = getItem(position);
        if (info == null) {
            return;
        }
        // In state 110 the apk is expected in the default directory under the app name, so the
        // name Notes gives that directory plus /Notes.apk. Any other state starts a one-item
        // download.
        if (mAdapter.getDownloadState(position) == 110) {
            PackageUtils.installApk(this, StoragePaths.getDefaultDirectory(this) + "/" + info.getName() + ".apk");
        } else {
            ArrayList<AppRestoreInfo> apps = new ArrayList<AppRestoreInfo>(1);
            apps.add(info);
            startDownloads(apps);
        }
    }

    @Override
    public void onOperateRetry(int position) {
        AppRestoreInfo info = getItem(position);
        if (info != null) {
            // Retry restarts this single app through startDownload rather than the batch path.
            new ApkBackupTaskManager(mBduss).startDownload(info,
                    new ApkBackupDownloadProcessorFactory(this, new ApkDownloadQuery(mBduss), null));
        }
    }

    @Override
    public void onOperateCancel(int position) {
        AppRestoreInfo info = getItem(position);
        if (info != null) {
            // The task is removed by package name, not by list position.
            new ApkBackupTaskManager(mBduss).removeByPackage(getContentResolver(), info.appPackage);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }
}
