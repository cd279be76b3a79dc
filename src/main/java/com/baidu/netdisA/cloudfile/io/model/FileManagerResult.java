/*
 * Bundles a task id, an error number and a batch limit with either per-item responses or a list of
 * paths, depending on which constructor is used.
 */
package com.baidu.netdisA.cloudfile.io.model;

import java.util.ArrayList;

public class FileManagerResult {
	private static final String TAG = "FileManagerResult";

    public long taskId;
    public int errno;
    public ArrayList<String> paths;
    public ArrayList<InfoResponse> responses;
    /**
	 * 此文件管理操作（复制、移动、重命名）一次最多可以处理多少条。
	 * 如果当前请求的条数超过这个限制的数量，就按照此数量分批次请求
	 */
	public int numLimit;

    /**
     * Leaves paths null, while the other constructor leaves responses null, so a reader must check
     * which of the two lists is set.
     */
    public FileManagerResult(long taskId, int errno, int numLimit, ArrayList<InfoResponse> responses) {
        this.taskId = taskId;
        this.responses = responses;
        this.errno = errno;
		this.numLimit = numLimit;
    }

    public FileManagerResult(long taskId, ArrayList<String> pathList, int errno, int numLimit) {
        this.taskId = taskId;
        this.paths = pathList;
        this.errno = errno;
		this.numLimit = numLimit;
    }


}
