/*
 * Runnable that SmsTask.uploadRecord starts on a new thread, carrying the bduss captured at that
 * moment. It queries the PIM client and calls the task's onRecordUploaded only if the current
 * account's bduss still equals the captured one.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.content.Context;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.smsmms.logic.SmsPimClient;

class RecordUploader implements Runnable {
    final SmsTask task;
    final Context context;
    final String bduss;
    final int status;
    final int successCount;
    final int failCount;

    RecordUploader(SmsTask task, Context context, String bduss, int status, int successCount, int failCount) {
        this.task = task;
        this.context = context;
        this.bduss = bduss;
        this.status = status;
        this.successCount = successCount;
        this.failCount = failCount;

    }


    @Override
    public void run() {
        SmsPimClient client = new SmsPimClient(context);
        int cloudCount = client.getCloudSmsCount();
        // 账号未切换时才继续
        if (bduss.equals(AccountUtils.getInstance().getBduss())) {
            int localCount = client.getLocalSmsCount();
            // Reached only when the account is unchanged; this call runs on the worker thread, not
            // the main thread.
            task.onRecordUploaded();
        }

    }
}
