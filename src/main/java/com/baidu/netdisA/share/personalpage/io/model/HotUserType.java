/*
 * One hot user category, parsed by Gson and passed between components as a Parcelable. JSON
 * "type_name" fills name and "type" fills category, while count has no annotation and uses its own
 * key. writeToParcel and the Parcel constructor both use the order name, category, count.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class 热门用户类别
 * @see com.baidu.netdisA.share.personalpage.io.model.GetHotUserTypeResponse
 */
public class HotUserType implements Parcelable {

    private static final String TAG = "HotUserType";

    @SerializedName("type_name")
    public String name;

    /**
     * Integer code for the category, taken from the JSON key "type" rather than a key named
     * "category".
     */
    @SerializedName("type")
    public int category;

    public int count;

    public HotUserType() {
    }

    /**
     * Both int reads depend on order. category is read before count, mirroring writeToParcel, so a
     * swap on either side exchanges the two values.
     */
    public HotUserType(Parcel in) {
        this.name = in.readString();
        this.category = in.readInt();
        this.count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HotUserType [name=" + name + ", category="
                + category + ", count=" + count + "]";
    }

    /**
     * 实现Parcelable接口必须要实现的方法 Parcel序列化写入过程
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.category);
        dest.writeInt(this.count);
    }

    /**
     * 为了实现Parcelable协议，自定义类必须要声明一个名字 CREATOR的公有静态成员，必须实现Parcelable.Creator接口，
     * 不然在AIDL在IPC中解析自定义类会抛出CLASSNOTFOUND的异常。所以自定义事件类要向正常使用，需要实现如下步骤
     */
    public static final Creator<HotUserType> CREATOR = new Creator<HotUserType>() {
        @Override
        public HotUserType createFromParcel(Parcel source) {
            return new HotUserType(source);
        }

        @Override
        public HotUserType[] newArray(int size) {
            return new HotUserType[size];
        }
    };
}
