/*
 * Response body that carries a flat list of Advertise objects along with error_code, request_id
 * and error_msg, mapped by SerializedName. A missing error_code leaves errorCode at 0.
 */
package com.baidu.netdisA.advertise.io.model;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAdvertiseInfoResponse implements NoProguard {

    public ArrayList<Advertise> list;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("request_id")
    public String requestId;
    @SerializedName("error_msg")
    public String errorMsg;


    public GetAdvertiseInfoResponse() {
    }

    /**
     * The label reads GetAdvertiseResponse; each absent field prints null with no separator, and
     * the class and the identity hash code close the text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetAdvertiseResponse [");
        sb.append(list != null ? "list=" + list + ", " : "null");
        sb.append("errorCode=" + errorCode + ", ");
        sb.append(requestId != null ? "requestId=" + requestId + ", " : "null");
        sb.append(errorMsg != null ? "errorMsg=" + errorMsg + ", " : "null");
        sb.append(getClass() != null ? "getClass()=" + getClass() + ", " : "null");
        sb.append("hashCode()=" + hashCode() + "]");
        return sb.toString();
    }
}
