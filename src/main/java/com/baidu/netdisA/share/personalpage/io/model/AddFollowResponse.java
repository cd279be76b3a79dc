/*
 * Parses the reply to a follow request, adding no fields of its own to BaseResponse.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

/**
 * 加关注接口解析类
 */
public class AddFollowResponse extends BaseResponse {

    private static final String TAG = "AddFollowResponse";

    public AddFollowResponse() {
        super();
    }
}
