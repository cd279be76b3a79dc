/*
 * Screen for app backup: it starts a manual backup, toggles automatic backup, opens the restore
 * list and shows how many apps are stored in the cloud. Backup and count requests go through
 * AppBackupServiceStarter with two result receivers built in onCreate, whose results come back
 * through onBackupEnd and the count receiver. A network monitor starts the automatic backup when
 * Wi-Fi appears while mWaitingWifi is set, a flag shared with that listener and set here when auto
 * backup is on without Wi-Fi. Intents from a notification can carry a failed count that opens the
 * failed-backup dialog.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.appbackup.service.AppBackupServiceStarter;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.device.network.NetWorkMonitor;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.BaseSettingsItemView;

public class AppBackupActivity extends BaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener, BaseSettingsItemView.OnCheckBoxChanged {
    private static final String TAG = "AppBackupActivity";

    /**
     * Package-private so the Wi-Fi listener can pass this same receiver when it starts a backup;
     * created in onCreate after super.onCreate.
     */
    AppBackupReceiver mAppBackupReceiver;
    /**
     * Read by the Wi-Fi listener to check that auto backup is still switched on before starting.
     */
    SettingsItemView mAutoBackupView;
    /**
     * Written by the count receiver with the fresh cloud app count.
     */
    SettingsItemView mBackupHistory;
    /**
     * Status line under the switch; its text moves between the default description,
     * waiting-for-Wi-Fi and backing-up states.
     */
    TextView mDescribeText;

    private GetCloudAppsCountReceiver mGetCloudAppsCountReceiver;
    private NetWorkMonitor mNetworkMonitor;
    /**
     * Set by showProgressDialog and only dismissed, never set back to null, so
     * dismissProgressDialog checks isShowing as well as null.
     */
    private Dialog mProgressDialog;

    /**
     * True while auto backup is on but no Wi-Fi has been seen; WifiBackupNetworkListener clears it
     * and starts the backup once Wi-Fi arrives.
     */
    boolean mWaitingWifi = false;

    final void dismissProgressDialog()
    {
        // Called from onBackupEnd, onDestroy and the back key, possibly before any dialog exists
        // or after it has closed, hence both checks.
        if(this.mProgressDialog != null && this.mProgressDialog.isShowing())
            this.mProgressDialog.dismiss();
    }

    /**
     * Used for the launch intent and for onNewIntent; the dialog needs the notification flag and a
     * failed count above zero, e.g. 3 shows it, while 0 or a missing extra does not.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent.getBooleanExtra("extra_is_from_notification", false)) {
            int failedCount = intent.getIntExtra("extra_failed_count", 0);
            if (failedCount > 0) {
                showBackupFailedDialog(failedCount);
            }
        }
    }

    /**
     * resultCode 1 is a finished backup. Any other code resets the description and picks one
     * dialog: network error first, then account errors, then the limit codes, else a generic
     * failure. resultData must be non-null on every path.
     */
    final void onBackupEnd(int resultCode, Bundle resultData)
    {
        // Runs first on every result so the backing-up spinner does not outlive the request.
        dismissProgressDialog();
        if (1 == resultCode) {
            int failedCount = resultData.getInt("extra_failed_count");
            if (failedCount > 0) {
                showBackupFailedDialog(failedCount);
            }
            mDescribeText.setText(R.string.app_backup_failed_describe);
        } else {
            mDescribeText.setText(R.string.app_auto_backup_desc);
            // A network error takes precedence and returns before the count refresh at the end, as
            // does an error the account handler takes.
            if(ServiceHelper.hasNetworkError(resultData))
            {
                showBackupResultDialog(false, R.string.app_backup_network_failed);
                return;
            }
            else
            {
                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                // When the account handler consumes the code it gives its own response, so no
                // result dialog is added and the count is not refreshed.
                if(new AccountErrorHandler().handleError(this,errorCode)) return;

                // 1150 and 1151 map to the task-limit and size-limit messages; any other code the
                // account handler did not take gets the generic failure text.
                if (errorCode == 1150)
                    showBackupResultDialog(false, R.string.trans_exceed_task_limit_error);
                else if (errorCode == 1151)
                    showBackupResultDialog(false, R.string.trans_exceed_size_limit_error);
                else
                    showBackupResultDialog(false, R.string.app_backup_failed);
            }
        }
        // Reached after a finished backup and after the limit or generic failure dialogs,
        // re-requesting the cloud count from the service.
        updateCloudAppsCount();
    }

    private void showBackupDialog() {
        showProgressDialog(R.string.app_backing_up);
    }

    /**
     * Returns without showing anything when the preference check returns true; otherwise it
     * cancels notification 56000, records the dialog as shown, and builds a confirm dialog whose
     * OK button opens the cannot-back-up screen.
     */
    private void showBackupFailedDialog(int failedCount) {
        AppBackupPrefs prefs = new AppBackupPrefs();
        if (prefs.shouldShowBackupFailedDialog()) {
            return;
        }
        NotificationHelper.cancelNotification(this, 56000);
        prefs.markBackupFailedDialogShown();

        DialogHelper dialogHelper = new DialogHelper();
        String title = getString(R.string.backup_failed_dialog_title);
        String msg = getString(R.string.backup_failed_dialog_message, failedCount);
        String okBtn = getString(R.string.backup_failed_dialog_ok_button);
        String cancelBtn = getString(R.string.backup_failed_dialog_cancel_button);
        dialogHelper.createConfirmDialog(this, title, msg, okBtn, cancelBtn);
        dialogHelper.setListener(new AppBackupFailedDialogListener(this));
    }

    /**
     * bSuccess picks the icon and text, and contentId is only used when it is false; every caller
     * in this class passes false.
     */
    private void showBackupResultDialog(boolean bSuccess, int contentId) {
        Dialog dlg = new Dialog(this, R.style.netdisk_dialog);
        // Touches outside do not close it but the back key does; the OK button closes it through
        // DismissDialogListener.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(true);

        LayoutInflater _inflater = LayoutInflater.from(this);
        View _view = _inflater.inflate(R.layout.dlg_backup_result_layout, null);

        dlg.setContentView(_view);

        Button ok_button = (Button) dlg.findViewById(R.id.ok_button);
        TextView dialog_content = (TextView) dlg.findViewById(R.id.dialog_content);
        ImageView app_icon = (ImageView) dlg.findViewById(R.id.app_icon);

        if (bSuccess) {
            dialog_content.setText(R.string.app_backup_success);
            app_icon.setImageResource(R.drawable.app_backup_dialog_backup_successful);
        } else {
            dialog_content.setText(contentId);
            app_icon.setImageResource(R.drawable.app_backup_dialog_backup_failed);
        }

        ok_button.setOnClickListener(new DismissDialogListener(this, dlg));

        // Skipped once the activity is being destroyed, since showing a dialog on a finishing
        // window can throw; any exception from show is caught so the result handler returns
        // normally.
        if (!isDestroying()) {
            try
            {
                dlg.show();
            }
            catch (Exception ex)
            {
                ex.getMessage();
            }
        }
    }

    private void showProgressDialog(int pResId) {
        this.mProgressDialog = LoadingDialog.show(this, pResId);

        // The key listener lets the back key close the spinner through dismissProgressDialog.
        this.mProgressDialog.setOnKeyListener(new ProgressDialogKeyListener(this));
    }

    /**
     * Connectivity is checked first; with no network it only shows a toast, leaving the
     * description and dialogs unchanged.
     */
    private void startBackup() {
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext()))
        {
            toastNetError();
            return;
        }

        showBackupDialog();

        // Set before the service call so the status shows while the request runs, and onBackupEnd
        // replaces it; this manual path passes false where the automatic paths pass true.
        mDescribeText.setText(R.string.app_backuping_status);

        // start backup
        AppBackupServiceStarter.startBackup(this, false, this.mAppBackupReceiver);
    }

    /**
     * Shows the cached count at once unless it is -1, e.g. a cached 12 shows "(12个)", then asks
     * the service for a fresh value that the receiver writes over it.
     */
    private void startGetAppsCount()
    {
        long count = new AppBackupPrefs().getCloudAppCount();
        if(-1 != count) mBackupHistory.showStatusText("(" + count + "个)");
        AppBackupServiceStarter.getCloudAppsCount(this, this.mGetCloudAppsCountReceiver);
    }

    private void startRestore() {
        startActivity(new Intent(this, AppBackedUpListActivity.class));
    }

    private void toastNetError() {
        Toast.makeText(getApplicationContext(),
                R.string.toast_net_err,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike startGetAppsCount it skips the cached value and only requests a fresh count.
     */
    private void updateCloudAppsCount() {
        AppBackupServiceStarter.getCloudAppsCount(this, mGetCloudAppsCountReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup;
    }

    @Override
    protected void initView() {
        // mTitleBar is inherited from BaseActivity; this activity receives its back and right
        // button clicks.
        this.mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.app_backup);
        mTitleBar.setTopTitleBarClickListener(this);

        this.mAutoBackupView = (SettingsItemView) findViewById(R.id.app_auto_backup_view);
        this.mAutoBackupView.setOnCheckBoxChangedListener(this);
        // Checkbox changes and item clicks both come to this activity; onClick handles the item
        // click by flipping the checked state.
        this.mAutoBackupView.setOnItemClickListener(this);

        this.mBackupHistory = ((SettingsItemView) findViewById(R.id.app_backup_history_view));

        findViewById(R.id.app_backup_button).setOnClickListener(this);
        findViewById(R.id.app_restore_button).setOnClickListener(this);

        this.mDescribeText = ((TextView) findViewById(R.id.app_auto_backup_desc_TextView));

        // Restores the waiting state at startup: with auto backup on and no Wi-Fi the flag is set
        // so the network listener can start the backup later; otherwise it keeps its false
        // default.
        if (this.mAutoBackupView.isChecked() && !NetWorkUtils.isWifi(this)) {
            mWaitingWifi = true;
            mDescribeText.setText(R.string.waiting_wifi);
        }
        else mDescribeText.setText(R.string.app_auto_backup_desc);

        TextView cannotBackupDesc = (TextView)findViewById(R.id.cannot_backup_desc);
        cannotBackupDesc.setOnClickListener(new CannotBackupDescClickListener(this));
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView baseSettingsItemView, boolean isChecked) {
        // Called for both states before the branch; switching off only resets the text and leaves
        // mWaitingWifi as it was, but the Wi-Fi listener also checks the switch, so no backup
        // starts.
        AppBackupServiceStarter.startAppBackupReceiver(this);
        if (!isChecked) {
            this.mDescribeText.setText(R.string.app_auto_backup_desc);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("app_auto_backup_close");
        }
        else
        {
            ToastHelper.setAndShowLongToast(R.string.app_auto_backup_toast);

            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("app_auto_backup_open");

            if (!NetWorkUtils.isWifi(getApplicationContext())) {
                this.mWaitingWifi = true;
                this.mDescribeText.setText(R.string.waiting_wifi);
            }
            else {
                this.mWaitingWifi = false;
                this.mDescribeText.setText(R.string.app_backuping_status);

                AppBackupServiceStarter.startBackup(this, true, this.mAppBackupReceiver);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each statistic is counted after its action, so the backup tally counts a press even when
        // startBackup returned early for lack of network.
        switch (view.getId()) {
            case R.id.app_auto_backup_view:
                mAutoBackupView.setChecked(!mAutoBackupView.isChecked());
                break;
            case R.id.app_backup_button:
                startBackup();
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("app_backup_button_click");
                break;
            case R.id.app_restore_button:
                startRestore();
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("app_restore_button_click");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler handler = new Handler();
        // Both receivers share one Handler created on the main thread in onCreate, so their
        // results arrive on that thread and may update views.
        mGetCloudAppsCountReceiver = new GetCloudAppsCountReceiver(this, handler);
        mAppBackupReceiver = new AppBackupReceiver(this, handler);

        //监听网络变化
        mNetworkMonitor = new NetWorkMonitor(new WifiBackupNetworkListener(this), this);

        // Handles the launching intent; later intents arrive through onNewIntent.
        handleNotificationIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the spinner does not outlive the activity's window.
        dismissProgressDialog();
        super.onDestroy();
        mNetworkMonitor.unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationIntent(intent);
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count each time the screen comes back to the foreground, e.g. on return
        // from the restore list.
        startGetAppsCount();
    }

}
