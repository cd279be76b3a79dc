/*
 * Waits after a cloud-file diff until the local file table holds non-directory rows under the
 * target path, then reports success or failure. doRun registers the cancel and hide receivers,
 * reads the task extras into fields, and starts CloudFileOperator.diff with diffResultReceiver.
 * That receiver drives the rest: it calls hasDiffData, sendProgressBroadcast, finishIfTimedOut and
 * unregisterReceivers, and reposts pollRunnable while no data is found. It reads the
 * package-private fields directly and stops once running is true.
 */
package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;

import java.util.ArrayList;

public class UnzipFileDiffTaskJob extends BaseJob {
    final Context context;
    private final Intent intent;
    final ResultReceiver resultReceiver;
    private final String bduss;
    /**
     * Set in the constructor, so the one-minute limit in finishIfTimedOut counts from job
     * creation, including any time spent queued before doRun.
     */
    private long startTime = 0;
    /**
     * Row count from the latest non-type-5 hasDiffData query that found rows; finishIfTimedOut
     * uses it to choose success or failure.
     */
    private int diffCount = 0;
    private int type;
    String topPath;
    String unzipFileName;
    private ArrayList<String> subPaths;
    volatile boolean running = false;
    int broadcastType;
    final DiffResultReceiver diffResultReceiver ;
    final Runnable pollRunnable;
    private int copySuccessFileSize;


