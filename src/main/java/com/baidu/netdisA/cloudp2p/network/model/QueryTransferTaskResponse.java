/*
 * Gson target extending BaseResponse with a task error number and a status that is kept as a
 * string, not as a number.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class QueryTransferTaskResponse extends BaseResponse {

    private static final String TAG = QueryTransferTaskResponse.class
            .getSimpleName();
    
    @SerializedName("task_errno")
    public int taskErrno;
    
    @SerializedName("status")
    public String status;
    
    
}
