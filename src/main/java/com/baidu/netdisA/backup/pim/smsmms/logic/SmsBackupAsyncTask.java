/*
 * Counts local SMS off the main thread, then back on the main thread either reports that there is
 * nothing to back up or starts the backup. The backup runs on the owning SmsBackupTask's client,
 * and that task receives the PIM callbacks.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;

/**
 * 后台统计本地短信数量，有短信时开始备份
 */
class SmsBackupAsyncTask extends BaseAsyncTask {

    final SmsBackupTask owner;
    final boolean accountReady;

    SmsBackupAsyncTask(SmsBackupTask task, boolean ready) {
        owner = task;
        accountReady = ready;
    }

    /**
     * When the account was not ready at launch, the owner's client is built and configured here,
     * on the background thread, before counting.
     */
    protected Integer prepareAndCountSms() {
        if(!accountReady) {
            owner.client = new SmsPimClient(owner.context);
            owner.client.prepareBackupConfig(true, false);
        }
        return owner.client.getLocalSmsCount();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return prepareAndCountSms();
    }

    protected void handleResult(Integer result) {
        if(result == 0) {
            //没有要备份的短信
            owner.receiver.send(103, null);
        } else {
            // This check runs only after counting, so a cancel issued while the count ran stops
            // the backup from starting.
            if (owner.cancelled) {
                //任务已取消，不再启动备份
                return;
            }
            SmsBackupConfig.saveChoices(true, false);
            owner.client.startBackup(owner);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }
}
