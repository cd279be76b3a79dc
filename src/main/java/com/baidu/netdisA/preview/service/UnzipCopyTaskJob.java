/*
 * Polls the server for the state of an unzip-copy task that has already been started, and reports
 * that state two ways. After each query it sends an ordered broadcast for the dialog or
 * notification UI, and at the end it sends one callback through the ResultReceiver. doRun first
 * registers local cancel and hide receivers. While the loop runs, these receivers change
 * cancelled3 and displayMode, which is why the flag is volatile. The loop stops on success,
 * failure, a null response or a cancel, and a cancel suppresses the final callback. The finally
 * block resets the flag and unregisters both receivers.
 */
package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.cloudfile.utils.AlarmScheduler;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.io.model.UnzipCopyTaskResponse;
import com.baidu.netdisA.preview.io.model.UnzipTaskFailFileBean;

import java.io.IOException;

public class UnzipCopyTaskJob extends BaseJob {
  // 任务id
  String taskId = null;

  // 任务取消标识
  volatile boolean cancelled3 = false;

  /**
   * Compares the broadcast's id with taskId. That field is set only after registration, so a
   * cancel that arrives before the id is read from the intent is ignored.
   */
  private final BroadcastReceiver cancelReceiver = new UnzipCopyCancelReceiver(this);

  private final BroadcastReceiver hideReceiver = new UnzipCopyHideReceiver(this);
  
  private final Context context;
  private final Intent intent;
  private final ResultReceiver resultReceiver;
  private final String bduss;
  private final String uid;
  
  /**
   * Read from the intent in doRun with a default of 2; type 2 together with a success result
   * schedules a diff alarm.
   */
  private int taskType;
  /**
   * Value 1 routes broadcasts to the dialog action and any other value to the notification action.
   * It starts at 1, and the hide receiver sets it to 2.
   */
  int displayMode;
  public UnzipCopyTaskJob(Context context, Intent intent,
      ResultReceiver resultReceiver, String bduss,
      String uid) {
    super("UnzipCopyTaskJob");
    this.context = context;
    this.intent = intent;
    this.resultReceiver = resultReceiver;
    this.bduss = bduss;
    this.uid = uid;
    displayMode = 1;
  }
  /**
   * Reports a failure with no progress or errno extras; every broadcast from this class carries
   * job type 1.
   */
  private void sendFailedBroadcast(String taskId, String filename, String topath) {
    Intent intent = null;
    if (displayMode == 1) {
      intent = new Intent("com.baidu.netdisA.ACTION_UNZIP_DIALOG_PROGRESS");
    } else {
      intent = new Intent("com.baidu.netdisA.ACTION_UNZIP_NOTIFICATION_PROGRESS");
    }
    intent.putExtra("extra_unzip_task_id", taskId);
    intent.putExtra("extra_unzip_task_status", "failed");
    intent.putExtra("extra_unzip_task_filename", filename);
    intent.putExtra("extra_unzip_task_topath", topath);
    intent.putExtra("extra_unzip_task_type", taskType);
    intent.putExtra("extra_unzip_job_type", 1);
    // An ordered broadcast that is delivered only to receivers holding the app's broadcast
    // permission.
    context.sendOrderedBroadcast(intent, "com.baidu.netdisA.permission.BROADCAST");
  }
  /**
   * Builds the status intent sent after each poll; a null response is sent as status failed with
   * progress 0.
   */
  private void sendProgressBroadcast(String taskId, String filename, String topath, UnzipCopyTaskResponse response) {
    Intent intent = null;
    if (displayMode == 1) {
      intent = new Intent("com.baidu.netdisA.ACTION_UNZIP_DIALOG_PROGRESS");
    } else {
      intent = new Intent("com.baidu.netdisA.ACTION_UNZIP_NOTIFICATION_PROGRESS");
    }
    intent.putExtra("extra_unzip_task_progress", response == null ? 0 : response.progress);
    intent.putExtra("extra_unzip_task_id", taskId);
    intent.putExtra("extra_unzip_task_status", response == null ? "failed" : response.status);
    intent.putExtra("extra_unzip_task_filename", filename);
    intent.putExtra("extra_unzip_task_topath", topath);
    intent.putExtra("extra_unzip_task_type", taskType);
    intent.putExtra("extra_unzip_job_type", 1);
    if (response != null && "success".equals(response.status)
        && response.extra != null) {
      // The success file count is added only when the status is success and extra data is present.
      intent.putExtra("extra_unzip_copy_success_file_size", response.extra.successFileNum);
    }
    int errorCode = 0;
    if (response != null && response.extra != null && response.extra.failList != null
        && response.extra.failList.size() > 0) {
      UnzipTaskFailFileBean unzipTaskFailFileBean = response.extra.failList.get(0);
      if (unzipTaskFailFileBean != null && unzipTaskFailFileBean.errorCode != 0) {
        errorCode = unzipTaskFailFileBean.errorCode;
      }
    }
    // The task-level taskErrno wins when it is nonzero; otherwise the first fail-list entry's code
    // is used. For example, taskErrno 0 with a first entry code of 31 sends 31, and an empty list
    // sends 0.
    if (response != null && response.taskErrno != 0) {
      intent.putExtra("extra_unzip_task_errno", response.taskErrno);
    } else {
      intent.putExtra("extra_unzip_task_errno", errorCode);
    }
    context.sendOrderedBroadcast(intent, "com.baidu.netdisA.permission.BROADCAST");
  }

