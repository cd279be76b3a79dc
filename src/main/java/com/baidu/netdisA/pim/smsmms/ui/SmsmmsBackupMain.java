/*
 * Runs the SMS/MMS backup screen: it shows local and cloud message counts, starts manual backup
 * and restore, toggles automatic backup and can hand the default SMS role back to the previous
 * app. onResume shows the last stored counts at once and asks for fresh ones through the two count
 * receivers, which update the views and the store. Restore runs as a chain: startRestore, the
 * system default-SMS prompt when needed, fetchDeviceList behind a loading dialog, then the device
 * chooser or a direct restore, and finally showRestoreEnd with its result dialog. Progress and
 * results arrive in the package-private show and refresh methods, which share the reusable dialogs
 * and the mIsUserCancel flag that is reset when each run starts.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.PimObserverManager;
import com.baidu.netdisA.backup.pim.calllog.service.CalllogRequestHelper;
import com.baidu.netdisA.backup.pim.smsmms.logic.SmsBackupConfig;
import com.baidu.netdisA.backup.pim.smsmms.logic.SmsPimClient;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.ISmsCallback;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.permission.PermissionCheckTimeHelper;
import com.baidu.netdisA.permission.SmsPermissionChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.CustomListAdapter;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.BaseSettingsItemView;
import com.baidu.netdisA.widget.BaseSettingsItemView.OnCheckBoxChanged;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for manual and automatic SMS/MMS backup and restore. Task callbacks arriving through
 * ISmsCallback are queued on mUiThreadHandler as messages rather than handled inline. From
 * LOLLIPOP on, restore needs this app to be the default SMS app. The previous default package is
 * stored under DEFAULT_SMS_APP_PACKAGENAME_KEY so it can be handed back later.
 */
