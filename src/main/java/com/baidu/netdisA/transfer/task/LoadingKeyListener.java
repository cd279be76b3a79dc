package com.baidu.netdisA.transfer.task;

/**
 * What the cloud file table already holds at an upload's server path (md5, client mtime and
 * size), read by UploadTaskManager.queryExistingFileInfo and handed to the upload processors.
 */
public class LoadingKeyListener {

    public String fileMd5;

    public long clientMtime;

    public long fileSize;
}
