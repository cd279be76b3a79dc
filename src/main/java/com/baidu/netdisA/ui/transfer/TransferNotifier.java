/*
 * Receives transfer statistics through onTransferNotification and decides whether the upload or
 * download list is still running or has finished. A running list becomes a progress title and
 * text, and a finished list becomes a success and failure summary. Either one is packed into a
 * Message and posted to NotificationMessageHandler, which shows it. progressText and
 * lastUpdateTime carry the throttled size text from one progress call to the next and are cleared
 * after a summary is sent.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.transfer.task.notification.OnTransferNotificationListener;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

import java.text.MessageFormat;
import java.util.List;

/**
 * 负责转移进度或结果通知.
 */
public class TransferNotifier implements OnTransferNotificationListener {
    /**
     * Every message built here goes to this one handler, which gets this notifier back as its
     * host.
     */
    private final Handler handler = new NotificationMessageHandler(this);

    /**
     * The last formatted size text, reused between refreshes and set back to null after a
     * completion.
     */
    private String progressText;

    /**
     * Time in milliseconds of the last size-text refresh; 0 forces a refresh on the next progress
     * call.
     */
    private long lastUpdateTime;

    /**
     * listType 0 maps to code 1003 with the upload list name, and 1 maps to 1004 with the download
     * list name. Any other type sends nothing and leaves the progress state unchanged.
     */
    private void notifyCompletion(int listType, int successTasks,
                                  int failedTasks, List<String> failedTaskNames) {
        Context appContext = BaseApplication.getAppContext();

        int messageType;
        String listName;

        if (listType == 0) {
            messageType = 1003;
            listName = appContext.getString(R.string.transfer_notify_upload_list);
        } else if (listType == 1) {
            messageType = 1004;
            listName = appContext.getString(R.string.transfer_notify_download_list);
        } else {
            return;
        }

        MessageFormat.format("Task list type:{0}, Success count:{1}, Failed count:{2}",
            listType, successTasks, failedTasks);

        String messageText;

        // The counts pick the pattern: 0 and 0 give empty text, 0 successes the all-failed
        // pattern, 0 failures the all-success pattern, and anything else the mixed one. For
        // example, 3 successes and 2 failures format the mixed pattern with the list name, 3 and
        // 2.
        if (successTasks == 0 && failedTasks == 0) {
            messageText = "";
        } else if (successTasks == 0) {
            String pattern = appContext.getString(R.string.transfer_notify_all_failed);
            messageText = MessageFormat.format(pattern, listName, failedTasks);
        } else if (failedTasks == 0) {
            String pattern = appContext.getString(R.string.transfer_notify_all_success);
            messageText = MessageFormat.format(pattern, listName, successTasks);
        } else {
            String pattern = appContext.getString(R.string.transfer_notify_mixed);
            messageText = MessageFormat.format(pattern, listName, successTasks, failedTasks);
        }

        // PushTransferPolicy checks the failed task names, and its answer travels as the
        // show_security_scan flag.
        sendTextMessage(messageType, messageText, failedTasks,
                new PushTransferPolicy().containsAllowedItem(failedTaskNames));

        // 重置状态.
        lastUpdateTime = 0L;
        progressText = null;
    }

    /**
     * Codes mirror notifyCompletion: type 0 gives 1001 for uploads and type 1 gives 1002 for
     * downloads.
     */
    private void notifyProgress(int listType, long totalBytes,
                                double totalMBPS, int gettingTasks, int waitingTasks,
                                int leftTasks, boolean showHighFrequencyAlert) {
        Context appContext = BaseApplication.getAppContext();

        int messageType;
        String listName;

        if (listType == 0) {
            messageType = 1001;
            listName = appContext.getString(R.string.transfer_notify_upload_list);
        } else if (listType == 1) {
            messageType = 1002;
            listName = appContext.getString(R.string.transfer_notify_download_list);
        } else {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // The size text is rebuilt at most once per second. After a refresh at 5000 ms, a call at
        // 5600 reuses the old text and a call at 6100 rebuilds it, since 1100 > 1000.
        if (currentTime - lastUpdateTime > 1000) {
            lastUpdateTime = currentTime;

            progressText = MessageFormat.format(appContext
                    .getString(R.string.transfer_progress_size),
                    FileSizeFormatter.formatFileSize(totalBytes));
        }

        String speedText = BaseApplication.getAppContext()
                .getString(R.string.transfer_speed);
        // Speed is shown with one decimal, so 2.36 becomes "2.4".
        speedText = MessageFormat.format(speedText,
                String.format("%.1f", totalMBPS));

        String pattern;
        String messageTitle;
        String messageText;

        // The single-task title is used only for exactly one running task with nothing waiting.
        // Otherwise the title counts running plus waiting tasks, so 2 running and 3 waiting show
        // 5.
        if (gettingTasks == 1 && waitingTasks == 0 && leftTasks == 0) {
            pattern = appContext.getString(R.string.transfer_notify_running_one);
            messageTitle = MessageFormat.format(pattern, listName, speedText);
        } else {
            pattern = appContext.getString(R.string.transfer_notify_running_many);
            messageTitle = MessageFormat.format(pattern, listName, gettingTasks + waitingTasks, speedText);
        }

        pattern = appContext.getString(R.string.transfer_notify_progress);
        messageText = MessageFormat.format(pattern, progressText);

        sendTitledMessage(messageType, messageTitle, messageText,
                showHighFrequencyAlert);
    }

    private void sendTextMessage(int messageType, String text,
                                 int failedCount, boolean allowPush) {
        Message msg = new Message();
        msg.what = messageType;

        Bundle data = new Bundle();
        data.putString("content_text", text);
        data.putInt("failed_count", failedCount);
        data.putBoolean("show_security_scan", allowPush);

        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void sendTitledMessage(int messageType, String title, String text,
                                   boolean showHighFrequencyAlert) {
        Message msg = new Message();
        msg.what = messageType;

        Bundle data = new Bundle();
        data.putString("content_title", title);
        data.putString("content_text", text);
        data.putBoolean("show_increase_icon", showHighFrequencyAlert);

        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * True when there is no connection at all, or when Wi-Fi-only downloading is set and Wi-Fi is
     * not connected. The setting is checked for upload lists too.
     */
    private boolean isNetworkUnavailable() {
        return !NetWorkUtils.isConnected(BaseApplication.getAppContext())
                || (DownloadWifiSettings.isDownloadOnWifiOnly()
                && !NetWorkUtils.isWifiConnected(BaseApplication.getAppContext()));
    }

    @Override
    public boolean onTransferNotification(long totalBytes, double totalMBPS,
                             int gettingTasks, int waitingTasks,
                             int successTasks, int failedTasks,
                             int listType, boolean showHighFrequencyAlert,
                             List<String> failedTaskNames) {
        // An unusable network counts as finished, so a summary is sent even while tasks are still
        // queued. The flow alert flag is then reset.
        if (isNetworkUnavailable() || (waitingTasks == 0 && gettingTasks == 0)) {
            notifyCompletion(listType, successTasks, failedTasks, failedTaskNames);
            FlowAlertDialogManager.getInstance().resetFlowAlertShown();
            return true;
        } else {
            // Tasks besides the current one: 1 running and 2 waiting give 2.
            int leftTasks = gettingTasks + waitingTasks - 1;
            notifyProgress(listType, totalBytes, totalMBPS, gettingTasks,
                    waitingTasks, leftTasks, showHighFrequencyAlert);
            return false;
        }
    }
}
