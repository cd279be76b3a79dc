/*
 * Gson-mapped reply holding an error code, an error message, a request id and a nested purchase
 * object, each bound to its JSON key by SerializedName.
 */
package com.baidu.netdisA.payment.viporder.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class GetOrderInfoResponse extends BaseResponse implements NoProguard {
    private static final String TAG = "GetOrderInfoResponse";

    @SerializedName("error_code")
    public int mErrorCode;

    @SerializedName("error_msg")
    public String mErrorMsg;

    @SerializedName("request_id")
    public long mRequestID;

    @SerializedName("purchase")
    public PurchaseInfoBean mPurchaseInfo;

    /**
     * Prints the error code, the message and the purchase object, but not the request id. The
     * purchase part relies on PurchaseInfoBean's own toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{error_code:").append(mErrorCode).append(" ");
        sb.append("error_msg:").append(mErrorMsg).append(" ");
        sb.append("GetOrderInfoResponse[");
        sb.append("mPurchaseInfo=").append(mPurchaseInfo);
        sb.append("] ").append("}");

        return sb.toString();
    }
}
