/*
 * Gson-filled response that maps JSON activity_code to exerciseId, on top of the inherited
 * BaseResponse fields.
 */
package com.baidu.netdisA.account.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ExerciseWhenPrivilegeChangedResponse extends BaseResponse {
    @SerializedName("activity_code")
    public int exerciseId;
    private static final String TAG = "ExerciseWhenPrivilegeChangedResponse";
}