    public UnzipFileDiffTaskJob(Context context, Intent intent, ResultReceiver resultReceiver, String bduss) {
        super("UnzipDownloadTaskJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.bduss = bduss;
        startTime = System.currentTimeMillis();
        diffResultReceiver = new DiffResultReceiver(this, new Handler(Looper.getMainLooper()));
        pollRunnable = new UnzipFileDiffNotifier(this);
    }

    private final BroadcastReceiver cancelReceiver = new UnzipFileDiffCancelReceiver(this);

    private final BroadcastReceiver hideReceiver = new UnzipFileDiffHideReceiver(this);

    @Override
    protected void doRun() {

        // Registered at the start of doRun; each path in DiffResultReceiver that ends the job
        // removes both through unregisterReceivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(cancelReceiver, new IntentFilter("com.baidu.netdisA.ACTION_UNZIP_TASK_CANCEL"));
        LocalBroadcastManager.getInstance(context).registerReceiver(hideReceiver, new IntentFilter("com.baidu.netdisA.ACTION_UNZIP_TASK_HIDE"));

        // 解析参数
        broadcastType = intent.getIntExtra("com.baidu.netdisA.extra.UNZIP_TASK_BROADCAST_TYPE", 1);

        topPath = intent.getStringExtra("com.baidu.netdisA.extra.TOPATH");
        unzipFileName = intent.getStringExtra("com.baidu.netdisA.extra.UNZIP_FILE_NAME");
        type = intent.getIntExtra("com.baidu.netdisA.extra.TYPE", 4);
        subPaths = intent.getStringArrayListExtra("com.baidu.netdisA.extra.SUBPATH");
        copySuccessFileSize = intent.getIntExtra("com.baidu.netdisA.extra.UNZIP_COPY_SUCCESS_FILE_SIZE", -1);
        new StringBuilder("UnzipDownloadTaskJob get mCopySuccessFileSize: ").append(copySuccessFileSize);

        // Started last, once every field that hasDiffData and the broadcasts read has been set;
        // the diff reports to diffResultReceiver.
        CloudFileOperator.diff(context, diffResultReceiver);
    }

    final void sendProgressBroadcast(String unzipFileName, String topPath, String status) {
        Intent broadcastIntent = null;
        if(broadcastType == 1) {
            broadcastIntent = new Intent("com.baidu.netdisA.ACTION_UNZIP_DIALOG_PROGRESS");
        } else {
            broadcastIntent = new Intent("com.baidu.netdisA.ACTION_UNZIP_NOTIFICATION_PROGRESS");
        }
        broadcastIntent.putExtra("extra_unzip_task_filename", unzipFileName);
        broadcastIntent.putExtra("extra_unzip_task_topath", topPath);
        broadcastIntent.putExtra("extra_unzip_task_type", type);
        broadcastIntent.putExtra("extra_unzip_task_status", status);
        broadcastIntent.putExtra("extra_unzip_job_type", 2);
        // Sent as an ordered broadcast, delivered only to receivers holding the app's broadcast
        // permission; extra_unzip_job_type is always 2 for this job.
        context.sendOrderedBroadcast(broadcastIntent, "com.baidu.netdisA.permission.BROADCAST");
    }

    final boolean hasDiffData() {
        StringBuilder selection = new StringBuilder();
        String arg = "";
        // Type 5 matches one file exactly: topPath "/docs" plus subPaths[0] "/a.txt" gives
        // server_path = "/docs/a.txt". This runs before the try, so type 5 needs a non-empty
        // subPaths.
        if(type == 5){
            selection.append("isdir=0 AND ").append("server_path=?");
            arg = topPath + subPaths.get(0);
        }else{
            // Other types match any file under topPath. escapeLike pairs with the ESCAPE '\\'
            // clause, and "/%" matches every deeper path, so "/docs" becomes "/docs/%".
            selection.append("isdir=0 AND ").append("server_path LIKE ? ESCAPE '\\'");
            arg = SelectionBuilder.escapeLike(String.valueOf(topPath)) + "/" + "%";
        }
        new StringBuilder("hasDiffData::selection = ").append(selection.toString()).append(" arg: ").append(arg);

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Queries the table of the account signed in now, read from AccountUtils, not the
            // bduss this job was created with.
            final String currentBduss = AccountUtils.getInstance().getBduss();
            cursor = resolver.query(CloudFiles.buildFilesUri(currentBduss), CloudFileContract.Query.PROJECTION, selection.toString(), new String[] { arg }, null);
            if(cursor == null || cursor.getCount() == 0) {
                return false;
            }

            new StringBuilder("cursor.getCount(): ").append(cursor.getCount()).append(" mCopySuccessFileSize: ").append(copySuccessFileSize);
            // Type 5 succeeds on any matching row and never sets diffCount, so a type-5 timeout
            // always reports failure.
            if(type == 5) {
                return true;
            }
            diffCount = cursor.getCount();
            // A positive success size must be reached: with size 3, two rows return false and
            // polling goes on, while three or more return true. A size of 0 or -1 accepts any row.
            if(copySuccessFileSize > 0) {
                if(diffCount < copySuccessFileSize) {
                    return false;
                } else {
                    return true;
                }

            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if(cursor != null)
                cursor.close();
        }
    }

    final void unregisterReceivers() {
        // Once the receivers are gone the job is over, so no further poll may be scheduled.
        running = true;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cancelReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(hideReceiver);
    }

    /**
     * Example: a job created at 1,000,000 ms that gets a result at 1,060,001 ms is 60,001 ms old,
     * so it ends here. This method only reports; the caller does the unregistering.
     */
    final boolean finishIfTimedOut() {
        long current = System.currentTimeMillis();
        boolean result = false;
        // stop waiting for diff data once a minute has passed since the job was created
        if(current - startTime > 60000L) {
            result = true;
            // diffCount > 0 means some earlier query found rows without reaching the success size;
            // that is reported as success with code 1. If no rows were ever counted, it sends
            // failed and code 2.
            if(diffCount > 0) {
                sendProgressBroadcast(unzipFileName, topPath, "success");
                if(resultReceiver != null)
                    resultReceiver.send(1, Bundle.EMPTY);
            } else {
                sendProgressBroadcast(unzipFileName, topPath, "failed");
                if(resultReceiver != null)
                    resultReceiver.send(2, Bundle.EMPTY);
            }
        }
        return result;
    }
}
