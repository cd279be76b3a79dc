/*
 * Gson model for one resident notice: its text, redirect URL, and start and end times as longs,
 * which stay 0 when absent.
 */
package com.baidu.netdisA.account.io.model;

import com.google.gson.annotations.SerializedName;

public class ResidentNoticeItem {
    @SerializedName("notice")
    public String notice;
    @SerializedName("redirect_url")
    public String redirectUrl;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
}