  @Override
  protected void doRun() {
    // 注册广播接收器
    LocalBroadcastManager.getInstance(context).registerReceiver(
        cancelReceiver, new IntentFilter("com.baidu.netdisA.ACTION_UNZIP_TASK_CANCEL"));
    LocalBroadcastManager.getInstance(context).registerReceiver(
        hideReceiver, new IntentFilter("com.baidu.netdisA.ACTION_UNZIP_TASK_HIDE"));
      
    taskId = intent.getStringExtra("com.baidu.netdisA.extra.UNZIP_TASKID");
    String filename = intent.getStringExtra("com.baidu.netdisA.extra.UNZIP_FILE_NAME");
    String topath = intent.getStringExtra("com.baidu.netdisA.extra.TOPATH");
    taskType = intent.getIntExtra("com.baidu.netdisA.extra.TYPE", 2);
    UnzipCopyTaskResponse response = null;
    PreviewApiClient previewApiClient = new PreviewApiClient();
    try {
      // In milliseconds; the first query waits one second, and later queries wait for the
      // server-supplied interval.
      long queryInterval = 1000;
      // 轮询任务状态，直到成功、失败或被取消
      while (true) {
        // An interrupt only cuts the wait short, and polling goes on.
        try {
          // A zero or negative interval from the server falls back to one second, so every query
          // is preceded by a pause.
          if (queryInterval > 0) {
            Thread.sleep(queryInterval);
          } else {
            Thread.sleep(1000);
          }
        } catch (InterruptedException e) {
        }
        response = previewApiClient.queryCopyTask(bduss, uid,
            taskId);
        // A null reply ends polling with a failure broadcast, and the callback below then sends
        // code 2.
        if (response == null) {
          sendFailedBroadcast(taskId, filename, topath);
          break;
        }
        new StringBuilder("progress =: ").append(response.progress);
        // Terminal states send their last broadcast and leave the loop before the interval or the
        // cancel flag is read.
        if ("success".equals(response.status) ||
            "failed".equals(response.status)) {
          new StringBuilder("status =: ").append(response.status);
          sendProgressBroadcast(taskId, filename, topath, response);
          break;
        }
        
        sendProgressBroadcast(taskId, filename, topath, response);
        // Converts the server's seconds to milliseconds, so 3 becomes 3000.
        queryInterval = response.queryInterval * 1000L;
        // Read only after a broadcast, so a cancel takes effect once the current sleep and query
        // have finished.
        if(cancelled3) {
          break;
        }
      }
      // 任务被取消,则直接返回,不再进行回调
      if (cancelled3) {
        return;
      }

      // Without a receiver only the broadcasts report the outcome, and the finally block still
      // runs.
      if (resultReceiver == null) {
        return;
      }
      
      if (response == null) {
        resultReceiver.send(2, Bundle.EMPTY);
        return;
      }
      Bundle result = new Bundle();
      // The status here is success or failed, because a null response or a cancel has already
      // returned.
      result.putString("com.baidu.netdisA.extra.UNZIP_TASK_STATUS", response.status);
      if ("success".equals(response.status)
          && response.extra != null) {
        result.putInt("com.baidu.netdisA.extra.UNZIP_COPY_SUCCESS_FILE_SIZE", response.extra.successFileNum);
      }
      int errorCode = 0;
      if (response.extra != null && response.extra.failList != null &&
          response.extra.failList.size() > 0) {
        UnzipTaskFailFileBean unzipTaskFailFileBean = response.extra.failList.get(0);
        if (unzipTaskFailFileBean != null && unzipTaskFailFileBean.errorCode != 0) {
          errorCode = unzipTaskFailFileBean.errorCode;
        }
      }
      // Uses the same errno choice as the broadcast: taskErrno when nonzero, otherwise the first
      // failed file's code.
      if (response != null && response.taskErrno != 0) {
        result.putInt("extra_unzip_task_errno", response.taskErrno);
      } else {
        result.putInt("extra_unzip_task_errno", errorCode);
      }
      resultReceiver.send(1, result);
      // Schedules a diff alarm 10 * 1000 ms, that is ten seconds, after a type 2 task succeeds.
      if (taskType == 2
          && "success".equals(response.status)) {
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.scheduleDiffAlarm(10 * 1000l);
      }
    } catch (RemoteException e) {
      // Server errors are sent to the receiver and also broadcast as failed.
      ServiceHelper.sendErrorResult(e, resultReceiver);
      sendFailedBroadcast(taskId, filename, topath);
    } catch (IOException e) {
      ServiceHelper.sendNetworkError(resultReceiver);
      sendFailedBroadcast(taskId, filename, topath);
    } finally {
      // Skipped on cancel, because the cancel receiver has already made this call.
      if(!cancelled3){
        new FileManagerStatus().markSuccess();
      }
      // Cleared even after a cancel, so the flag holds no stale value when the job finishes.
      cancelled3 = false;
      // 在finally里注销广播接收器
      LocalBroadcastManager.getInstance(context).unregisterReceiver(cancelReceiver);
      LocalBroadcastManager.getInstance(context).unregisterReceiver(hideReceiver);
    }
  }

}
