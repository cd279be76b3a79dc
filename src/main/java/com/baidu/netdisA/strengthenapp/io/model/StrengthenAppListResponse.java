/*
 * Holds the array of app entries that Gson reads from the JSON key list of a list reply.
 * StrengthenAppListParser rejects the reply when list is null.
 */
package com.baidu.netdisA.strengthenapp.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.Arrays;

/**
 * StrengthenAppListResponse
 */
public class StrengthenAppListResponse extends BaseResponse {

    private static final String TAG = "StrengthenAppListResponse";

    public StrengthenAppInfo[] list;

    @Override
    public String toString() {
        // Arrays.toString prints each entry through StrengthenAppInfo.toString, and prints null
        // when the list is missing.
        return "StrengthenAppListResponse [list=" + Arrays.toString(list) + "]";
    }
}
