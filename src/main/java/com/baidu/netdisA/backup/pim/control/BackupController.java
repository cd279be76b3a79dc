/*
 * Forwards backup lifecycle calls to a new AddressBackupSubject each time. It also tracks a
 * running flag that start sets and stop clears. The flag is static, so it stays visible across the
 * fresh BackupController instances that callers such as BackupMessageHandler create.
 */
package com.baidu.netdisA.backup.pim.control;

import com.baidu.netdisA.backup.pim.logic.AddressBackupSubject;

/**
 * 备份控制器
 */
public class BackupController {

    private static boolean running;

    /**
     * 停止备份
     */
    public synchronized void stop(boolean runAgain) {
        running = false;
        AddressBackupSubject backupSubject = new AddressBackupSubject();
        // runAgain is passed straight through to finishBackup.
        backupSubject.finishBackup(runAgain);
    }

    /**
     * 判断是否在运行中
     */
    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * 开始备份
     */
    public synchronized void start() {
        running = true;
        AddressBackupSubject backupSubject = new AddressBackupSubject();
        backupSubject.startBackup();
    }

    /**
     * 暂停备份
     */
    public synchronized void pause() {
        AddressBackupSubject backupSubject = new AddressBackupSubject();
        // pause forwards to notifyCancelled, and cancel below forwards to notifyPaused. Neither
        // one changes the running flag.
        backupSubject.notifyCancelled();
    }

    /**
     * 继续备份
     */
    public synchronized void resume() {
        AddressBackupSubject backupSubject = new AddressBackupSubject();
        backupSubject.notifyResumed();
    }

    /**
     * 取消备份
     */
    public synchronized void cancel() {
        AddressBackupSubject backupSubject = new AddressBackupSubject();
        backupSubject.notifyPaused();
    }
}
