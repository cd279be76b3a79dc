/*
 * Reports whether each of four transfer task kinds is active, for NetworkChangeHandler's branch
 * decisions.
 */
package com.baidu.netdisA.service;

interface TaskActivityChecker {
    boolean isDownloadTaskActive();

    boolean isUploadTaskActive();

    boolean isMessageUploadTaskActive();

    boolean isAppDownloadTaskActive();
}
