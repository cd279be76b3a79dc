/*
 * Declares a response type that adds no fields to BaseResponse, only a class-name log tag.
 */
package com.baidu.netdisA.safebox.network.mode;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class InitSafeBoxResponse extends BaseResponse {

    private static final String TAG = InitSafeBoxResponse.class.getSimpleName();

    public InitSafeBoxResponse() {

    }
}
