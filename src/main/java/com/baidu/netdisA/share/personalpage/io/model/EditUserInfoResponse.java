/*
 * Parses the reply to a profile edit, adding nothing to what BaseResponse holds.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class EditUserInfoResponse extends BaseResponse {

    private static final String TAG = "EditUserInfoResponse";

    public EditUserInfoResponse() {
        super();
    }

}
