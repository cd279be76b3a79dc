/*
 * Reply model for the user report call; ActivateParser returns its uinfo after a zero errno.
 */
package com.baidu.netdisA.statistics.activation.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.util.NoProguard;

public class ReportUserResponse extends BaseResponse implements NoProguard {
    public String uinfo;
}
