/*
 * Gson-mapped status response with two flags read from lt_flag and lt_ex_flag, plus the three
 * status values they are compared against.
 */
package com.baidu.netdisA.cloudimage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UInfo extends BaseResponse {
    private static final String TAG = "UInfo";
    /** 查询请求未完成状态 */
    public static final int NOT_FINISH = 0;
    /** 查询请求正在处理中状态 */
    public static final int RUNNING = 1;
    /** 查询请求处理结束状态*/
    public static final int FINISH = 2;
    @SerializedName("lt_flag")
    public int status;

    @SerializedName("lt_ex_flag")
    public int extatus;

    /**
     * 是否为处理结束状态
     * @param status
     */
    public static boolean isFinish(int status) {
    	 // Only the value 2, FINISH, counts as finished; NOT_FINISH and RUNNING both return false.
    	 return FINISH == status;
    }
}
