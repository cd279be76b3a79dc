/*
 * Describes one ad: its time window, display and switch times, skip and close flags, named content
 * lists, the bound Action and tracking URLs. It is filled from JSON by SerializedName and moved
 * between components as a Parcelable. writeToParcel and the Parcel constructor walk one fixed
 * order, flattening the Action into three slots and the content map into a Bundle, and
 * AdvertiseCreator rebuilds through that constructor.
 */
package com.baidu.netdisA.advertise.io.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 具体的行为在 {@link Action} 中
 * 
 *
 */
public class Advertise implements Parcelable, NoProguard {

    public String id;
    public String source;
    public String type;
    public long start;
    public long end;
    @SerializedName("flowrate")
    public int flowRate;
    public int skip;      //0:表示不可跳过，1表示可跳过
    @SerializedName("showtime")
    public long showTime; //广告显示时间
    @SerializedName("switchtime")
    public long switchTime;//广告切换时间
    @SerializedName("img_time")
    public long imgTime; //图片广告显示时间
    public int callback;
    public HashMap<String, ArrayList<String>> content;
    public Action action;
    @SerializedName("show_url")
    public ArrayList<String> showUrl;
    public String posId;    //与该广告绑定的广告位id
    @SerializedName("dsp_name")
    public String dspName;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("channel_show")
    public String channelShow;
    @SerializedName("channel_click")
    public String channelClick;
    public int close; // 0：不可关闭，1：可关闭
    @SerializedName("ad_warn")
    public String adWarn; //广告警告
    public String version; // 版本号

    public Advertise() {

    }

    public Advertise(Parcel in) {
        id = in.readString();
        source = in.readString();
        type = in.readString();
        start = in.readLong();
        end = in.readLong();
        flowRate = in.readInt();
        skip = in.readInt();
        showTime = in.readLong();
        switchTime = in.readLong();
        imgTime = in.readLong();
        callback = in.readInt();
        // content travels as a Bundle of string lists; a Bundle is always written, so after a
        // round trip a null content comes back as an empty map rather than null.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        if (bundle != null) {
            this.content = new HashMap<String, ArrayList<String>>();
            for (String key : bundle.keySet()) {
                content.put(key, bundle.getStringArrayList(key));
            }
        }
        // action 按字段写入，读取顺序与 writeToParcel 一致
        String actionType = in.readString();
        String actionValue = in.readString();
        ActionParam actionParam = in.readParcelable(ActionParam.class.getClassLoader());
        // An Action is rebuilt only when one of its three slots is set, so a missing Action,
        // written as three nulls, stays null; mClickable is not carried and is recreated on the
        // next click.
        if (actionType != null || actionValue != null || actionParam != null) {
            action = new Action();
            action.type = actionType;
            action.action = actionValue;
            action.param = actionParam;
        }
        // readStringList needs an existing list, so showUrl is never null after reading.
        showUrl = new ArrayList<String>();
        in.readStringList(showUrl);
        dspName = in.readString();
        channelId = in.readString();
        channelShow = in.readString();
        channelClick = in.readString();
        close = in.readInt();
        adWarn = in.readString();
    }

    /**
     * Creates an ad bound only to a placement id; every other field keeps its default.
     */
    public Advertise(String posId) {
        this.posId = posId;
    }

    /**
     * True only for close == 1; 0 and any other value, such as 2, mean the ad cannot be closed.
     */
    public boolean canClose() {
        return close == 1;
    }

    public boolean canSkip() {
        return this.skip == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 验证该广告是否在有效期内
     */
    public boolean isValid() {
        // The server time divided by 1000 is compared directly with start and end, so both must be
        // on that scale; an end of 0 means no upper bound.
        long currentTime = ServerTimeSync.getCurrentTime() / 1000;
        // Worked case: with the divided time at 1500, start 1000 with end 0 is valid, end 1500 is
        // not because the end itself is excluded, and start 1600 is not valid yet.
        return (this.start <= currentTime && (this.end == 0 || this.end > currentTime));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Advertise [");
        sb.append(id != null ? "id=" + id + ", " : "");
        sb.append(source != null ? "source=" + source + ", " : "");
        sb.append(type != null ? "type=" + type + "," : "");
        sb.append("start=" + start + ", end=" + end + ",");
        sb.append(version != null? "version=" + version + ", " : "");
        sb.append("flowRate=" + flowRate + ", skip=" + skip + ", showtime=" + showTime + ", switchtime=" + switchTime + ", imgTime=" + imgTime + ", callback=" + callback + ", ");
        sb.append(content != null ? "content=" + content.toString() + ", " : "");
        sb.append(action != null ? ", action=" + action.toString() : "");
        sb.append(showUrl != null ? ", showUrl=" + showUrl.toString() : "");
        sb.append(posId != null ? ", posId=" + posId : "");
        sb.append(dspName != null ? ", dspName=" + dspName : "");
        sb.append(channelId != null ? ", channelId=" + channelId : "");
        sb.append(channelShow != null ? ", channelShow=" + channelShow : "");
        sb.append(channelClick != null ? ", channelClick=" + channelClick : "");
        sb.append(", close=" + close);
        sb.append(adWarn != null ? ", adWarn=" + adWarn : "");
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(source);
        dest.writeString(type);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(flowRate);
        dest.writeInt(skip);
        dest.writeLong(showTime);
        dest.writeLong(switchTime);
        dest.writeLong(imgTime);
        dest.writeInt(callback);
        // An empty Bundle is written even when content is null or empty, keeping the slot the
        // reader expects.
        Bundle bundle = new Bundle();
        if (this.content != null && !this.content.isEmpty()) {
            for (Map.Entry<String, ArrayList<String>> entry : this.content.entrySet()) {
                bundle.putStringArrayList(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(bundle);
        // The Action is flattened into type, action and param; when it is absent, three nulls fill
        // the same slots so later fields stay aligned.
        if (action != null) {
            dest.writeString(action.type);
            dest.writeString(action.action);
            dest.writeParcelable(action.param, flags);
        } else {
            dest.writeString(null);
            dest.writeString(null);
            dest.writeString(null);
        }
        // From here the order must match the constructor: showUrl, dspName, the channel fields,
        // close and adWarn.
        dest.writeStringList(showUrl);
        dest.writeString(dspName);
        dest.writeString(channelId);
        dest.writeString(channelShow);
        dest.writeString(channelClick);
        dest.writeInt(close);
        dest.writeString(adWarn);
    }

    public static final Creator<Advertise> CREATOR = new AdvertiseCreator();
}
