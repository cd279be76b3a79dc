/*
 * Response type with no fields of its own, relying entirely on BaseResponse.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class RemoveFollowResponse extends BaseResponse {

    private static final String TAG = "RemoveFollowResponse";

}
