/*
 * Holds per-item info, a batch limit and a task id, and prints errno, taskid and info for logging.
 */
package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.Arrays;

/**
 * <p>文件管理操作（复制、移动、重命名）共用的首包响应模型
 *
 */
public class ManageResponse extends BaseResponse{

	public InfoResponse[] info;

    /**
     * 每次处理的最大条目数
     */
    public int num_limit;

	public long taskid;

    @Override
    public String toString() {
        // info is left out when null, for example "{'errno':0 taskid:7}"; there is no comma
        // between errno and taskid.
        String result = "{'errno':" + errno + " taskid:" + taskid;
        if (info != null) {
            result += ", 'info':" + Arrays.toString(info);
        }
        result += "}";
        return result;
    }
}
