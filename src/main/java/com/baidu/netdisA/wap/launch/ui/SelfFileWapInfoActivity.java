/*
 * Shows a cloud file whose ids were handed over through ConfigStore and lets the user download it.
 * onCreate reads the operation type, account id and file id, and closes the screen when any of
 * them is missing or invalid. After the battery-optimization permission step, findFile checks the
 * account id against the signed-in account and queries the file. FileInfoResultReceiver then
 * installs the info and operation fragments. A download request queues the file, directly or after
 * the video prompt, and afterStartDownload clears the three keys and opens the transfer list; the
 * back paths clear them too.
 */
package com.baidu.netdisA.wap.launch.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.CloudFileLoader;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.download.processor.DownloadProcessorFactory;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.cloudfile.download.DownloadTaskGenerator;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class SelfFileWapInfoActivity extends BaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener, FileOpFragment.OnOperateInteractionListener {

    private static final String TAG = "SelfFileWapInfo";

    private EmptyView mEmptyView;

    /**
     * Operation type from KEY_SELF_FILE_OP_TYPE; initFragments builds fragments only when it is
     * 257.
     */
    private int mType;

    /**
     * Account id the file belongs to; findFile compares it with the signed-in account before
     * querying.
     */
    private long mUk;

    private String mFsid;

    /**
     * This field and the package-private fields below are read and written by the listener,
     * callback and receiver classes in this package.
     */
    Dialog mShowIdentiyInfoDialog;

    DownloadTaskManager mDownloadManager;

    /**
     * Set by FileInfoResultReceiver on success; onDownload does nothing while it is null.
     */
    FileWrapper mFileWrapper;

    /**
     * Set right after the file query starts; the receiver cancels and clears it when the result
     * arrives.
     */
    Dialog mLoadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_file_wap_info;
    }

    @Override
    protected void initView() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightEnable(false);
        mTitleBar.setCenterLabel(R.string.self_file_wap_title);

        mEmptyView = (EmptyView) this.findViewById(R.id.self_file_empty_view);
        mEmptyView.setRefreshListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //check if user decline permission.
        switch (requestCode) {
            // If the result is RESULT_OK and the data says not all permissions were granted, the
            // whole application closes. Any other result continues to findFile, including a cancel
            // or missing data.
            case 1000:
                if (resultCode == RESULT_OK
                        && data != null
                        && !data.getBooleanExtra("key_all_permission_granted", false)) {
                    BaseActivity.closeApplication();
                    return;
                }
                findFile();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the stored request and opens MainActivity before finishing; onBackPressed does the
     * same but leaves through the default back handling.
     */
    @Override
    public void onBackButtonClicked() {
        clearDownloadInfoValue();
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        clearDownloadInfoValue();
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_file_empty_view:
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When getData fails, the screen finishes without fetching the download service or
        // requesting permissions.
        if (!getData()) {
            this.finish();
        } else {
            mDownloadManager = (DownloadTaskManager) getService("download_service");
            new StringBuilder().append("mUk = ").append(mUk);
            new StringBuilder().append("mFsid = ").append(mFsid);
            BatteryOptimizationHelper batteryOptimizationHelper =
                    new BatteryOptimizationHelper(this);
            // When this returns false the file is fetched now; when it returns true, findFile
            // waits for onActivityResult.
            if (!batteryOptimizationHelper.requestDefaultPermissions()) {
                findFile();
            }
        }

    }

    @Override
    public void onDownload() {
        // No file is loaded while the query is still running or after it failed, so the request is
        // ignored.
        if (mFileWrapper != null) {
            ArrayList<FileWrapper> downloadList = new ArrayList<FileWrapper>();
            downloadList.add(mFileWrapper);
            // Video files go through VideoDownloadPrompt, which is shown when collectPcsVideos
            // returns true and answers through mCallBack. Otherwise the video is queued at once
            // with generator mode 1, just like a non-video file.
            if (FileType.isVideoFile(mFileWrapper.getFileName())) {
                VideoDownloadPrompt prompt = new VideoDownloadPrompt(mCallBack, downloadList, null,
                        null, null, null, null);
                if (prompt.collectPcsVideos()) {
                    prompt.show(this);
                } else {
                    UrlReachabilityChecker.reset();
                    DownloadProcessorFactory dataServiceListener = new DownloadProcessorFactory(
                            new DownloadTaskGenerator(downloadList, 1),
                            null, new FlowAlertAddTaskListener());
                    mDownloadManager.startDownloadsWithReceiver(downloadList, dataServiceListener,
                            null, 0);
                    afterStartDownload();
                }
            } else {
                DownloadProcessorFactory dataServiceListener = new DownloadProcessorFactory(
                        new DownloadTaskGenerator(downloadList, 1), null,
                        new FlowAlertAddTaskListener());
                mDownloadManager.startDownloadsWithReceiver(downloadList, dataServiceListener,
                        null, 0);
                afterStartDownload();
            }
        }
    }

    @Override
    public void onRightButtonClicked() {

    }

    /**
     * Initialized with this at construction; the callback reads mDownloadManager only when
     * invoked, after onCreate has set it.
     */
    private final IM3u8PcsFileDownloadDialogCallback mCallBack = new DownloadDialogCallback(this);

    /**
     * Removing all three keys and committing makes getData return false on the next launch, so the
     * request is not replayed.
     */
    final void clearDownloadInfoValue() {
        ConfigStore.getInstance().remove("KEY_SELF_FILE_OP_TYPE");
        ConfigStore.getInstance().remove("WAP_SELF_FILE_UK");
        ConfigStore.getInstance().remove("WAP_SELF_FILE_FSID");
        ConfigStore.getInstance().commit();
    }

    private void findFile() {
        // getData already rejects ids of 0 or less, so in practice an account mismatch is what
        // shows the identity dialog here instead of a query.
        if (mUk != AccountUtils.getInstance().getUk() || mUk <= 0) {
            showIdentityInfoDialog();
            return;
        }
        CloudFileLoader cloudFileService =
                (CloudFileLoader) getService("cloud_file_service");
        // The receiver holds the activity weakly and reports through this Handler, which is
        // created on the calling thread.
        cloudFileService.queryFiles(mFsid, new FileInfoResultReceiver(this,
                new Handler()));
        // Shown after queryFiles returns; the receiver cancels it only if it is still showing.
        mLoadingDialog = LoadingDialog.show(this);

    }

    /**
     * Shared end of every download path, including DownloadDialogCallback. It clears the request,
     * shows a toast, opens the transfer list and finishes.
     */
    final void afterStartDownload() {
        clearDownloadInfoValue();
        ToastHelper.showLongToast(R.string.download_added_to_list);
        TransferListTabActivity.startDownloadActivity(SelfFileWapInfoActivity.this);
        finish();
    }

    /**
     * Used when the query fails; the refresh control is hidden, so the view shows only the
     * message.
     */
    final void showEmptyView(@StringRes int resId) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setEmptyText(resId);
        mEmptyView.setRefreshVisibility(View.GONE);
    }

    /**
     * Returns true only when all three keys exist, the account id is positive and the file id is
     * non-empty. For example, keys present with a uk of 0 give false, and onCreate finishes. The
     * fields are assigned even in that case.
     */
    private boolean getData() {
        boolean getEnough = false;
        ConfigStore config = ConfigStore.getInstance();
        if (!config.hasKey("WAP_SELF_FILE_UK")
                || !config.hasKey("WAP_SELF_FILE_FSID")
                || !config.hasKey("KEY_SELF_FILE_OP_TYPE")) {
            return getEnough;
        }
        mType = config.getInt("KEY_SELF_FILE_OP_TYPE");
        mUk = config.getLong("WAP_SELF_FILE_UK");
        mFsid = config.getString("WAP_SELF_FILE_FSID");
        if (mUk > 0 && !TextUtils.isEmpty(mFsid)) {
            getEnough = true;
        }
        return getEnough;
    }

    final void initFragments(CloudFile cloudFile) {
        FileOpFragment mOpFragment;
        FileInfoFragment mFileInfoFragment;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Only type 257 adds FileInfoFragment and FileOpFragment; any other type commits an empty
        // transaction, so the containers stay as they are.
        switch (mType) {
            case 257:
                mFileInfoFragment = FileInfoFragment.newInstance(cloudFile);
                transaction.replace(R.id.fragment_file_info,
                        mFileInfoFragment,
                        "FileInfoFragment");
                mOpFragment = FileOpFragment.newInstance();
                transaction.replace(R.id.fragment_file_operate, mOpFragment,
                        "FileOpFragment");
                break;

            default:
                break;
        }
        // commitAllowingStateLoss is used because the query result may arrive after state was
        // saved; the commit is skipped while the activity is being destroyed.
        if (!isDestroying()) {
            transaction.commitAllowingStateLoss();
        }
    }

    private void refresh() {

    }

    private void showIdentityInfoDialog() {
        final DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.setListener(new IdentityInfoDialogListener(this));

        String tip = getString(R.string.self_file_identity_tip);
        mShowIdentiyInfoDialog = dialogHelper.createConfirmDialog(this, tip,
                getString(R.string.self_file_identity_title), tip, getString(R.string.self_file_identity_ok));
        // BackKeyBlockListener consumes the back key, so back cannot dismiss the dialog; its
        // buttons are handled by IdentityInfoDialogListener.
        mShowIdentiyInfoDialog.setOnKeyListener(new BackKeyBlockListener(this));
    }

}
