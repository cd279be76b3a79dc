/*
 * Uploads a local file, given as the launching Intent's data URI, to a fixed remote folder while
 * showing a waiting dialog with a spinning progress image. onCreate either sends logged-out users
 * elsewhere and finishes, or calls startBTDownload, which builds a resumable PcsUploadTransmitter
 * that reports progress through mStatusCallback. A path that resolves inside the app's own data
 * directory is refused, so mTransmiter stays null. mIsPause and mCache hold runnables back while
 * the screen is paused, and run() opens the uploaded file by its remote path and closes the
 * dialog.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.transmitter.PcsUploadTransmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.preview.FileOpenHelper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public class BTDownloadDialogActivity extends BaseActivity
        implements Runnable {

    private static final String TAG = "BTDownloadDialogActivity";

    private Button mCancelBtn;

    TextView mDownloadStatus;

    private String mFileName;

    Button mRetryBtn;

    private String mRemotePath;

    private final IStatusCallback mStatusCallback = new BTDownloadStatusCallback(this);

    private Animation mAnimation;

    /**
     * Runnables waiting for the activity to return to the foreground. Each onResume removes and
     * posts only the head entry, so later entries wait for a later resume.
     */
    LinkedList<Runnable> mCache = new LinkedList<>();

    /**
     * True from onPause until the next onResume.
     */
    boolean mIsPause;

    ImageView mProgressView;

    /**
     * Stays null when no upload was started, and onDestroy checks this before starting its
     * background runnable.
     */
    PcsUploadTransmitter mTransmiter;

    /**
     * The style depends on which buttons show. Cancel alone gets the red background with white
     * text, and cancel beside retry gets the secondary white background with black text. Any other
     * combination leaves the style unchanged.
     */
    final void changeCancelBtnStyle() {
        if (mCancelBtn.getVisibility() == View.VISIBLE && mRetryBtn.getVisibility() == View.GONE) {
            mCancelBtn.setTextColor(Color.WHITE);
            mCancelBtn.setBackgroundResource(R.drawable.common_btn_red_bg);
        } else if (mCancelBtn.getVisibility() == View.VISIBLE
                && mRetryBtn.getVisibility() == View.VISIBLE) {
            mCancelBtn.setTextColor(Color.BLACK);
            mCancelBtn.setBackgroundResource(R.drawable.common_btn_white_bg_sec);
        }
    }

    private void initListener() {
        mCancelBtn.setOnClickListener(new BTDownloadCloseListener(this));
        mRetryBtn.setOnClickListener(new BTDownloadStartListener(this));
    }

    /**
     * Returns true when the path, once made canonical, is the app data directory itself or lies
     * under it. Resolving first means ".." segments and symbolic links are followed before the
     * comparison. The appended separator stops a sibling directory from matching: with dataDir
     * "/data/data/pkg", "/data/data/pkg/files/a" gives true and "/data/data/pkgx/a" gives false.
     */
    private boolean isAppPrivateFile(String path) {
        // A null path cannot lie inside the data directory, so it counts as not private.
        if (path == null) {
            return false;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When either path cannot be resolved, the file is treated as private and no upload
            // starts for it.
            return true;
        }
    }

    /**
     * The URI travels as Intent data, which startBTDownload reads back.
     */
    public static void startActivity(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, BTDownloadDialogActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Puts the UI into the waiting state first: spinner running, retry hidden, waiting text shown.
     * It then starts a resumable upload, but only for a non-null URI whose path lies outside the
     * app data directory.
     */
    final void startBTDownload() {
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.startAnimation(mAnimation);
        mRetryBtn.setVisibility(View.GONE);
        mDownloadStatus.setText(R.string.bt_local_file_wait_downloading_tip);

        // Any exception while reading the Intent is swallowed and leaves myData null, which skips
        // the upload below.
        Uri myData = null;
        try {
            myData = getIntent().getData();
            new StringBuilder("mimetype=").append(getIntent().getType()).append(" action=")
                    .append(getIntent().getAction());
        } catch (Exception e) {
        }

        if (myData != null && !isAppPrivateFile(myData.getPath())) {
            String filePath = myData.getPath();
            mFileName = FileUtils.getFileName(filePath);
            // The remote path is a fixed top-level folder joined with the local file name, so
            // "/sdcard/movie.bin" is stored there as "movie.bin". run() later opens the file by
            // this same path.
            mRemotePath = "/\u6211\u7684\u8d44\u6e90" + File.separator +
                    mFileName;

            // Built resumable, with mStatusCallback receiving the transfer's status updates.
            TransmitConfig config = new TransmitConfigBuilder().setResumable(true)
                    .setStatusCallback(mStatusCallback).build();

            mTransmiter = new PcsUploadTransmitter(-1, filePath, mRemotePath,
                    mFileName, config, null, null,
                    AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid(),
                    1, null);
            mTransmiter.startTransmit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bt_download_dialog_activity;
    }

    @Override
    protected void initView() {
        mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bt_downloading_animation);
        mAnimation.setInterpolator(new LinearInterpolator());

        mProgressView = (ImageView) findViewById(R.id.bt_loading_progress);
        mDownloadStatus = (TextView) findViewById(R.id.bt_downloading_status_tip);
        mCancelBtn = (Button) findViewById(R.id.bt_btn_cancel);
        mRetryBtn = (Button) findViewById(R.id.bt_btn_retry);
        mRetryBtn.setVisibility(View.GONE);
        changeCancelBtnStyle();
        initListener();
    }

    /**
     * For request code 1000, an OK result whose "key_all_permission_granted" extra is false closes
     * the whole application. Any other result, or missing data, leaves the application running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && data != null
                        && !data.getBooleanExtra("key_all_permission_granted", false)) {
                    closeApplication();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user is passed, together with the same URI, to Navigate, and this dialog
        // then finishes. An exception from that hand-off is ignored, so finish still runs.
        if (!AccountUtils.getInstance().isLogin()) {
            try {
                Navigate.startFromBTDownloadActivity(this, getIntent().getData());
            } catch (Exception e) {
            }
            finish();
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("TOTAL_FILE_REST",
                    "BT_LOCAL_FILE_REST");
            startBTDownload();
        }
        // Runs in both branches, even after finish() has been requested.
        new BatteryOptimizationHelper(this).requestDefaultPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTransmiter == null)
            return;
        // The background runnable starts only when an upload was created.
        new Thread(new BTDownloadRunnable(this)).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        if (!mCache.isEmpty()) {
            runOnUiThread(mCache.remove());
        }
    }

    /**
     * Opens the file through FileOpenHelper, using the name and remote path set in
     * startBTDownload, then closes the dialog. Both fields are null if no upload was started.
     */
    @Override
    public void run() {
        new FileOpenHelper().openBtFile(this, mFileName, mRemotePath);
        finish();
    }
}
