/*
 * Shows an OpenFileProgressDialog while a file is made ready to open, in one of three modes chosen
 * in onCreate: cloud unzip (ACTION_UNZIP_FILE), BT torrent import (EXTRA_KEY_IS_BT), or
 * download-then-open of a remote file. Unzip and BT work is started through services and answered
 * by UnzipResultReceiver and GetBTInfoResultReceiver, which read and write this class's package
 * fields. The download mode runs through PreviewTaskManager, built with this view; the callbacks
 * onDownloadFile, onDownloadProcess and onOpenFile drive the next step. Progress comes from a
 * cursor loader over the preview task table, and onLoadFinished routes each row to the failed,
 * finished or processing handler. isFinishDialog is the shared stop flag: once it is set, loader
 * rows and BT results are dropped.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.localfile.LocalFileHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.service.PreviewServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.VideoPluginManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片、文本、音频预览准备dialog 包括打开文件时的ProgressDialog
 */
public class OpenFileDialog extends BaseActivity implements LoaderCallbacks<Cursor>, OnClickListener,
        IOpenFileDialogView {

    private static final String TAG = "OpenFileDialog";

    /**
     * Progress-bar maximum; download offsets are computed as percentages to match it, and
     * finishing forces the bar to this value.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * These are the intent extra keys read into mBundle in onCreate. The remote-path, size, MD5,
     * fid, name and type keys serve the download and BT modes, and PATH, SUBPATH, SHARE_ID, UK and
     * IS_ALBUM serve the unzip mode.
     */
    public static final String EXTRA_KEY_REMOTE_PATH = "remote_path";

    public static final String EXTRA_KEY_PARENT_PATH = "parent_path";

    public static final String EXTRA_KEY_SIZE = "size";

    public static final String EXTRA_KEY_FID = "fid";

    public static final String EXTRA_KEY_FILE_NAME = "file_name";

    public static final String EXTRA_KEY_SERVER_MD5 = "server_md5";

    public static final String EXTRA_KEY_THIRD_APP = "third_app";

    public static final String EXTRA_KEY_TRANSMITTER_TYPE = "transmitter_tag";

    public static final String EXTRA_KEY_IS_VIDEO = "isVideo";

    public static final String EXTRA_KEY_IS_BT = "EXTRA_KEY_IS_BT";

    public static final String EXTRA_KEY_SUBPATH = "EXTRA_KEY_SUBPATH";

    public static final String EXTRA_KEY_PATH = "EXTRA_KEY_PATH";

    public static final String EXTRA_KEY_SHARE_ID = "EXTRA_SHARE_ID";

    public static final String EXTRA_KEY_UK = "EXTRA_UK";

    public static final String EXTRA_KEY_IS_ALBUM = "EXTRA_IS_ALBUM";

    /**
     * This flag is read by GetBTInfoResultReceiver from this activity's intent and forwarded to
     * BTFileListActivity.
     */
    public static final String EXTRA_IS_GOTO_TRANSFERLISTACTIVITY
            = "EXTRA_IS_GOTO_TRANSFERLISTACTIVITY";

    /**
     * The value is 3 * 1024 * 1024 = 3145728 bytes; only downloads of at least this size show a
     * transfer rate.
     */
    private static final int DISPLAY_RATE_SIZE = 3 * 1024 * 1024;

    private static final int RELOAD_FILE_INIT_LOADER = 1;

    private Bundle mBundle;

    /**
     * The download task for this preview. The failed and finished handlers read it, and the cancel
     * button passes it to updatePreviewTask.
     */
    DownloadTask mTask = null;

    File mFile;

    /**
     * This dialog is the only visible UI. Both result receivers and the loader handlers look up
     * and change views inside it.
     */
    OpenFileProgressDialog mOpeningDialog;

    /**
     * Includes the extension, which the preview statistics in onCreate need.
     */
    String mFileName;// 预览的文件的名字,日志收集需要，有后缀名

    /**
     * The local cache path built by downFileTemp.
     */
    String downloadFilePath;

    /**
     * Replaced by the intent extra in every mode except unzip.
     */
    String mRemotePath = "/";

    private String mParentPath;

    String mFid = "";

    String mServerMD5;

    long mSize = 0;

    /**
     * When set, the loader watches this URI; otherwise it watches the current account's whole
     * preview task table. Progress rows are only shown once this is set.
     */
    Uri mDownloadTaskUri;

    ProgressBar openFileProgressBar;

    TextView mRateView;

    Button mCancelButton;

    private boolean mIsFromThirdApp = false;

    PreviewTaskManager mOpenFilePresenter;

    /**
     * Set on cancel, on failed download prechecks and on destroy. It makes onLoadFinished and
     * GetBTInfoResultReceiver ignore further results.
     */
    boolean isFinishDialog = false;

    /**
     * The value "2" makes the cache path use the file name instead of the remote path. An empty
     * extra falls back to "1".
     */
    String mTransmitterType = "1";

    private int mStartVideoPlayerFrom;

    /**
     * Handed to resumeRunningTasks in onDestroy, only in the download mode.
     */
    final ArrayList<Integer> mRunningTaskIds = new ArrayList<Integer>();

    /**
     * Each receiver is built with this activity as its target, so service results can reach the
     * dialog fields.
     */
    private final UnzipResultReceiver mUnzipResultReceiver = new UnzipResultReceiver(this, new Handler());

    private final GetBTInfoResultReceiver mGetBTInfoResultReceiver
            = new GetBTInfoResultReceiver(this, new Handler());

    public static final String ACTION_UNZIP_FILE
            = "com.baidu.netdisA.openfiledialog.ACTION_UNZIP_FILE";

    /**
     * Builds the local cache path under the preview directory and starts DownloadFileTask. For
     * example, with cache root R, type "2" and name "a.txt", the path is "R/a.txt", and a name
     * "/a.txt" gives the same result because no extra slash is added. Any other type gives R
     * followed directly by mRemotePath.
     */
    private void downFileTemp() {

        String cacheRoot = StoragePaths.getPreviewDir();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cacheRoot);

        if (mTransmitterType.equals("2")) {
            if (mFileName != null) {
                if (!mFileName.startsWith("/")) {
                    stringBuilder.append("/");
                }
            }
            stringBuilder.append(mFileName);
        } else {
            stringBuilder.append(mRemotePath);
        }

        downloadFilePath = stringBuilder.toString();

        // No download starts without a remote path.
        if (!TextUtils.isEmpty(downloadFilePath) && !TextUtils.isEmpty(mRemotePath)) {
            DownloadFileTask downloadFileTask = new DownloadFileTask(this);
            downloadFileTask.execute();
        }

    }

    /**
     * Picks one toast for a failed download, in this order: storage not mounted, extraInfo equal
     * to 3 (the no-room message), no network, and otherwise the generic network message. The
     * screen is finished in every case.
     */
    private void handleFailedTask() {

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            ToastHelper.showToast(R.string.message_sd_unmounted);

        } else if (mTask.extraInfo == 3) {

            ToastHelper.showToast(R.string.message_no_room_space);

        } else if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {

            ToastHelper.showToast(R.string.message_network_disconnection);

        } else {

            ToastHelper.showToast(R.string.message_network_unavailable);
        }

        finish();
    }

    /**
     * A preview asked for by another app (NetdiskOpenFragment passes on its SESSION_ID) is handed
     * back to that app instead of being opened here: openRemoteFile records the session's file,
     * broadcasts it to OpenService and finishes this screen with RESULT_OK.
     */
    private boolean handBackToCaller(int type) {
        // Without a SESSION_ID extra the file is opened here instead. The type argument is the
        // task id when called from handleFinishedTask and the file type when called from
        // onOpenFile.
        String sessionId = mBundle.getString("SESSION_ID");
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        mOpenFilePresenter.openRemoteFile(sessionId, mRemotePath, type);
        return true;
    }

    /**
     * Runs for a finished download. Progress is forced to full and the local file is taken from
     * the task. A session caller has the file handed back; a third-party caller receives it as the
     * activity result; otherwise the file is recorded as downloaded and opened. If the local file
     * is null, the method only finishes.
     */
    private void handleFinishedTask() {
        mOpeningDialog.setProgress(MAX_PROGRESS);
        mFile = mTask.getLocalFile();
        if (mFile != null && handBackToCaller(mTask.taskId)) {
            return;
        }
        if (mFile != null) {
            if (mIsFromThirdApp) {
                setDataBack(mFile);
            } else {
                LocalFileHelper.onFileDownloaded(mOpeningDialog.getContext(), mFile.getAbsolutePath());
                AppRecommendHelper helper = new AppRecommendHelper();
                helper.openFile(NetDiskApplication.getAppContext(), mFile, new DialogFileOpenListener(this));
            }
        }
        finish();

    }

    /**
     * Updates the dialog from a running task row.
     */
    private void handleProcessingTask(Cursor cursor) {

        int offset = 0;

        final long totalSize = cursor.getLong(cursor.getColumnIndex("size"));

        // The rate appears only for files of at least 3 MiB.
        if (totalSize >= DISPLAY_RATE_SIZE) {
            long rate = cursor.getLong(cursor.getColumnIndex("rate"));
            String downloadRate = MessageFormat.format(
                    getString(R.string.display_download_rate), FileSizeFormatter.formatFileSize(rate));

            mOpeningDialog.setRateText(downloadRate);
        }

        // A zero size keeps offset at 0 and avoids dividing by zero. Otherwise the product is
        // formed in long before the int cast; for example, size 10,000,000 and offset_size
        // 2,500,000 give 2,500,000 * 100 / 10,000,000 = 25.
        if (totalSize > 0) {
            long OffsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
            offset = (int) (OffsetSize * 100 / totalSize);
        }

        int currentProgress = mOpeningDialog.getProgress();

        // Progress only moves forward; a row reporting less than the bar already shows is ignored.
        if (offset > currentProgress) {
            mOpeningDialog.setProgress(offset);
        }

        StringBuilder message_open_file = new StringBuilder();
        message_open_file.append("message_open_file progress = ").append(offset)
                .append(" ,currentProgress:").append(currentProgress);
    }

    /**
     * True for a non-null task whose state is not 110, the finished state handled in
     * onLoadFinished.
     */
    private boolean hasLegalTransferTask(TransferTask task) {
        return task != null && task.state != 110;
    }

    /**
     * LoaderManager.initLoader reuses an existing loader with id 0. Because onCreateLoader reads
     * mDownloadTaskUri only when it creates the loader, the URI must be set before the first call.
     */
    final void initLoader() {
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private boolean isBTFile() {
        return mBundle.getBoolean(EXTRA_KEY_IS_BT, false);
    }

    /**
     * Checks that a download is possible, in this order: network (the checker shows its own tips),
     * mounted storage, and enough free space for mSize in the preview directory. The storage
     * failures set isFinishDialog here, and onDownloadFile sets it for every false result.
     */
    private boolean isDownload() {

        if (!new NetworkStateChecker(this).checkNetworkWithTips()) {
            return false;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastHelper.showToast(R.string.message_sd_unmounted);
            isFinishDialog = true;
            return false;
        }

        String cacheRoot = StoragePaths.getPreviewDir();

        if (!mOpenFilePresenter.isStorageEnough(mSize, cacheRoot)) {
            isFinishDialog = true;
            return false;
        }

        return true;

    }

    /**
     * Zero here means no layout is supplied; all UI lives in mOpeningDialog.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Sets only the result; the caller finishes the activity right after.
     */
    private void setDataBack(File file) {
        Intent data = new Intent();
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Starts the video plugin download, then clicks cancel so the normal cancel path below
            // runs.
            case android.R.id.text1:// 下载视频
                VideoPluginManager.getInstance().downloadAsync(getApplicationContext(), false, true);
                ToastHelper.showToast(R.string.message_download_apk);
                mCancelButton.performClick();
                break;
            case R.id.dialog_cancel_button: // 点击取消按钮

                // In unzip mode the cancel goes to the unzip manager as a broadcast. In BT mode
                // only the stop flag is set, so a late torrent-info result is dropped. Otherwise a
                // known task is passed to updatePreviewTask. Every branch finishes the screen.
                if (ACTION_UNZIP_FILE.equals(getIntent().getAction())) {
                    CloudUnzipManager cloudUnzipManager
                            = (CloudUnzipManager) getService("cloud_unzip");
                    cloudUnzipManager.sendUnzipBroadcast();
                } else {
                    if (isBTFile()) {
                        isFinishDialog = true;
                    } else if (mTask != null) {
                        mOpenFilePresenter.updatePreviewTask(mTask);
                    }
                }
                finish();

                break;
            default:
                break;
        }

    }

    @Override
    public void onCancelPreview() {
        // An external cancel reuses the cancel button's path.
        if (mCancelButton != null) { // 外部取消预览
            mCancelButton.performClick();
        }

    }

    @Override
    public void onCancelPreview(List<Integer> taskIds) {

        // Nothing happens without a list or a current task; the preview is cancelled only when the
        // list contains this dialog's task id.
        if (taskIds == null || mTask == null) {
            return;
        }

        if (taskIds.contains(mTask.taskId) && mCancelButton != null) {
            // 外部取消预览
            mCancelButton.performClick();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter and canTransfer are set up before any mode branch; canTransfer is passed
        // only to the first previewFile call.
        mOpenFilePresenter = new PreviewTaskManager(this);

        final boolean canTransfer = TransferFileChecker.canTransfer();

        mOpenFilePresenter.registerCancelFinishReceiver(this);

        Intent intent = getIntent();

        mBundle = intent.getExtras();

        // The dialog and its controls are prepared before branching, because every mode and both
        // receivers look up views in it.
        mOpeningDialog = new OpenFileProgressDialog(this, this);
        mOpeningDialog.setCanceledOnTouchOutside(false);
        mOpeningDialog.setContentView(R.layout.open_file_progress_dialog_layout);

        mCancelButton = (Button) mOpeningDialog.findViewById(R.id.dialog_cancel_button);
        openFileProgressBar = (ProgressBar) mOpeningDialog.findViewById(
                R.id.open_file_progress_bar);
        openFileProgressBar.setMax(MAX_PROGRESS);
        mRateView = (TextView) mOpeningDialog.findViewById(R.id.open_file_rate);
        mCancelButton.setOnClickListener(this);

        if (ACTION_UNZIP_FILE.equals(intent.getAction())) {

            String path = mBundle.getString(EXTRA_KEY_PATH);
            String subPath = mBundle.getString(EXTRA_KEY_SUBPATH);

            String shareId = mBundle.getString(EXTRA_KEY_SHARE_ID);
            String uk = mBundle.getString(EXTRA_KEY_UK);
            boolean isAlbum = mBundle.getBoolean(EXTRA_KEY_IS_ALBUM);

            long size = mBundle.getLong(EXTRA_KEY_SIZE);

            // Without network the checker shows its tips and neither the unzip nor the dialog is
            // started.
            if (new NetworkStateChecker(this).checkNetworkWithTips()) {

                CloudUnzipManager cloudUnzipManager = (CloudUnzipManager) getService(
                        "cloud_unzip");
                // With no share id and no uk, the plain unzip call is used. With either one
                // present, the album flag chooses the authenticated call, and otherwise the
                // share-id call is used.
                if (TextUtils.isEmpty(shareId) && TextUtils.isEmpty(uk)) {
                    cloudUnzipManager.unzipFile(mUnzipResultReceiver, path, subPath);
                } else {
                    if (isAlbum) {
                        cloudUnzipManager.unzipFileWithAuth(mUnzipResultReceiver, path, subPath,
                                shareId, uk);
                    } else {
                        cloudUnzipManager.unzipFileWithShareId(mUnzipResultReceiver, path, subPath,
                                shareId, uk);
                    }
                }

                TextView txt_unzip_part1 = (TextView) mOpeningDialog.findViewById(
                        R.id.txt_unzip_part1);
                txt_unzip_part1.setText(R.string.cloud_unzip_part1);

                TextView txt_unzip_part2 = (TextView) mOpeningDialog.findViewById(
                        R.id.txt_unzip_part2);
                txt_unzip_part2.setText(R.string.cloud_unzip_part2);

                // 524288000 bytes is 500 * 1024 * 1024, that is 500 MiB. At or above this size the
                // cancel button shows the cloud-unzip cancel text.
                if (size >= 524288000L) {
                    Button btn_unzip_cancel = (Button) mOpeningDialog.findViewById(
                            R.id.dialog_cancel_button);
                    btn_unzip_cancel.setText(
                            R.string.cloud_unzip_cancel);
                }
                mOpeningDialog.show();
            }

        } else {

            mRemotePath = mBundle.getString(EXTRA_KEY_REMOTE_PATH);

            mParentPath = mBundle.getString(EXTRA_KEY_PARENT_PATH);

            mSize = mBundle.getLong(EXTRA_KEY_SIZE);

            mServerMD5 = mBundle.getString(EXTRA_KEY_SERVER_MD5);

            mFid = mBundle.getString(EXTRA_KEY_FID);

            mIsFromThirdApp = mBundle.getBoolean(EXTRA_KEY_THIRD_APP,
                    false);

            mTransmitterType = mBundle.getString(EXTRA_KEY_TRANSMITTER_TYPE);

            if (TextUtils.isEmpty(mTransmitterType)) {
                mTransmitterType = "1";
            }

            mFileName = mBundle.getString(EXTRA_KEY_FILE_NAME);

            boolean isVideo = mBundle.getBoolean(EXTRA_KEY_IS_VIDEO, false);

            // Video mode shows the candidates area, whose text1 link is re-parsed as HTML and
            // wired to onClick to download the player plugin.
            if (isVideo) {
                mOpeningDialog.findViewById(android.R.id.candidatesArea).setVisibility(
                        View.VISIBLE);
                TextView textView = (TextView) mOpeningDialog.findViewById(android.R.id.text1);
                textView.setText(Html.fromHtml(textView.getText().toString()));
                textView.setOnClickListener(this);
            } else if (isBTFile()) {
                TextView part1TextView
                        = (TextView) mOpeningDialog.findViewById(R.id.txt_unzip_part1);
                part1TextView.setText(R.string.bt_import_message1);
                TextView part2TextView
                        = (TextView) mOpeningDialog.findViewById(2131559966);
                part2TextView.setText(R.string.bt_import_message2);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bt_import_progress_dialog_img_anim);
                animation.setInterpolator(new LinearInterpolator());
                mOpeningDialog.findViewById(android.R.id.icon).startAnimation(animation);
                mOpeningDialog.findViewById(R.id.dialog_cancel_button_in_container)
                        .setVisibility(View.GONE);
                mOpeningDialog.findViewById(R.id.bt_import_container).setVisibility(
                        View.VISIBLE);
                mOpeningDialog.show();
                PreviewServiceLauncher.getSInfo(getApplicationContext(),
                        mGetBTInfoResultReceiver, mRemotePath);
                // Returning here means BT files skip registerCancelReceiver and the preview
                // statistics below.
                return;
            }
            // Other files go to the presenter, which answers through the download and open
            // callbacks.
            mOpenFilePresenter.previewFile(canTransfer, mRemotePath, mServerMD5,
                    mTransmitterType);
            mOpeningDialog.show();
        }


        mOpenFilePresenter.registerCancelReceiver(this);

        //文件预览打点
        if (!TextUtils.isEmpty(mFileName)) {
            // The count is logged only for a known file type with a non-empty extension, and the
            // extension is lowercased so that names differing only in case count together.
            if (FileType.getFileType(mFileName, false) != FileType.UNKONW) {
                FileType fileType = FileType.getFileType(mFileName, false);
                int fileTypeCode = FileTypeMapper.toCategoryCode(fileType);
                String fileExtension = FileUtils.getExtensionWithoutDot(mFileName);
                if (!TextUtils.isEmpty(fileExtension)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "1001010110", String.valueOf(fileTypeCode),
                            fileExtension.toLowerCase());
                }
            }
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The fallback is the current account's task table, used while no single task URI is
        // known.
        Uri uri = mDownloadTaskUri;

        if (uri == null) {
            String bduss = AccountUtils.getInstance().getBduss();
            uri = PreviewTaskUris.tasksUriFor(bduss);
        }

        // These columns are the ones read by onLoadFinished and handleProcessingTask.
        String[] projections = new String[]{
                "offset_size",
                "size",
                "rate",
                "state",
                "extra_info_num",
                BaseColumns._ID
        };

        return new SafeCursorLoader(getApplicationContext(), uri, projections, null, null, null);
    }

    @Override
    protected void onDestroy() {

        mOpenFilePresenter.unregisterCancelReceiver(this);
        mOpenFilePresenter.unregisterCancelFinishReceiver(this);

        // Setting the flag here drops any result that arrives while the activity is being
        // destroyed.
        if (mOpeningDialog != null && mOpeningDialog.isShowing()) {
            mOpeningDialog.dismiss();
            isFinishDialog = true;
        }

        // Running tasks are resumed only in the download mode.
        if (!ACTION_UNZIP_FILE.equals(getIntent().getAction()) && !isBTFile()) {
            mOpenFilePresenter.resumeRunningTasks(mRunningTaskIds);
        }

        super.onDestroy();
    }

    @Override
    public void onDownloadFile() {
        // If any precheck fails, the screen closes and the flag blocks later results.
        if (isDownload()) {
            downFileTemp();
        } else {
            isFinishDialog = true;
            finish();
        }
    }

    @Override
    public void onDownloadProcess() {

        // Repeats the preview request with transfer turned off (false), unlike onCreate, which
        // passes canTransfer.
        mOpenFilePresenter.previewFile(false, mRemotePath, mServerMD5, mTransmitterType);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // After a finish, rows for the closed screen are not handled.
        if (isFinishDialog) {
            return;
        }

        try {
            if (CursorUtils.hasRow(cursor)) {

                int state = cursor.getInt(cursor.getColumnIndex("state"));

                switch (state) {
                    case 106: // 失败
                        if (mTask != null) {
                            // The failure detail is copied into the task before handleFailedTask
                            // reads it for the no-room case.
                            mTask.extraInfo = cursor.getInt(cursor.getColumnIndex("extra_info_num"));
                        }
                        handleFailedTask();

                        break;
                    case 110: // 下载完成
                        handleFinishedTask();

                        break;
                    default:
                        // Progress is only shown once a specific task URI is known; rows seen
                        // through the all-tasks fallback URI are skipped.
                        if (mDownloadTaskUri != null) {
                            handleProcessingTask(cursor);
                        }

                        break;
                }
            }
        } catch (Exception e) {
            // errors while reading the cursor are ignored
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * The already-local counterpart of handleFinishedTask: the same session, third-party and
     * open-in-app choice, but with the given file and a LocalFileOpenListener.
     */
    @Override
    public void onOpenFile(String filePath, int fileType) {

        File file = new File(filePath);
        mOpeningDialog.setProgress(MAX_PROGRESS);
        if (handBackToCaller(fileType)) {
            return;
        }

        if (mIsFromThirdApp) {
            setDataBack(file);
        } else {
            AppRecommendHelper helper = new AppRecommendHelper();
            helper.openFile(NetDiskApplication.getAppContext(), file, new LocalFileOpenListener(this, file));
        }
        finish();

    }

    /**
     * Removes the cancel-finish receiver and resets TransferFileChecker, whose canTransfer value
     * onCreate reads.
     */
    @Override
    public void onUnRegisterCancelPreviewFinishBroadcast() {

        mOpenFilePresenter.unregisterCancelFinishReceiver(this);
        TransferFileChecker.reset();
    }

}
