/*
 * Reply to a recycle bin restore request, carrying the taskid returned with it.
 */
package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

/**
 * 回收站恢复接口返回
 *
 */
public class RecycleBinRestoreResponse  extends BaseResponse {
	public long taskid;

	@Override
	public String toString() {
		return "RecycleBinRestoreResponse [taskid=" + taskid + "]";
	}
}
