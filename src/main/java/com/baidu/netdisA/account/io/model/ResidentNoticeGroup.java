/*
 * Gson model that groups three ResidentNoticeItem entries read from resident_pre, resident_current
 * and resident_past. Any missing key leaves its field null.
 */
package com.baidu.netdisA.account.io.model;

import com.google.gson.annotations.SerializedName;

public class ResidentNoticeGroup {
    @SerializedName("resident_pre")
    public ResidentNoticeItem residentPre;
    @SerializedName("resident_current")
    public ResidentNoticeItem residentCurrent;
    @SerializedName("resident_past")
    public ResidentNoticeItem residentPast;
}
