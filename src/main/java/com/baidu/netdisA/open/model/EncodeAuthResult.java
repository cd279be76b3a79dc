/*
 * Raw auth response whose appInfo holds Base64 text of encrypted JSON; AuthResultParser checks the
 * inherited errno, then decodes and decrypts appInfo into AuthResult.
 */
package com.baidu.netdisA.open.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class EncodeAuthResult extends BaseResponse implements NoProguard{

    private static final String TAG = EncodeAuthResult.class.getSimpleName();
    
    @SerializedName(value = "app_info")
    public String appInfo;
}
