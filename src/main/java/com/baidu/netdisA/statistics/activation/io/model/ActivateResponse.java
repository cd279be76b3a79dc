/*
 * Response model for an activation call whose toString shows only the inherited errno, e.g.
 * "Response [errno=0]".
 */
package com.baidu.netdisA.statistics.activation.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class ActivateResponse extends BaseResponse{
    private static final String TAG = "ActivateResponse";

    @Override
    public String toString() {
        return "Response [errno=" + errno +"]";
    }
}
