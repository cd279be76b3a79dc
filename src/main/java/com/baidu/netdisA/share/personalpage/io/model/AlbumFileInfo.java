/*
 * Holds the data for a single album file together with the viewer and owner state. Gson fills it
 * from the JSON keys named in SerializedName, and Android components pass it to each other as a
 * Parcelable. The Parcel constructor and writeToParcel must list the same fields in the same
 * order, because a Parcel is read back strictly by position. The nested UserInfo,
 * AlbumOperationFile and AlbumInfo objects are written last, each through its own Parcelable code.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AlbumFileInfo extends BaseResponse implements Parcelable{
    private static final String TAG = "AlbumFileInfo";
    @SerializedName("username")
    public String userName;
    
    @SerializedName("loginstate")
    public int loginState;
    
    /**
     * Fields without SerializedName, such as third, bdstoken and self, are matched by Gson to JSON
     * keys spelled exactly like the field.
     */
    public int third;
    
    @SerializedName("is_vip")
    public int isVip;
    
    public String bdstoken;
    
    public boolean self;
    
    @SerializedName("relation_type")
    public int relationType;
    
    @SerializedName("err_type")
    public int errType;
    
    @SerializedName("avatar_url")
    public String avatarUrl;
    
    @SerializedName("uinfo")
    public UserInfo userInfo;
    
    @SerializedName("fileinfo")
    public AlbumOperationFile fileInfo;
    
    @SerializedName("visit_uk")
    public String visitUk;
    
    @SerializedName("request_id")
    public String requestId;
    
    @SerializedName("albuminfo")
    public AlbumInfo albumInfo;
    
    


    public static final Parcelable.Creator<AlbumFileInfo> CREATOR = new Parcelable.Creator<AlbumFileInfo>() {

        public AlbumFileInfo createFromParcel(Parcel source) {
            return new AlbumFileInfo(source);
        }

        public AlbumFileInfo[] newArray(int size) {
            return new AlbumFileInfo[size];
        }

    };

    public AlbumFileInfo(Parcel source){
        // errno, inherited from BaseResponse, is read first so the response status survives the
        // round trip with this class's own fields.
        this.errno = source.readInt();
        this.loginState = source.readInt();
        this.userName = source.readString();
        this.third = source.readInt();
        this.isVip = source.readInt();
        this.bdstoken = source.readString();
        // self travels as a string: writeToParcel stores "true" or "false", and Boolean.valueOf
        // turns anything but "true" (ignoring case), null included, into false.
        this.self = Boolean.valueOf(source.readString());
        this.relationType = source.readInt();
        this.errType = source.readInt();
        this.avatarUrl = source.readString();
        this.visitUk = source.readString();
        this.requestId = source.readString();
        // Each nested object is read with its own class's loader, and one written as null by
        // writeParcelable comes back as null.
        this.userInfo = source.readParcelable(UserInfo.class.getClassLoader());
        this.fileInfo = source.readParcelable(AlbumOperationFile.class.getClassLoader());
        this.albumInfo = source.readParcelable(AlbumInfo.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeInt(this.loginState);
        dest.writeString(this.userName);
        dest.writeInt(this.third);
        dest.writeInt(this.isVip);
        dest.writeString(this.bdstoken);
        dest.writeString(Boolean.toString(this.self));
        dest.writeInt(this.relationType);
        dest.writeInt(this.errType);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.visitUk);
        dest.writeString(this.requestId);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.fileInfo, flags);
        dest.writeParcelable(this.albumInfo, flags);
    }
}
