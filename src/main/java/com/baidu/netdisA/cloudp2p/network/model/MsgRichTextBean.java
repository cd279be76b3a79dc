/*
 * Rich content of a chat message: title, description, link, thumbnail, source id and a reserve
 * string. Gson maps these from JSON, and they are parceled as six strings. mCopyLink has no JSON
 * key and is filled by the five-argument constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 消息内容实体
 * 
 */
public class MsgRichTextBean implements Parcelable {
    private static final String TAG = MsgRichTextBean.class.getSimpleName();

    // 标题
    @SerializedName("title")
    public String mTitle;

    // 消息描述
    @SerializedName("desc")
    public String mContent;

    // 链接地址
    @SerializedName("url")
    public String mUrl;

    // 缩略图路径
    @SerializedName("thumbnail")
    public String mThumbUrl;

    // 存放分享路径
    public String mCopyLink;

    // 来源消息
    @SerializedName("from_id")
    public String mFromId = "";

    // 保留字段
    @SerializedName("reserve")
    public String mReserve = "";

    public MsgRichTextBean() {};

    /**
     * Leaves mFromId and mReserve at their initial values. copyLink fills mCopyLink, the one field
     * with no JSON key.
     */
    public MsgRichTextBean(String title, String desc, String url, String thumbUrl, String copyLink) {
        mTitle = title;
        mContent = desc;
        mUrl = url;
        mThumbUrl = thumbUrl;
        mCopyLink = copyLink;
    }

    /**
     * Reads the six strings in writeToParcel's order. A null written there reads back as null,
     * replacing the initial values of mFromId and mReserve.
     */
    public MsgRichTextBean(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mUrl = in.readString();
        mThumbUrl = in.readString();
        mFromId = in.readString();
        mReserve = in.readString();
    }

    public static final Parcelable.Creator<MsgRichTextBean> CREATOR = new MsgRichTextBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mUrl);
        dest.writeString(mThumbUrl);
        dest.writeString(mFromId);
        dest.writeString(mReserve);
    }
}
