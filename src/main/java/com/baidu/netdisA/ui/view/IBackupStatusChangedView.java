/*
 * Declares the callback a view receives when backup moves between running, ended and failed
 * states.
 */
package com.baidu.netdisA.ui.view;

/**
 * @file IBackupStatusChangedView.java
 * 接受备份状态变化
 */
public interface IBackupStatusChangedView extends IBaseView {

    public enum BackupStatus {
        RUNNING,
        END,
        ERROR
    }

    /**
     * 备份状态发生变化
     *
     * @param status
     */
    public void onBackupStatusChanged(BackupStatus status);
}
