/*
 * Runs a server-side archive job chosen by the intent's key_show_type and reports the outcome as a
 * toast, an activity result or a follow-up screen. onCreate reads the extras, and beginProcess
 * routes types 1 and 3 to the listing flow and types 2, 4 and 5 to the copy flow.
 * CloudUnzipPresenter answers through the listener callbacks, either ending the job at once or
 * handing back a task id; a task id brings up a progress dialog and broadcast receiver, and the
 * presenter is then polled. Types 4 and 5 continue into diffCloudFile, whose result comes back
 * through DownloadResultReceiver. Failures funnel into handleReceiverFailed.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.service.PreviewServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.EditLoadingDialog;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnzipShowDialogActivity extends BaseActivity implements CloudUnzipPresenter.UnzipListQueryTaskListener
        , CloudUnzipPresenter.UnzipCopyQueryTaskListener, CloudUnzipPresenter.UnzipListFinishListener
        , CloudUnzipPresenter.UnzipCopyFinishListener {
    private static final String TAG = "UnzipShowDialogActivity";
    /**
     * Package-private fields such as this one are read and written by DownloadResultReceiver, so
     * renaming them or making them private breaks it. mType is -1 when the extra is missing, and
     * beginProcess then finishes.
     */
    int mType;
    String mPath;
    private String mSubPath;
    /**
     * mSubPaths goes only to copyFiles and diffCloudFile, while mSubPath is used by the listing
     * calls and the saved task record.
     */
    private ArrayList<String> mSubPaths;
    private long mSize = 0;
    String mToPath;
    private String mProduct;
    private String mFsid;
    private long mPrimaryId;

    private long mUk;
    private String mExtra;
    private String mFileMd5;
    /**
     * Stays null until an Operating callback supplies a task id; DownloadResultReceiver and
     * saveUnzipListTaskInfo test it for emptiness.
     */
    String mCurrentTaskId;

    CloudUnzipPresenter mCloudUnzipPresenter;
    private Dialog mNoPermissionDialog;
    Dialog mUnzipListDialog;
    Dialog mUnzipCopyDialog;
    private Dialog mErrorDialog;
    private Dialog mProgressDialog;
    /**
     * Both progress values start at 0, feed the percent text of their dialogs, and are set to 100
     * on success.
     */
    int mUnzipListProgress = 0;
    int mUnzipCopyProgress = 0;
    TextView mUnzipListProgressText;
    TextView mUnzipCopyProgressText;
    EditText mPwdEditText;
    EditLoadingDialog mPasswordDialog;
    /**
     * Passed to showPasswordDialog as the error count before being incremented, so the first
     * prompt sees 0.
     */
    private int mPwdDialogShowCount = 0;
    String mPassword;

    /**
     * Stays -1 unless a type 4 copy query succeeds. diffCloudFile forwards it unchanged, so type 5
     * and the direct onUnzipCopySuccess path pass -1.
     */
    private int mCopySuccessFileSize = -1;
    private DownloadResultReceiver mDownloadResultReceiver;
    private BroadcastReceiver mUnzipListReceiver;
    private BroadcastReceiver mUnzipCopyReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unzip_process;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCloudUnzipPresenter = new CloudUnzipPresenter(this);//这个创建要早，要在beginProcess方法前
        // Missing extras fall back to null, 0 or -1, and beginProcess acts on them as they are.
        mType = getIntent().getIntExtra("key_show_type", -1);
        mPath = getIntent().getStringExtra("extra_key_path");
        mSubPath = getIntent().getStringExtra("extra_key_subpath");
        mSubPaths = getIntent().getStringArrayListExtra("extra_key_subpaths");
        mSize = getIntent().getLongExtra("extra_key_size", 0);

        mToPath = getIntent().getStringExtra("extra_key_topath");
        mProduct = getIntent().getStringExtra("extra_key_product");
        mFsid = getIntent().getStringExtra("extra_key_fsid");
        mPrimaryId = getIntent().getLongExtra("extra_key_primaryid", 0);
        mUk = getIntent().getLongExtra("extra_key_uk", 0);
        mExtra = getIntent().getStringExtra("extra_key_extra");
        mFileMd5 = getIntent().getStringExtra("extra_key_file_md5");

        // Built before beginProcess so that diffCloudFile, reachable from any later callback, has
        // a receiver; new Handler() binds its results to this thread's looper.
        mDownloadResultReceiver = new DownloadResultReceiver(this, new Handler());
        beginProcess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when their activity is destroyed leak their windows, so each open
        // one is dismissed.
        if (mNoPermissionDialog != null && mNoPermissionDialog.isShowing()) {
            mNoPermissionDialog.dismiss();
        }
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mUnzipListDialog != null && mUnzipListDialog.isShowing()) {
            mUnzipListDialog.dismiss();
        }
        if (mUnzipCopyDialog != null && mUnzipCopyDialog.isShowing()) {
            mUnzipCopyDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Receivers exist only once a task id has arrived, hence the null checks; unregistering a
        // receiver that was never registered throws.
        if(mUnzipListReceiver != null){
            unregisterReceiver(mUnzipListReceiver);
        }
        if(mUnzipCopyReceiver != null){
            unregisterReceiver(mUnzipCopyReceiver);
        }
    }

    /**
     * Any value outside 1 to 5, including the -1 default, closes the screen at once.
     */
    final void beginProcess() {
        switch (mType) {
            case 1:
            case 3:
                showUnzipListProcess();
                break;
            case 2:
            case 4:
            case 5:
                showUnzipCopyProcess();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onUnzipListSuccess(String taskId, int errorno) {
        new StringBuilder().append("onUnzipListSuccess path: ").append(taskId).append(" size: ").append(errorno);
        dismissLoadingDialog();
        if (mType == 1) {
            UnzipFileListActivity.startUnzipFileListActivity(this, mPath, mSubPath, getUnzipListActivityType()
                    , mProduct, mFsid, mPrimaryId, mUk, mExtra, mFileMd5, mPassword);
        } else if (mType == 3) {
            setResult(RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onUnzipListFailed(Bundle extras, int msgResId) {
        dismissLoadingDialog();
        handleReceiverFailed(extras, msgResId);
    }

    @Override
    public void onUnzipCopySuccess() {
        if (mType == 2) {
            dismissLoadingDialog();
            String level = getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.unzip_svip_text : R.string.unzip_vip_text);
            ToastHelper.showLongToast(getString(R.string.unzip_copy_success, level));
            Intent intent = new Intent();
            intent.putExtra("extra_key_topath", mToPath);
            setResult(RESULT_OK, intent);
            finish();
        } else if (mType == 4) {
            downloadZipDir();
        } else if (mType == 5) {
            diffCloudFile();
        }
    }

    @Override
    public void onUnzipCopyFailed(Bundle extras, int msgResId) {
        dismissLoadingDialog();
        handleReceiverFailed(extras, msgResId);
    }

    @Override
    public void onUnzipListOperating(String taskId) {
        dismissLoadingDialog();
        registerUnzipListBroadcast();
        showUnzipListDialog();
        mCurrentTaskId = taskId;
        mCloudUnzipPresenter.queryUnzipList(taskId, this, mPath, mSubPath);
    }

    @Override
    public void onUnzipCopyOperating(String taskId) {
        dismissLoadingDialog();
        //对于到之用接收器接收消息即可
        registerUnzipDialogBroadcast();
        showUnzipCopyDialog();
        mCurrentTaskId = taskId;
        mCloudUnzipPresenter.queryUnzipCopy(taskId, FileUtils.getFileName(mPath), mToPath, this, mType);
    }

    final void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Because of the permission argument, only senders holding that permission can deliver to this
     * receiver. The field lets onDestroy unregister it.
     */
    private void registerUnzipListBroadcast() {
        mUnzipListReceiver = new UnzipProgressReceiver(this);
        IntentFilter filter = new IntentFilter("com.baidu.netdisA.ACTION_UNZIP_LIST_PROGRESS");
        registerReceiver(mUnzipListReceiver, filter, "com.baidu.netdisA.permission.BROADCAST", null);
    }

    private void registerUnzipDialogBroadcast() {
        mUnzipCopyReceiver = new UnzipCopyReceiver(this);
        IntentFilter filter = new IntentFilter("com.baidu.netdisA.ACTION_UNZIP_DIALOG_PROGRESS");
        registerReceiver(mUnzipCopyReceiver, filter, "com.baidu.netdisA.permission.BROADCAST", null);
    }

    /**
     * Appends a JSON record of the current task to the ConfigStore value unzip_file_task_info.
     * Records are joined with ';', so a stored "A" plus a new record B becomes "A;B". Nothing is
     * written while mCurrentTaskId is empty.
     */
    final void saveUnzipListTaskInfo() {
        String taskInfo = ConfigStore.getInstance().getString("unzip_file_task_info");
        if (!TextUtils.isEmpty(mCurrentTaskId)) {
            JSONObject object = new JSONObject();
            try {
                object.put("taskid", mCurrentTaskId);
                object.put("type", mType);
                object.put("path", mPath);
                object.put("subPath", mSubPath);
                object.put("size", mSize);
                object.put("product", mProduct);
                object.put("fsid", mFsid);
                object.put("primaryid", mPrimaryId);
                object.put("uk", mUk);
                object.put("extra", mExtra);
            } catch (JSONException e) {
                e.getMessage();
            }
            // 已有的任务信息以";"分隔追加
            if (!TextUtils.isEmpty(taskInfo)) {
                ConfigStore.getInstance().putString("unzip_file_task_info", taskInfo + ";" + object.toString());
            } else {
                ConfigStore.getInstance().putString("unzip_file_task_info", object.toString());
            }
            ConfigStore.getInstance().commit();
            ConfigStore.getInstance().getString("unzip_file_task_info");
        }
    }

    /**
     * The dialog opens with the spinner running and the current percentage, and its hint embeds
     * the presenter's package size limit. It cannot be cancelled, so the buttons handled by
     * UnzipListDialogCallback are the only way out.
     */
    private void showUnzipListDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        mUnzipListDialog = dialogHelper.createLayoutDialog(this,
                R.string.unzip_list_dialog_title, R.string.unzip_float_text, R.string.copy_float_text, R.layout.dialog_unzip_process);
        startTransportAnim(mUnzipListDialog);
        mUnzipListProgressText = (TextView) mUnzipListDialog.findViewById(R.id.progress);
        mUnzipListProgressText.setText(mUnzipListProgress + "%");
        TextView textView = (TextView) mUnzipListDialog.findViewById(R.id.progress_text);
        textView.setText(getString(R.string.unzip_list_progress_text, mCloudUnzipPresenter.getLimitPackageSizeText()));
        dialogHelper.setListener(new UnzipListDialogCallback(this));
        dialogHelper.setCancelable(false);
        mUnzipListDialog.show();
    }

    private void showUnzipCopyDialog() {
        // Title, hint and button texts depend on mType. positiveResId stays -1 for types 2 and 5,
        // and type 5 swaps the other button text to copy_float_text. Any other type finishes
        // before a dialog is built.
        int type = mType;
        int messageResId = 0;
        int titleResId = 0;
        int positiveResId = -1;
        int title = R.string.unzip_float_text;
        DialogHelper dialogHelper = new DialogHelper();
        if (type == 2) {
            titleResId = R.string.unzip_copy_dialog_title;
            messageResId = R.string.unzip_copy_dialog_progress_text;
        } else if (type == 4) {
            messageResId = R.string.unzip_download_dialog_progress_text;
            titleResId = R.string.unzip_download_dialog_title;
            positiveResId = R.string.copy_float_text;
        } else if (type == 5) {
            messageResId = R.string.diff_cloud_dialog_progress_text;
            titleResId = R.string.diff_cloud_dialog_title;
            title = R.string.copy_float_text;
        } else {
            finish();
            return;
        }
        mUnzipCopyDialog = dialogHelper.createLayoutDialog(this, titleResId, title, positiveResId, R.layout.dialog_unzip_process);
        startTransportAnim(mUnzipCopyDialog);
        mUnzipCopyProgressText = (TextView) mUnzipCopyDialog.findViewById(R.id.progress);
        mUnzipCopyProgressText.setText(mUnzipCopyProgress + "%");
        TextView textView = (TextView) mUnzipCopyDialog.findViewById(R.id.progress_text);
        // The hint format receives the svip text when the account level is 2 and the vip text
        // otherwise.
        String level = getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.unzip_svip_text : R.string.unzip_vip_text);
        textView.setText(getString(messageResId, level));

        dialogHelper.setListener(new UnzipDialogListener(this));
        dialogHelper.setCancelable(false);
        mUnzipCopyDialog.show();
    }

    /**
     * Stops the spinner started by startTransportAnim. The dialog must contain an R.id.progressbar
     * view, or findViewById returns null and this throws.
     */
    final void endTransportAnim(Dialog dialog) {
        View imageView = dialog.findViewById(R.id.progressbar);
        imageView.clearAnimation();
    }

    private void startTransportAnim(Dialog dialog) {
        View imageView = dialog.findViewById(R.id.progressbar);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // The cast needs rotate_anim's root element to be a set; a single animation element would
        // throw ClassCastException.
        AnimationSet animSet = (AnimationSet) anim;
        // Clearing first restarts the rotation if the view is already animating.
        imageView.clearAnimation();
        imageView.startAnimation(animSet);
    }

    /**
     * Both presenter checks must pass before the listing request is sent. If either fails, the
     * permission or upgrade dialog for mSize is shown and a statistics event is counted, and the
     * activity stays open.
     */
    private void showUnzipListProcess() {
        if (mCloudUnzipPresenter.isEnabled()) {//判断是否为vip,试用期
            if (mCloudUnzipPresenter.isPackageSizeAllowed(mSize)) {//大小是否符合
                showLoadingDialog(getString(R.string.unzip_loading_tip));
                mCloudUnzipPresenter.listUnzipFiles(mPath, mSubPath, this, 0, 50, mProduct, mFsid,
                        mPrimaryId, mUk, mExtra, mPassword);
            } else {
                //大小超过2G
                showNoPermissionDialog(mSize);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloud_unzip_show_exceed_2G_dialog");
            }
        } else {
            //显示不能解压的界面
            showNoPermissionDialog(mSize);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloud_unzip_show_vip_buy_dialog");
        }
    }

    /**
     * Shows a loading text chosen by type, then asks the presenter to copy mSubPaths from mPath
     * into mToPath. The presenter answers through this activity's copy listener callbacks.
     */
    private void showUnzipCopyProcess() {
        String hintText = "";
        if (mType == 2) {
            String level = getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.unzip_svip_text : R.string.unzip_vip_text);
            hintText = getString(R.string.unzip_parse_to_loading_tip, level);
        } else if (mType == 4) {
            String level = getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.unzip_svip_text : R.string.unzip_vip_text);
            hintText = getString(R.string.unzip_parse_loading_tip, level);
        } else if (mType == 5) {
            String level = getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.unzip_svip_text : R.string.unzip_vip_text);
            hintText = getString(R.string.copy_down_loading_tip, level);
        } else {
            finish();
        }
        showLoadingDialog(hintText);
        mCloudUnzipPresenter.copyFiles(this, mPath, mSubPaths, mToPath, mProduct, mFsid,
                mPrimaryId, mUk, mExtra, mPassword);
    }

    /**
     * At most one loading dialog is shown: a call while one is visible keeps the old dialog and
     * drops the new message.
     */
    private void showLoadingDialog(String msg) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = LoadingDialog.show(this, msg);
            mProgressDialog.setOnKeyListener(new DialogKeyListener(this));
        }
    }

    /**
     * One password dialog is reused. errorNum 0 gives the first-time prompt, and any higher count
     * switches to the wrong-password title and shows the subtitle. The listeners are set again on
     * every call.
     */
    private void showPasswordDialog(int errorNum) {
        if (mPasswordDialog == null) {
            mPasswordDialog = EditLoadingDialog.build(this, true);
        }
        int strId = R.string.first_unzip_password_dialog_tip;
        if (errorNum > 0) {
            strId = R.string.unzip_password_error_tip;
            mPasswordDialog.showSubtitleTitle();
        }
        mPasswordDialog.setTitle(strId);//设置标题
        mPwdEditText = mPasswordDialog.getEditText();//获取EditText
        mPasswordDialog.setRightBtnText(R.string.ok_btn_text);
        mPasswordDialog.setRightBtnOnClickListener(new PasswordConfirmListener(this));
        mPasswordDialog.setLeftBtnOnClickListener(new CloseClickListener(this));
        mPasswordDialog.setCanceledOnTouchOutside(false);
        mPasswordDialog.show();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloud_unzip_show_password");
    }

    /**
     * Builds a single-button dialog wired to FinishDialogListener that cannot be cancelled. It is
     * kept in mErrorDialog so onDestroy can dismiss it.
     */
    private void showErrorDialog(String title, String message) {
        DialogHelper dialogHelper = new DialogHelper();
        mErrorDialog = dialogHelper.createSimpleDialog(this, title, message, getString(R.string.i_know));
        dialogHelper.setListener(new FinishDialogListener(this));
        dialogHelper.setCancelable(false);
    }

    /**
     * Both listing success paths pass this to UnzipFileListActivity.
     */
    public int getUnzipListActivityType() {
        return 1;
    }

    /**
     * Turns a failure into user feedback. Paths that open a password, error, guide or permission
     * dialog return and leave the activity open, while every other path toasts and finishes.
     * Callers must pass a non-null Bundle: it is read for the network-error mark and the error code.
     */
    final void handleReceiverFailed(Bundle extras, int msgResId) {
        // A network error takes precedence over any error code: it toasts the unzip_size_failed
        // text with the membership level and finishes.
        if (ServiceHelper.hasNetworkError(extras)) {
            String svip = getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.unzip_svip_text : R.string.unzip_vip_text);
            String failMes = getString(R.string.unzip_size_failed, svip);
            ToastHelper.showLongToast(failMes);
        } else {
            if (extras.containsKey("com.baidu.netdisA.ERROR")) {
                int errorcode = extras.getInt("com.baidu.netdisA.ERROR");
                // Prompts appear at counts 0 through 10, the first with the plain tip and later
                // ones with the error tip. On the twelfth such error the count is 11, so the
                // screen toasts and finishes.
                if(errorcode == 31180){
                    new StringBuilder().append("showPasswordDialog mPwdDialogShowCount:").append(mPwdDialogShowCount);
                    if (mPwdDialogShowCount > 10) {
                        ToastHelper.showLongToast(R.string.unzip_password_too_many_error_tip);
                        finish();
                        return;
                    }
                    showPasswordDialog(mPwdDialogShowCount);
                    mPwdDialogShowCount++;
                    return;
                } else {
                    // For codes accepted here, both the title and the hint strings come from
                    // UnzipErrorMessages, given the code together with msgResId.
                    if (UnzipErrorMessages.isRetryableError(errorcode)) {
                        String titleText = getString(UnzipErrorMessages.getAlternateMessageRes(errorcode, msgResId));
                        String contentText = getString(UnzipErrorMessages.getHintMessageRes(errorcode, msgResId));
                        showErrorDialog(titleText, contentText);
                        return;
                    } else {
                        if (UnzipErrorMessages.isPasswordError(errorcode)) {
                            showGuideVipDialog(2, R.drawable.ic_cloud_unzip_size_exceeded, R.string.cloud_unzip_size_exceeded);
                            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_cloud_unzip_no_space_guide");
                            return;
                        } else {
                            // Code 120 reuses the permission dialog for mSize and leaves the
                            // activity open.
                            if (errorcode == 120) {
                                showNoPermissionDialog(mSize);
                                return;
                            } else {
                                // Any other code toasts the message UnzipErrorMessages picks for
                                // it and falls through to finish().
                                ToastHelper.showLongToast(UnzipErrorMessages.getErrorMessageRes(errorcode, msgResId));
                            }
                        }
                    }
                }
            } else {
                // A Bundle without an error code toasts the caller's message as it is.
                ToastHelper.showLongToast(msgResId);
            }
        }
        finish();
    }

    /**
     * 显示不能解压的界面
     */
    private void showNoPermissionDialog(long size) {
        // The presenter maps the size to a mode. Modes -1, 1, 2 and 1000 each get their own dialog
        // and statistics events. Any other mode shows nothing and does not finish the activity.
        int status = mCloudUnzipPresenter.getUnzipMode(size);
        switch (status) {
            case -1:
                showErrorDialog(getString(R.string.file_unzip_free), getString(R.string.online_unzip_support_1g));
                break;
            case 1:
                showGuideVipDialog(status, R.drawable.small_guide_vip, -1);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_cloud_unzip_guide_buy_vip");
                break;
            case 2:
                // For mode 2, the image depends on whether the account level is exactly 1.
                if (1 == AccountUtils.getInstance().getLevel()) {
                    showGuideVipDialog(status, R.drawable.small_guide_upgrade_svip, -1);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_cloud_unzip_guide_upgrade_svip");
                } else {
                    showGuideVipDialog(status, R.drawable.small_guide_to_svip, -1);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_cloud_unzip_guide_buy_svip");
                }
                break;
            case 1000:
                showGuideVipDialog(status, R.drawable.small_guide_both_svip_and_vip, -1);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_cloud_unzip_guide_both_svip_and_vip");
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_cloud_unzip_guide_both_svip_and_vip_2");
                break;
            default:
                break;
        }
    }

    /**
     * from chooses the texts and icons. Modes 1 and 1000 use the no-vip title, and mode 2 uses a
     * renew or buy title based on account level. Mode 1000 also sets the vip type text and sets
     * content and icon to -1. Any other value returns without a dialog. A cloudUnzipSizeExceeded
     * of -1 selects the plain image dialog; otherwise that string is added as a tip.
     */
    private void showGuideVipDialog(int from, @DrawableRes int topicImage, int cloudUnzipSizeExceeded) {
        Dialog dialog = null;
        boolean isVip = 1 == AccountUtils.getInstance().getLevel();
        int content = R.string.guide_cloud_unzip_content;
        int vipTypeRes = -1;
        int icon = R.drawable.ic_guide_cloud_unzip_vip;
        int vipIcon = -1;
        int title;
        int typeIconRes;
        switch (from) {
            case 1:
                title = R.string.guide_cloud_unzip_title_no_vip;
                typeIconRes = R.drawable.ic_guide_cloud_unzip_no_vip;
                break;
            case 2:
                typeIconRes = R.drawable.render_vip;
                title = isVip ? R.string.renew_vip : R.string.buy_vip;
                break;
            case 1000:
                title = R.string.guide_cloud_unzip_title_no_vip;
                typeIconRes = R.drawable.ic_guide_cloud_unzip_no_vip;
                vipIcon = R.drawable.render_vip;
                content = -1;
                icon = -1;
                vipTypeRes = isVip ? R.string.renew_vip : R.string.buy_vip;
                break;
            default:
                return;
        }
        DialogHelper dialogHelper = new DialogHelper();
        if (cloudUnzipSizeExceeded == -1) {
            dialog = dialogHelper.createImageDialog(this, title, content, vipTypeRes, topicImage, icon, typeIconRes , vipIcon);
        } else {
            dialog = dialogHelper.createImageDialogWithTip(this, title, content, vipTypeRes, topicImage, icon, cloudUnzipSizeExceeded, typeIconRes, vipIcon);
        }
        dialogHelper.setListener(new VipGuideDialogListener(this, from, isVip));
        // Nothing is shown while the activity is finishing, and the dismiss listener is attached
        // only after show().
        if (!isFinishing() && dialog != null) {
            dialog.show();
            dialog.setOnDismissListener(new DismissFinishListener(this));
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloud_unzip_vip_buy_dialog_show");
        }
    }

    @Override
    public void onUnzipListQueryTaskSuccess(String desid, int errorno) {
        if ("success".equals(desid)) {
            mUnzipListProgress = 100;
            mUnzipListProgressText.setText(mUnzipListProgress + "%");
            if (mType == 1) {
                UnzipFileListActivity.startUnzipFileListActivity(this, mPath, mSubPath, getUnzipListActivityType()
                        , mProduct, mFsid, mPrimaryId, mUk, mExtra, mFileMd5, mPassword);
            } else if (mType == 3) {
                setResult(RESULT_OK, getIntent());
            }
            finish();
        } else if ("failed".equals(desid)) {
            Bundle err = new Bundle();
            err.putInt("com.baidu.netdisA.ERROR", errorno);
            handleReceiverFailed(err, R.string.unzip_list_failed_message2);
        }
    }

    @Override
    public void onUnzipListQueryTaskFailed(Bundle extras, int msgResId) {
        handleReceiverFailed(extras, msgResId);
    }

    @Override
    public void onUnzipCopyQueryTaskSuccess(String desid, int errorNo, int fileSize) {
        if ("success".equals(desid)) {
            if (mType == 2) {
                mUnzipCopyProgress = 100;
                mUnzipCopyProgressText.setText(mUnzipCopyProgress + "%");
                Intent intent = getIntent();
                intent.putExtra("extra_key_topath", mToPath);
                setResult(RESULT_OK, intent);
                String level = getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.unzip_svip_text : R.string.unzip_vip_text);
                ToastHelper.showLongToast(getString(R.string.unzip_copy_success, level));
                finish();
            } else if (mType == 4) {
                // Type 4 continues only when the reported size is positive; a size of 0 or less
                // toasts and finishes instead.
                mCopySuccessFileSize = fileSize;
                new StringBuilder().append("receive CopySuccessFileSize: ").append(mCopySuccessFileSize);
                if (mCopySuccessFileSize > 0) {
                    downloadZipDir();
                } else {
                    ToastHelper.showLongToast(R.string.cloud_unzip_download_failed_wip);
                    finish();
                }
            } else if (mType == 5) {
                diffCloudFile();
            } else {
                finish();
            }
        } else if ("failed".equals(desid)) {
            // For type 5, errorNo -8 or -30 still proceeds to diffCloudFile just as a success
            // does. Every other failure goes to handleReceiverFailed with the copy failure
            // message.
            if (mType == 5
                    && (errorNo == -8 ||
                    errorNo == -30)) {
                diffCloudFile();
            } else {
                Bundle err = new Bundle();
                err.putInt("com.baidu.netdisA.ERROR", errorNo);
                handleReceiverFailed(err, R.string.copy_failed_message);
            }
        }
    }

    @Override
    public void onUnzipCopyQueryTaskFailed(Bundle extras, int msgResId) {
        handleReceiverFailed(extras, msgResId);
    }

    /**
     * The background task starts only when both paths are non-empty; otherwise nothing happens and
     * the activity stays open.
     */
    public void addFolder2DownloadList(String localPath, String remotePath, int type) {
        if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(remotePath)) {
            new AddFolderToDownloadTask(this, remotePath, type).execute();
        }
    }

    /**
     * Returns true when the path is already a directory or mkdir creates it. mkdir creates only
     * the last level, so a missing parent, or a path that exists as a file, gives false and a
     * toast.
     */
    private boolean ensureDefaultFolderExist(String mFilePath) {
        File file = new File(mFilePath);
        if (file.exists() && file.isDirectory()) {
            return true;
        } else if (file.mkdir()) {
            return true;
        } else {
            ToastHelper.showLongToast(R.string.config_dir_unreachable);
            return false;
        }
    }

    /**
     * Passes the archive name, target path, type, selected entries and mCopySuccessFileSize to the
     * preview service. The outcome arrives asynchronously in mDownloadResultReceiver.
     */
    private void diffCloudFile() {
        String name = FileUtils.getFileName(mPath);
        PreviewServiceLauncher.unzipFileDiff(getApplicationContext(), mDownloadResultReceiver, name,
                mToPath, mType, mSubPaths, 1,
                mCopySuccessFileSize);
    }

    /**
     * The default directory only has to exist for the step to go ahead; its path is not passed to
     * diffCloudFile.
     */
    private void downloadZipDir() {
        String defaultPath = StoragePaths.getDefaultDirectory(this);
        if (!ensureDefaultFolderExist(defaultPath)) {
            finish();
        } else {
            diffCloudFile();
        }
    }

}
