/*
 * Holds a push message with a title, description, URL and custom content object, which Gson fills
 * from the custom_content key, and which can be passed around as a Parcelable. The parcel
 * constructor reads the fields back in the order writeToParcel writes them.
 */
package com.baidu.netdisA.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResourcesPushInfo implements Parcelable {
    
    private static final String TAG = ResourcesPushInfo.class.getSimpleName();
    
    /** 运营推送 */
    public static final String TYPE_OPERATIONS_PUSH = "0";
    
    /** 限时促销 */
    public static final String TYPE_TIME_ALERT        = "1";
    
    /** 广告活动*/
    public static final String TYPE_ADVERT_ACTIVE    = "2";
    
    public String title;
    
    public String description;
    
    @SerializedName("custom_content")
    public CustomContent customContent;
    
    public String url;
    
    public static final Creator<ResourcesPushInfo> CREATOR = new ResourcesPushInfoCreator();
    
    public ResourcesPushInfo() {
    }
    
    /**
     * Reads title, description, customContent and url in the same order writeToParcel writes them;
     * any change to the order must be made in both places.
     */
    public ResourcesPushInfo(Parcel source) {
        title = source.readString();
        description = source.readString();
        // Uses CustomContent's own class loader to find customContent's class.
        customContent = source.readParcelable(CustomContent.class.getClassLoader());
        url = source.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString (title);
        dest.writeString (description);
        // customContent may be null; Parcel.writeParcelable writes a null marker that
        // readParcelable turns back into null.
        dest.writeParcelable(customContent, 0);
        dest.writeString(url);
    }
    
    @Override
    public String toString() {
        return "ResourcesPushInfo [title=" + title + ", description=" + description + ", url=" + url
                + ", customContent=" + customContent +"]";
    }
    
    
}
