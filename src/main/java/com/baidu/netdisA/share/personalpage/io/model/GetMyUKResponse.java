/*
 * Gson target carrying a uk string and an int type, matched to the JSON keys "uk" and "type".
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class GetMyUKResponse extends BaseResponse {

    private static final String TAG = "GetMyUKResponse";

    public int type;

    public String uk;


    @Override
    public String toString() {
        return "GetMyUKResponse [type=" + type + ", uk=" + uk + "]";
    }

}
