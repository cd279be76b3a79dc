package com.baidu.netdisA.ui.cloudfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;

/**
 * Shows the progress of a running file manager task (move, delete, unzip) while its progress
 * broadcasts arrive, and the failures when it ends. OK hides it and goes on in a notification.
 */
public class FileManagerProgressActivity extends BaseActivity {

    /**
     * Last percentage received.
     */
    int mProgress;

    TextView mProgressText;

    /**
     * extra_file_manager_task_type of the task shown (0 move, 1 delete, ...).
     */
    int mTaskType;

    private ProgressBroadcastReceiver mReceiver;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTaskType = getIntent().getIntExtra("extra_file_manager_task_type", -1);
        mProgress = getIntent().getIntExtra("extra_file_manager_progress", 0);

        mProgressText = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mProgressText.setPadding(padding, padding, padding, padding);
        mProgressText.setText(new StringBuilder().append(mProgress).append("%"));

        final ProgressDialogListener listener = new ProgressDialogListener(this);
        mDialog = new AlertDialog.Builder(this)
                .setTitle(mTaskType == 0 ? R.string.manager_copying : R.string.manager_unzipping)
                .setView(mProgressText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOkBtnClick();
                    }
                })
                .setCancelable(false)
                .create();
        mDialog.show();

        // Ahead of the manifest receiver, which only shows notifications for tasks no screen shows.
        mReceiver = new ProgressBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("com.baidu.netdisA.ACTION_FILE_MANAGER_PROGRESS");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
