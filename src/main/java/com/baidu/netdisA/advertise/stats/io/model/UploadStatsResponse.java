/*
 * Response model whose public fields Gson fills from the error_code and error_msg JSON keys.
 * toString joins both into one line.
 */
package com.baidu.netdisA.advertise.stats.io.model;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class UploadStatsResponse implements NoProguard
{
    @SerializedName("error_code")
    public int errorCode;
    
    @SerializedName("error_msg")
    public String errorMsg;
    
    @Override
    public String toString()
    {
        return "UploadStatisticsResponse [errorCode =" + errorCode + ", errorMsg =" + errorMsg + "]";
    }
}
