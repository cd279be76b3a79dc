/*
 * Turns the messages TransferNotifier posts into system notifications. Each message carries its
 * strings, count and flags in a Bundle under fixed keys, and its what code picks the notification:
 * 1001 and 1002 show upload and download progress, and 1003 and 1004 show upload and download
 * completion summaries. Nothing is shown while AccountUtils returns an empty getBduss() value.
 */
package com.baidu.netdisA.ui.transfer;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.util.NotificationHelper;

class NotificationMessageHandler extends WeakRefHandler<TransferNotifier> {

    public NotificationMessageHandler(TransferNotifier host) {
        super(host);
    }

    @Override
    protected void handleTargetMessage(TransferNotifier host, Message msg) {
        // The account check runs before the null checks, so while there is no getBduss() value
        // every message is dropped.
        if (TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
            return;
        } else if (host == null || msg == null) {
            return;
        }

        // Used when the message has no Bundle: empty strings, a zero count and both flags false.
        String messageTitle = "";
        String messageText = "";
        int failedCount = 0;
        boolean showHighFrequencyAlert = false;
        boolean allowPush = false;

        Bundle data = msg.getData();
        if (data != null) {
            // These keys must match the ones TransferNotifier.sendTextMessage and
            // sendTitledMessage write. A missing key gives null for a string, 0 for the int and
            // false for a boolean. allowPush is read from the show_security_scan key.
            messageTitle = data.getString("content_title");
            messageText = data.getString("content_text");
            failedCount = data.getInt("failed_count");
            showHighFrequencyAlert = data.getBoolean("show_increase_icon");
            allowPush = data.getBoolean("show_security_scan");
        }

        try {
            switch (msg.what) {
                case 1001:
                    // Progress notifications are skipped when the text is null or empty.
                    if (!TextUtils.isEmpty(messageText)) {
                        try {
                            NotificationHelper.showTransferInProgressNotification(
                                    BaseApplication.getAppContext(),
                                    messageTitle, messageText);
                        } catch (NullPointerException e) {
                            e.getMessage();
                        }
                    }
                    break;
                case 1002:
                    if (!TextUtils.isEmpty(messageText)) {
                        try {
                            NotificationHelper.showSpeedUpNotification(
                                    BaseApplication.getAppContext(),
                                    messageTitle, messageText, showHighFrequencyAlert);
                        } catch (NullPointerException e) {
                            e.getMessage();
                        }
                    }
                    break;
                case 1003:
                    // The completion cases do not check for empty text, so the empty summary built
                    // for zero tasks is still passed on. The upload summary is held back while
                    // NotificationHelper reports the flow alert as shown.
                    if (!NotificationHelper.isFlowAlertShown()) {
                        try {
                            NotificationHelper.showTransferNotification(BaseApplication.getAppContext(),
                                    messageText, failedCount);
                        } catch (NullPointerException e) {
                            e.getMessage();
                        }
                    }
                    break;
                case 1004:
                    // The download summary is held back while NotificationHelper reports a
                    // transfer notification as active.
                    if (!NotificationHelper.isTransferNotifying()) {
                        try {
                            NotificationHelper.showDownloadNotification(BaseApplication.getAppContext(),
                                    messageText, failedCount, allowPush);
                        } catch (NullPointerException e) {
                            e.getMessage();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (SecurityException e) {
        }
    }
}