public class SmsmmsBackupMain extends BaseActivity implements View.OnClickListener,
        ISmsCallback, ICommonTitleBarClickListener, OnCheckBoxChanged {
    /**
     * personal config key of the selected default sms app package name
     */
    private static final String DEFAULT_SMS_APP_PACKAGENAME_KEY =
            "pim_default_sms_app_packagename";

    /**
     * Operation code for statisticsResult and showConfictDialog; showBackupEnd passes the literal
     * 0, which matches this value.
     */
    private static final int CMD_BACKUP = 0;

    /**
     * Restore operation code; showRestoreEnd passes the literal 1 to statisticsResult, which
     * matches this value.
     */
    private static final int CMD_RESTORE = 1;

    private static final String TAG = SmsmmsBackupMain.class.getSimpleName();

    SettingsItemView mAutoBackupView;

    Button mBnCancelButton;

    /**
     * Set to false when a backup (showBackupDialog) or restore (startRestore, showRestoreDialog)
     * starts. While it is true, the result dialogs show the cancel wording and the result
     * statistics event is skipped.
     */
    private boolean mIsUserCancel = false;

    TextView mInfoProgress;

    ImageView mLoadingImageView;

    TextView mCloudCountTextView;

    TextView mLocalCountTextView;

    private ImageView mContentIcon;

    private TextView mInfoTitle;

    TextView mInfoText;

    /**
     * Progress dialog for backup and restore, built once by initDialog and reused for every run.
     * The views it holds (mInfoText, mInfoProgress, mBnCancelButton and the others) stay null
     * until initDialog has run once, so refreshRestoreProgress needs initDialog called first.
     */
    private Dialog mDialog = null;

    /**
     * Reused across restores; showRestoreResultDialog returns early while this dialog is still
     * showing, so two results never stack.
     */
    Dialog mRestoreResultDialog = null;

    /**
     * Device chooser, created lazily and reused. showRestoreDevicesListDialog does nothing while
     * it is still showing.
     */
    Dialog mDeviceChoosenDialog = null;

    /**
     * Stays -1 until a device list arrives; showRestoreDevicesListDialog resets it to 0 each time
     * it handles a list.
     */
    int mDevicesIndex = -1;

    DescribeTextHandler mUpdateViewHandler;

    private SettingsItemView mBackupHistory;

    /**
     * Loading dialog shown while the device list is fetched. startRestore refuses to start again
     * while it is showing, and dismissDialog closes it.
     */
    private Dialog mProgressDialog;

    /**
     * Receives every ISmsCallback message posted by sendMessage; it is created in onCreate before
     * any task can call back.
     */
    private SmsMessageHandler mUiThreadHandler;

    /**
     * Obtained in onCreate and used to inflate every dialog layout built here.
     */
    private LayoutInflater mLayoutInflater;

    private com.baidu.netdisA.ui.permission.BatteryOptimizationHelper mPermissionPresenter;

    TextView mDescribeText;

    /**
     * revert default sms app linear Layout
     */
    private LinearLayout mRevertDefaultSmsAppLayout;

    /**
     * become default sms app
     */
    public static final int BECOME_DEFAULT_SMS_APP = 1;

    /**
     * revert back default sms app
     */
    public static final int REVERT_DEFAULT_SMS_APP = 2;

    /**
     * Both receivers are created once in onCreate and passed again on every startGetSmsmmsCount
     * call.
     */
    private GetCloudSmsmmsCountReceiver mGetCloudSmsmmsCountReceiver;

    private GetLocalSmsmmsCountReceiver mGetLocalSmsmmsCountReceiver;

    /**
     * Runs the SMS permission checker only when PermissionCheckTimeHelper reports checks enabled.
     * It is reached from onCreate when requestPermissions returns false, and from onActivityResult
     * for request code 1000 unless that result calls finish.
     */
    private void checkSmsPermission() {
        PermissionCheckTimeHelper timeHelper = new PermissionCheckTimeHelper();
        if (timeHelper.isPermissionCheckEnabled()) {
            new SmsPermissionChecker(this, new SmsPermissionListener(this)).startCheck();
        }
    }

    /**
     * clear Loading Animation
     *
     * @param imageView
     */
    private void clearLoadingAnimation(ImageView imageView) {
        // A null image view is skipped. Otherwise the spinner animation is stopped and the view is
        // hidden so the percentage can take its place.
        if (imageView != null) {
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Swallows only repeated Menu key events from a held key; the first press still reaches
        // the superclass.
        if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * dismiss dialog
     */
    final void dismissDialog() {
        // Safe to call when no loading dialog was ever shown, because both the null case and the
        // already-dismissed case are skipped.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * get default sms app packagename
     * @return packagename of default sms app
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getDefaultSmsAppPackageName() {
        // Starts as "" so callers can call equals without a null check; below LOLLIPOP it is
        // returned unchanged, and a null from the platform is turned into "" as well.
        String packageName = "";

        // From LOLLIPOP system version on (Build.VERSION_CODES.LOLLIPOP 5.0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            packageName = Telephony.Sms.getDefaultSmsPackage(this);
            // if packageName is null then set packageName ""
            if (packageName == null) {
                packageName = "";
            }
        }

        return packageName;
    }

    /**
     * get Layout To Revert Default Sms App
     *
     * @param none
     * @return void
     */
    private void iniRevertDefaultSmsAppLayout() {
        //Below LOLLIPOP system version (Build.VERSION_CODES.LOLLIPOP 5.0)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The revert option only makes sense from LOLLIPOP on, where the default-SMS switch is
            // used at all.
            mRevertDefaultSmsAppLayout.setVisibility(View.GONE);
        } else {
            String packagename = PersonalConfigStore.getInstance().getString(DEFAULT_SMS_APP_PACKAGENAME_KEY);
            // Visible only while this app holds the default SMS role and a previous default
            // package was saved by becomeDefaultSmsApp. If either condition fails, for example
            // before any restore was run, the layout stays hidden.
            if (this.isDefaultSmsApp() && !TextUtils.isEmpty(packagename)) {
                mRevertDefaultSmsAppLayout.setVisibility(View.VISIBLE);
            } else {
                mRevertDefaultSmsAppLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Type 1 sets up backup and type 2 sets up restore; any other value leaves the icon and title
     * from the last run. The views are bound only on the first call, but every call resets the
     * progress state and listeners, because the same dialog is reused.
     */
    final void initDialog(int type) {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.MyDialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            View progressView = mLayoutInflater.inflate(R.layout.smsmms_backup_progress,
                    null);
            mDialog.setContentView(progressView);

            mBnCancelButton = (Button) mDialog.findViewById(R.id.bn_close);
            mInfoText = (TextView) mDialog.findViewById(R.id.smsmms_backup_between);
            mInfoProgress = (TextView) mDialog.findViewById(R.id.smsmms_backup_percentage);
            mLoadingImageView = (ImageView) mDialog.findViewById(R.id.loading);
            mContentIcon = (ImageView) mDialog.findViewById(R.id.state_icon);
            mInfoTitle = (TextView) mDialog.findViewById(R.id.title);
        }

        // Hides the last run's percentage and restores the starting text, so a reused dialog
        // begins with the spinner only.
        mInfoProgress.setVisibility(View.INVISIBLE);
        mInfoText.setText(R.string.smsmms_progress_dialog_title);
        mBnCancelButton.setEnabled(true);
        mBnCancelButton.setTextColor(getResources().getColor(R.color.color_white_diff));
        startLoadingAnimation(mLoadingImageView, this);

        mBnCancelButton.setOnClickListener(new StartCancelClickListener(this));
        mDialog.setOnKeyListener(new BackKeyStopListener(this));
        // The dialog is not shown once the activity is being destroyed, because showing a dialog
        // on a finishing window can fail. Title and icon are set only when the dialog is actually
        // shown.
        if (!isDestroying()) {
            mDialog.show();

            // 1: backup, 2: restore
            if (type == 1) {
                mContentIcon.setImageResource(R.drawable.dialog_backup_icon);
                mInfoTitle.setText(R.string.smsmms_backup_title);
            } else if (type == 2) {
                mInfoTitle.setText(R.string.smsmms_restore_title);
                mContentIcon.setImageResource(R.drawable.dialog_restore_icon);
            }
        }
    }

    /**
     * determine if the app is the default sms app
     *
     * @param none
     * @return true below LOLLIPOP(5.0) system version, else true if this is the default sms app.
     */
    private boolean isDefaultSmsApp() {
        // Defaults to true so that below LOLLIPOP startRestore skips the default-SMS prompt
        // entirely.
        boolean result = true;

        // from LOLLIPOP system version on (Build.VERSION_CODES.LOLLIPOP 5.0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A failed lookup yields "", which never equals this app's package name, so the result
            // is false and restore asks for the role.
            result = getDefaultSmsAppPackageName().equals(getPackageName());
        }

        return result;
    }

    private boolean isUserCancel() {

        return mIsUserCancel;

    }

    /**
     * Layout of the activity
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_smsmms_backup_main;
    }

    /**
     * Init Controls
     */
    @Override
    protected void initView() {
        // Binds the screen's views and listeners; mLocalCountTextView and mCloudCountTextView must
        // be set here before onResume fills them.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(getResources().getString(R.string.smsmms_title));
        mTitleBar.setTopTitleBarClickListener(this);

        mBackupHistory = (SettingsItemView)findViewById(R.id.item_smsmms_backuphistory);
        mBackupHistory.showStatusText(SmsBackupConfig.getLastBackupTimeText());

        mAutoBackupView = (SettingsItemView)findViewById(R.id.item_smsmms_autobackup);
        // The auto-backup item has three listeners: a checkbox change runs onCheckBoxChanged, an
        // item click runs onClick to flip the box, and a checkbox click goes to
        // AutoBackupSwitchListener.
        mAutoBackupView.setOnCheckBoxChangedListener(this);
        mAutoBackupView.setOnItemClickListener(this);
        mAutoBackupView.setOnCheckBoxClickListener(new AutoBackupSwitchListener(this));

        findViewById(R.id.tv_smsmms_backup).setOnClickListener(this);
        findViewById(R.id.tv_smsmms_restore).setOnClickListener(this);

        mLocalCountTextView = (TextView)findViewById(R.id.tv_smsmms_local_count);
        mCloudCountTextView = (TextView)findViewById(R.id.tv_smsmms_cloud_count);
        // revert default sms app linear Layout
        mRevertDefaultSmsAppLayout = (LinearLayout) findViewById(R.id.ll_revert_default_sms_app);
        mRevertDefaultSmsAppLayout.setOnClickListener(new RevertSmsAppLayoutClickListener(this));
        //smsmms describe textview
        mDescribeText = (TextView)findViewById(R.id.describe);

    }

    /**
     * Continues flows that left the screen for a system prompt. BECOME_DEFAULT_SMS_APP with
     * RESULT_OK resumes the restore exactly as startRestore would after the role check, and a
     * cancel only logs. REVERT_DEFAULT_SMS_APP with RESULT_OK refreshes the revert layout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case BECOME_DEFAULT_SMS_APP :
                switch (resultCode) {
                    case Activity.RESULT_OK :
                        // Refreshes first, so the revert option appears as soon as this app has
                        // become the default.
                        iniRevertDefaultSmsAppLayout();
                        showDialog(getResources().getString(R.string.smsmms_parsing_data_list));
                        SmsTaskManger.getInstance().fetchDeviceList(this);
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .logEvent("pim_lollipop_become_default_sms_app_ok");
                        break;
                    default :
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .logEvent("pim_lollipop_become_default_sms_app_cancle");
                }
                break;
            case REVERT_DEFAULT_SMS_APP :
                switch (resultCode) {
                    case Activity.RESULT_OK :
                        // make UI changes
                        iniRevertDefaultSmsAppLayout();
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .logEvent("pim_lollipop_revert_default_sms_app_ok");
                        break;
                    default :
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .logEvent("pim_lollipop_revert_default_sms_app_cancel");
                }
                break;
            case 1000:
                // finish runs only when the result is OK, data is present and
                // key_all_permission_granted is false. Any other outcome, including a cancel or
                // null data, falls through to checkSmsPermission.
                if (resultCode == Activity.RESULT_OK && data != null
                        && !data.getBooleanExtra("key_all_permission_granted", false)) {
                    finish();
                    break;
                }
                checkSmsPermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView view, boolean isChecked) {
        // Turning auto backup on starts it and registers the SMS observer with the backup service.
        // Turning it off cancels the task manager's task and unregisters the observer, and the
        // long toast is shown only when turning on.
        if (isChecked) {
            SmsTaskManger.getInstance().startAutoBackup();

            // push register msg to backup service
            PimObserverManager observerManager = new PimObserverManager();
            observerManager.sendRegisterSmsObserver(getApplicationContext());

            ToastHelper.setAndShowLongToast(R.string.smsmms_autobackup_setting_open_prompt);
        } else {
            SmsTaskManger.getInstance().cancelTask();

            // push unregister msg to backup service
            PimObserverManager observerManager = new PimObserverManager();
            observerManager.sendUnregisterSmsObserver(getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.tv_smsmms_backup :

                startBackup();
                break;

            case R.id.tv_smsmms_restore :

                startRestore();
                break;

            case R.id.item_smsmms_autobackup :
                // A click on the item flips the checkbox; the close event is logged only when the
                // new state is unchecked.
                mAutoBackupView.setChecked(!mAutoBackupView.isChecked());

                if (!mAutoBackupView.isChecked()) {
                    NetdiskStatisticsLog.logEvent("close_smsmms_auto_backup");
                }
                break;

            default :
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because Android requires window features to be set
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        new SmsPimClient(this);
        mUiThreadHandler = new SmsMessageHandler(this);
        super.onCreate(savedInstanceState);
        // One Handler, created on the main thread's looper, is shared by both count receivers.
        Handler handler = new Handler();
        mGetCloudSmsmmsCountReceiver = new GetCloudSmsmmsCountReceiver(this, handler);
        mGetLocalSmsmmsCountReceiver = new GetLocalSmsmmsCountReceiver(this, handler);
        mPermissionPresenter = new BatteryOptimizationHelper(this);
        // update textview
        mUpdateViewHandler = new DescribeTextHandler(this);

        // Request code 3 is used for the SMS and contacts permission request. The SMS check runs
        // here only when requestPermissions returns false.
        if (!mPermissionPresenter.requestPermissions(IPermission.SMS_CONTACTS_PERMISSIONS, 3)) {
            checkSmsPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loading, progress, restore-result and chooser dialogs so none of them
        // outlives the activity window.
        dismissDialog();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mRestoreResultDialog != null && mRestoreResultDialog.isShowing()) {
            mRestoreResultDialog.dismiss();
        }
        if (mDeviceChoosenDialog != null && mDeviceChoosenDialog.isShowing()) {
            mDeviceChoosenDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the system default-SMS prompt. It
        // refreshes the last backup time, the counts and the visibility of the revert option.
        mBackupHistory.showStatusText(SmsBackupConfig.getLastBackupTimeText());

        startGetSmsmmsCount();
        iniRevertDefaultSmsAppLayout();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onSmsCallBack(int msgWhat, Bundle msgData) {
        // Does no view work here; the message is posted to mUiThreadHandler and handled there.
        sendMessage(msgWhat, msgData);
    }

    /**
     * At 0 only the text "0%" is set, and the percentage stays hidden as initDialog left it. Any
     * positive value, for example 35, sets the status text to id, shows "35%" and stops the
     * spinner. initDialog must have run first.
     */
    final void refreshRestoreProgress(int progress, int id) {
        if (progress > 0) {
            mInfoText.setText(id);
            mInfoProgress.setVisibility(View.VISIBLE);
            clearLoadingAnimation(mLoadingImageView);
        }

        mInfoProgress.setText(progress + "%");
    }

    /**
     * revert default sms app.
     *
     * @param isWarning : is revert default sms app warning.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    final void revertDefaultSmsApp(boolean isWarning) {
        // Acts only from LOLLIPOP on, while this app is the default and a previous package was
        // saved; otherwise nothing happens. With isWarning true, a confirmation dialog is shown
        // instead of the system prompt. With isWarning false, the prompt's answer comes back to
        // onActivityResult as REVERT_DEFAULT_SMS_APP.
        PersonalConfigStore config = PersonalConfigStore.getInstance();
        String packageName
        = config.getString(DEFAULT_SMS_APP_PACKAGENAME_KEY);
        // from LOLLIPOP system version on (Build.VERSION_CODES.LOLLIPOP 5.0)
        if (this.isDefaultSmsApp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !TextUtils.isEmpty(packageName)) {
            if (isWarning) {
                showRevertDefaultSmsAppWarningDialog();
            } else {
                Intent intent =
                        new Intent(android.provider.Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(android.provider.Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
                startActivityForResult(intent, REVERT_DEFAULT_SMS_APP);
            }
        }
    }

    private void sendMessage(int msgId, Bundle data) {
        // obtainMessage takes a message from the pool bound to this handler; what carries the
        // callback code and obj carries the task's Bundle unchanged.
        Message msg = mUiThreadHandler.obtainMessage();
        msg.obj = data;
        msg.what = msgId;

        mUiThreadHandler.sendMessage(msg);
    }

    /**
     * Formats the string resource with the given arguments. For a hypothetical resource "%d done"
     * and the argument 12, the view shows "12 done".
     */
    private void setTextViewText(TextView textview, int stringId, Object... objects) {
        String content = getString(stringId);
        content = String.format(content, objects);
        textview.setText(content);
    }

    final void setUserCancel(boolean isUserCancel) {
        mIsUserCancel = isUserCancel;
    }

    final void showBackupDialog() {
        // The cancel flag is cleared before the dialog opens, so a cancel from an earlier run
        // cannot colour this run's result.
        setUserCancel(false);
        initDialog(1);
    }

    /**
     * data must not be null; missing counts read as 0. Status 0 is success, 39304 shows the
     * unsupported-file message, and any other code shows the generic failure text. Afterwards the
     * progress dialog closes and the counts are requested again, so the screen reflects the new
     * backup.
     */
    final void showBackupEnd(int statusCode, Bundle data) {
        int success = data.getInt("backup_success");
        int failed = data.getInt("backup_fail");
        if (statusCode == 0) {
            showBackupResultDialog(true, null, success, failed);
        } else if (statusCode == 39304) {
            showBackupResultDialog(false, getResources()
                    .getString(R.string.smsmms_included_unsuported_zip_or_txt), success, failed);
        } else {
            showBackupResultDialog(false, getResources().getString(R.string.smsmms_backup_from), success, failed);
        }

        // Statistics are logged only for runs the user did not cancel.
        if (!isUserCancel()) {
            //statistics backup or restore result
            statisticsResult(0, statusCode);
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        startGetSmsmmsCount();
    }

    /**
     * Builds a new dialog on every call. The cancel wording takes priority over success, which
     * takes priority over failure, and a success count of 0 shows the "perfect" text instead of a
     * number.
     */
    private void showBackupResultDialog(boolean isSuccess, String errorMessage, int success, int failed) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("isSuccess:[");
        stringBuilder.append(isSuccess);
        stringBuilder.append("]errorMessage:");
        stringBuilder.append(errorMessage);

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        View dialogView = mLayoutInflater.inflate(R.layout.smsmms_backup_restore_result, null);
        dialog.setContentView(dialogView);

        Button bn_close = (Button) dialog.findViewById(R.id.bn_close);

        TextView mInfoText = (TextView) dialog.findViewById(R.id.smsmms_backup_between);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.state_icon);

        if (isUserCancel()) {
            setTextViewText(mInfoText, R.string.smsmms_backup_result_cancel, success);
            imageView.setImageResource(R.drawable.dialog_pass_icon);
        } else if (isSuccess) {
            if (success == 0) {
                mInfoText.setText(R.string.smsmms_backup_result_perfect);
            } else {
                setTextViewText(mInfoText, R.string.smsmms_backup_result, success);
            }
            imageView.setImageResource(R.drawable.dialog_pass_icon);
        } else {
            // The failure text is the error message, a line break, and then the cancel-result
            // wording with the success count. An error message "E" and 3 successes give "E"
            // followed by the formatted text for 3.
            mInfoText.setText(errorMessage
                    + "\n" + String.format(
                            getString(R.string.smsmms_backup_result_cancel), success));
            imageView.setImageResource(R.drawable.dialog_failure_icon);
        }

        bn_close.setOnClickListener(new CloseDialogClickListener(this,dialog));

        dialog.setOnDismissListener(new DialogDismissListener(this));
        // Exceptions from show are caught and dropped, so a failed display does not crash the
        // result handling.
        if (!isDestroying()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * cmd selects the backup or restore title, and status 118 or 119 selects the conflict text.
     * Any other status leaves the layout's default text, and the state icon is always hidden.
     */
    final void showConfictDialog(int cmd, int statusCode) {

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);

        View waringView = mLayoutInflater.inflate(R.layout.smsmms_backup_restore_result, null);
        dialog.setContentView(waringView);

        TextView textInfo = (TextView) dialog.findViewById(R.id.smsmms_backup_between);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.state_icon);
        imageView.setVisibility(View.GONE);
        Button bn_known = (Button) dialog.findViewById(R.id.bn_close);
        TextView mTitleTextView = (TextView) dialog.findViewById(R.id.title);

        bn_known.setOnClickListener(new DismissDialogClickListener(this,dialog));

        if (cmd == CMD_BACKUP) {
            mTitleTextView.setText(R.string.smsmms_backup_title);
            if (statusCode == 118) {
                textInfo.setText(R.string.satus_backup_conflic);
            } else if (statusCode == 119) {
                textInfo.setText(R.string.satus_backup_server_data_recorder0_conflic);
            }
        } else if (cmd == CMD_RESTORE) {
            mTitleTextView.setText(R.string.smsmms_restore_title);
            if (statusCode == 118) {
                textInfo.setText(R.string.satus_restore_conflic);
            } else if (statusCode == 119) {
                textInfo.setText(R.string.satus_server_data_recorder0_conflic);
            }
        }

        dialog.show();
    }

    private void showDialog(String content) {
        // Kept in mProgressDialog so that dismissDialog and startRestore can find it. Back key
        // presses go to BackKeyExitListener.
        mProgressDialog = LoadingDialog.show(this, content);
        mProgressDialog.setOnKeyListener(new BackKeyExitListener(this));
    }

    /**
     * A plain information dialog with a caller-given title and text and no state icon; the button
     * only dismisses it.
     */
    final void showNoDataDialog(String titleText, String infoText) {
        final Dialog checkNoDataDialog = new Dialog(this,
                R.style.MyDialog);
        checkNoDataDialog.setCanceledOnTouchOutside(false);
        checkNoDataDialog.setCancelable(true);

        View waringView = mLayoutInflater.inflate(R.layout.smsmms_backup_restore_result, null);
        checkNoDataDialog.setContentView(waringView);
        TextView mTitle = (TextView) checkNoDataDialog.findViewById(R.id.title);
        Button bn_known = (Button) checkNoDataDialog.findViewById(R.id.bn_close);
        TextView textInfo = (TextView) checkNoDataDialog.findViewById(R.id.smsmms_backup_between);

        textInfo.setText(infoText);
        mTitle.setText(titleText);

        ImageView imageView = (ImageView) checkNoDataDialog.findViewById(R.id.state_icon);
        imageView.setVisibility(View.GONE);
        bn_known.setOnClickListener(new DismissDialogClickListener(this,checkNoDataDialog));
        if (!isDestroying()) {
            try {
                checkNoDataDialog.show();
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }

    /**
     * show Devices List when to restore
     *
     * @param data : contains devices info
     * @return void
     */
    final void showRestoreDevicesListDialog(Bundle data) {
        // The loading dialog is closed first, even when data is null. The three lists are parallel
        // by index, and the id list's size decides the path: one id restores that device straight
        // from the server, none shows nothing, and more than one opens the chooser.
        dismissDialog();

        if (data != null) {
            ArrayList<String> mDeviceListName = data
                    .getStringArrayList("restore_device_list_name");
            final ArrayList<String> mDeviceListId = data
                    .getStringArrayList("restore_device_list_id");
            final ArrayList<Integer> mDeviceListCode = data
                    .getIntegerArrayList("restore_device_list_code");

            int deviceListCount = mDeviceListId.size();
            mDevicesIndex = 0;

            if (mDeviceChoosenDialog == null) {
                mDeviceChoosenDialog = new Dialog(this, R.style.MyDialog);
                mDeviceChoosenDialog.setCanceledOnTouchOutside(false);
            } else if (mDeviceChoosenDialog != null && mDeviceChoosenDialog.isShowing()) {
                return;
            }

            if (deviceListCount == 1) {
                showRestoreDialog(mDeviceListId.get(0), true, mDeviceListCode.get(0), this);
            } else if (deviceListCount > 1) {
                // The "all" row's count is the sum of the per-device counts; counts 10, 5 and 3
                // give 18.
                int recorderCount = 0;
                for (int i = 0; i < mDeviceListCode.size(); i++) {
                    recorderCount += mDeviceListCode.get(i);
                }

                mDeviceChoosenDialog.setCancelable(true);
                View chooseView = mLayoutInflater.inflate(R.layout.smsmms_backup_choose_restore_devices, null);
                mDeviceChoosenDialog.setContentView(chooseView);
                Button bn_ok = (Button) mDeviceChoosenDialog.findViewById(R.id.bn_ok);
                Button bn_cancel = (Button) mDeviceChoosenDialog.findViewById(R.id.bn_close);
                LinearLayout listlayout = (LinearLayout) mDeviceChoosenDialog
                        .findViewById(R.id.smsmms_restore_list);

                // With three or more devices (four or more rows counting "all"), the list is fixed
                // at four times 51 dp and scrolls. With fewer devices it wraps its content.
                if (deviceListCount >= 3) {
                    listlayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, DisplayHelper.dipToPx(51) * 4));
                } else {
                    listlayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                bn_ok.setOnClickListener(new RestoreDeviceClickListener(this,recorderCount,
                        mDeviceListId, mDeviceListCode));

                bn_cancel.setOnClickListener(new CancelTaskClickListener(this));

                mDeviceChoosenDialog.setOnKeyListener(new BackKeyCancelListener(this));

                mDeviceChoosenDialog.setOnCancelListener(new DialogCancelListener(this));
                mDeviceChoosenDialog.show();

                ListView restoreListView = (ListView) mDeviceChoosenDialog
                        .findViewById(R.id.listview);
                restoreListView.setVisibility(View.VISIBLE);

                List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

                // Builds one row more than the device count: row 0 is "restore all" with the
                // total, and row i shows device i-1.
                for (int i = 0; i < deviceListCount + 1; i++) {
                    Map<String, Object> listem = new HashMap<String, Object>();
                    listem.put("icon", R.drawable.backup_phone);

                    if (i == 0) {
                        listem.put("text", getResources().getString(R.string.smsmms_all_restore));
                        listem.put("count", Integer.valueOf(recorderCount));
                    } else {
                        String device = mDeviceListName.get(i - 1);
                        // Cuts the name at its last underscore, so "Phone_A_7" shows as "Phone_A";
                        // a name without "_" is kept whole.
                        int index = device.lastIndexOf("_");
                        if (index != -1) {
                            device = device.substring(0, index);
                        }
                        listem.put("text", device);
                        listem.put("count", mDeviceListCode.get(i - 1));
                    }
                    mapList.add(listem);
                }

                CustomListAdapter listAdapter = new CustomListAdapter(this,
                        R.layout.pim_single_choice_list_item, mapList, 3);

                // default first item is checked when initializing
                listAdapter.setSelectedPosition(0);
                restoreListView.setAdapter(listAdapter);

                restoreListView.setOnItemClickListener(new DeviceItemClickListener(this,listAdapter));
            }
        }
    }

    /**
     * show restore dialog
     *
     * @param deviceId : device Id
     * @param restoreFromServer : if restore from server
     * @param count : backup count
     * @param callback : callback
     * @return void
     */
    final void showRestoreDialog(String deviceId, boolean restoreFromServer,
            int count, ISmsCallback callback) {
        // Clears the cancel flag, then starts restoring the given device from the server or
        // locally, with this activity receiving the task callbacks.
        this.setUserCancel(false);
        SmsTaskManger.getInstance().startRestore(restoreFromServer, deviceId, this);
    }

    /**
     * Maps the status to the dialog's flags. 0 gives success with isUpdate true, 39304 gives
     * failure with isUpdate true only if something was restored, and any other code gives failure
     * with isUpdate true and the generic text. Then the progress dialog is closed unless the
     * activity is being destroyed, and the counts are refreshed.
     */
    final void showRestoreEnd(int statusCode, Bundle data) {
        int success = data.getInt("restore_success");
        int failed = data.getInt("restore_fail");
        if (statusCode == 0) {
            showRestoreResultDialog(true, true, "", success, failed);
        } else if (statusCode == 39304) {
            showRestoreResultDialog(false, success > 0, getResources().getString(
                    R.string.smsmms_included_unsuported_zip_or_txt), success, failed);
        } else {
            showRestoreResultDialog(false, true, getResources()
                    .getString(R.string.smsmms_backup_from), success, failed);
        }

        if (!isUserCancel()) {
            //statistics backup or restore result
            statisticsResult(1, statusCode);
        }

        if (!isDestroying()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        startGetSmsmmsCount();
    }

    final void showRestoreResultDialog(boolean isSuccess, Boolean isUpdate,
            String errorMessage, int success, int fail) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("isSuccess:[");
        stringBuilder.append(isSuccess);
        stringBuilder.append("]errorMessage:");
        stringBuilder.append(errorMessage);

        // Records the current time as the last backup time whenever isUpdate is true and at least
        // one item succeeded. This runs even when the dialog below returns early.
        if (isUpdate && success > 0) {
            SmsBackupConfig.setLastBackupTime(System.currentTimeMillis());
        }

        // The dialog instance is reused, but its content is inflated again on every call, so the
        // old views from a previous result are not reused.
        if (mRestoreResultDialog == null) {
            mRestoreResultDialog = new Dialog(this, R.style.MyDialog);
        } else if (mRestoreResultDialog != null && mRestoreResultDialog.isShowing()) {
            return;
        }

        mRestoreResultDialog.setCanceledOnTouchOutside(false);
        mRestoreResultDialog.setCancelable(true);
        View dialogView = mLayoutInflater.inflate(R.layout.smsmms_backup_restore_result, null);
        mRestoreResultDialog.setContentView(dialogView);

        Button bn_close = (Button) mRestoreResultDialog
                .findViewById(R.id.bn_close);
        TextView mInfoText = (TextView) mRestoreResultDialog
                .findViewById(R.id.smsmms_backup_between);
        ImageView imageView = (ImageView) mRestoreResultDialog
                .findViewById(R.id.state_icon);
        TextView textTitle = (TextView) mRestoreResultDialog
                .findViewById(R.id.title);
        textTitle.setText(R.string.smsmms_restore_title);

        // The cancel wording wins, then success. On failure with isUpdate true, the failed text
        // with the success count is shown. With isUpdate false, which is only the 39304 case with
        // 0 successes, the error message is shown alone.
        if (isUserCancel()) {
            setTextViewText(mInfoText, R.string.smsmms_restore_result_cancel, success);
            imageView.setImageResource(R.drawable.dialog_pass_icon);

        } else if (isSuccess) {
            if (success == 0) {
                mInfoText.setText(R.string.smsmms_restore_result_perfect);
            } else {
                setTextViewText(mInfoText, R.string.smsmms_restore_result, success);
            }
            imageView.setImageResource(R.drawable.dialog_pass_icon);

        } else {
            imageView.setImageResource(R.drawable.dialog_failure_icon);

            if (isUpdate) {
                setTextViewText(mInfoText, R.string.smsmms_restore_result_failed, success);
            } else {
                mInfoText.setText(errorMessage);
            }
        }

        bn_close.setOnClickListener(new RevertSmsAppClickListener(this));

        mRestoreResultDialog.setOnDismissListener(new DialogDismissListener(this));

        if (!isDestroying()) {
            try {
                mRestoreResultDialog.show();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Show Revert Default Sms App Warning Dialog
     */
    private void showRevertDefaultSmsAppWarningDialog() {
        // The loading dialog is closed first so the warning is the only dialog shown. The warning
        // cannot be cancelled by touch or back, and DialogButtonCallback handles its buttons.
        dismissDialog();
        DialogHelper dialogHelper = new DialogHelper();
        Dialog dialog = dialogHelper.createLayoutDialog(this,
                R.string.inform_hint_sms, R.string.warning_content_revert_default_sms_app, -1,
                R.layout.pim_calllog_revert_default_sms_app_dialog);
        dialogHelper.setListener(new DialogButtonCallback(this));
        dialogHelper.setCancelable(false);
        dialog.show();
    }

    /**
     * start manual backup
     */
    private void startBackup() {
        // Checks the network with the application context before starting. With no connection,
        // only a short toast is shown and no task starts.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            toastNetError();
        } else {
            SmsTaskManger.getInstance().startManualBackup(this);
        }
    }

    /**
     * Start to get smsmms count
     */
    private void startGetSmsmmsCount() {
        // Shows the last stored counts at once, with -1 meaning never stored, and skips views that
        // are not bound yet. It then requests fresh counts; the receivers overwrite both the views
        // and the stored values when results arrive.
        PersonalConfigStore personalConfig = PersonalConfigStore.getInstance();
        long cloudCount = personalConfig.getLong("syn_smsmms_cloud_count", -1L);
        if (-1L != cloudCount && null != mCloudCountTextView) {
            mCloudCountTextView.setText(String.valueOf(cloudCount));
        }

        long localCount = personalConfig.getLong("syn_smsmms_local_count", -1L);
        if (-1L != localCount && null != mLocalCountTextView) {
            mLocalCountTextView.setText(String.valueOf(localCount));
        }

        CalllogRequestHelper.requestCloudSmsCount(this, mGetCloudSmsmmsCountReceiver);
        CalllogRequestHelper.requestLocalSmsCount(this, mGetLocalSmsmmsCountReceiver);
    }

    /**
     * start Loading Animation
     *
     * @param imageView
     */
    final void startLoadingAnimation(ImageView imageView, Context context) {
        // Does nothing when either argument is null. Otherwise it shows the image and spins it
        // with a linear interpolator, so the rotation speed stays constant.
        if (imageView != null && context != null) {
            imageView.setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.linear_figure);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            imageView.startAnimation(operatingAnim);
        }
    }

    /**
     * start restore
     */
    private void startRestore() {
        // The order matters: the cancel flag is reset, no network stops with a toast, and a
        // loading dialog that is already showing means a fetch is in progress, so the call is
        // ignored. Only then is the default-SMS role checked.
        this.setUserCancel(false);
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            toastNetError();
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        if (!isDefaultSmsApp()) {
            // Leaves the screen for the system prompt; the restore continues in onActivityResult
            // only if the user accepts.
            becomeDefaultSmsApp();
        } else {
            showDialog(getResources().getString(R.string.smsmms_parsing_data_list));
            SmsTaskManger.getInstance().fetchDeviceList(this);
        }
    }

    /**
     * statistics backup or restore result
     *
     * @param cmd[0 backup,1:restore]
     * @param statusCode
     */
    private void statisticsResult(int cmd,int statusCode) {

        // Logs one of three events per operation: 0 is success, 39304 has its own event, and every
        // other code counts as a failure. A cmd other than 0 or 1 logs nothing.
        if (cmd == CMD_BACKUP) {
            if (statusCode == 0) {
                NetdiskStatisticsLog.logEvent("sms_mms_backup_success");
            } else if (statusCode == 39304) {
                NetdiskStatisticsLog.logEvent("sms_mms_backup_netdis_error");
            } else {
                NetdiskStatisticsLog.logEvent("sms_mms_backup_failed");
            }
        } else if (cmd == CMD_RESTORE) {

            if (statusCode == 0) {

                NetdiskStatisticsLog.logEvent("sms_mms_restore_success");
            } else if (statusCode == 39304) {

                NetdiskStatisticsLog.logEvent("sms_mms_restore_netdis_error");
            } else {
                NetdiskStatisticsLog.logEvent("sms_mms_restore_failed");
            }
        }

    }

    private void toastNetError() {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast toast = Toast.makeText(getApplicationContext(), R.string. 
                no_network_connected, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * become default sms app
     * @param none
     * @return void
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void becomeDefaultSmsApp() {
        // not default sms app and from LOLLIPOP system version on (Build.VERSION_CODES.LOLLIPOP 5.0)
        if (!isDefaultSmsApp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The prompt asks the system to make this app's package the default SMS app.
            final Intent intent = new Intent(android.provider.Telephony.Sms.Intents
                    .ACTION_CHANGE_DEFAULT);
            intent.putExtra(android.provider.Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                    getPackageName());

            try {
                // startActivityForResult returns before the user answers, so the package read just
                // after it is still the previous default, which is the one revertDefaultSmsApp
                // later restores. If no activity handles the intent, nothing is stored and a toast
                // is shown instead.
                startActivityForResult(intent, BECOME_DEFAULT_SMS_APP);
                // store default sms app packagename
                PersonalConfigStore config = PersonalConfigStore.getInstance();
                config.putString(DEFAULT_SMS_APP_PACKAGENAME_KEY,
                        getDefaultSmsAppPackageName());
                config.commit();
            } catch (ActivityNotFoundException e) {
                ToastHelper.setAndShowLongToast(R.string.restore_error);
            }
        }
    }

}
