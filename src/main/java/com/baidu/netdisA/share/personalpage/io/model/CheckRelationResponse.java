/*
 * Parses a relation-check reply, adding a single integer type to the inherited BaseResponse.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class CheckRelationResponse extends BaseResponse {
    private static final String TAG = "CheckRelationResponse";

    public int type;
}
