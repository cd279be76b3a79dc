/*
 * Holds the task figures that CallbackParser fills for GET_TASK_INFO; a field stays 0 or false
 * when it is missing or cannot be parsed.
 */
package com.baidu.library;

public class TaskInfo {
	public long fileSize = 0, downloadedSize = 0, p2pDownloadedSize = 0;
	public int httpDownloadSpeed = 0, p2pDownloadSpeed = 0, errorCode = 0;
	public boolean downloadComplete = false;
}
