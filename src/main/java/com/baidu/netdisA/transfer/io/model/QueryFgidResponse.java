/*
 * Adds an fgid string to BaseResponse; QueryFgidParser returns only this field.
 */
package com.baidu.netdisA.transfer.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class QueryFgidResponse extends BaseResponse{

    public String fgid;

}
