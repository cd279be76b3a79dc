/*
 * Gson model for an overdue notice made of plain text fields, two long times and a picture URL. It
 * also holds two nested ResidentNoticeGroup objects, read from resident_notice and quota.
 * OverdueInfoReturnBean copies only part of it.
 */
package com.baidu.netdisA.account.io.model;

import com.google.gson.annotations.SerializedName;

public class OverdueNotice {
    @SerializedName("title")
    public String title;
    @SerializedName("notice")
    public String notice;
    @SerializedName("msg_type")
    public int msgType;
    @SerializedName("redirect_url")
    public String redirectUrl;
    @SerializedName("redirect_content")
    public String redirectContent;
    @SerializedName("state")
    public String state;
    @SerializedName("msg_time")
    public long msgTime;
    @SerializedName("msg_end_time")
    public long msgEndTime;
    @SerializedName("picture_url")
    public String pictureUrl;
    @SerializedName("resident_notice")
    public ResidentNoticeGroup residentNotice;
    @SerializedName("quota")
    public ResidentNoticeGroup quota;
}
