/*
 * Parcelable value pairing an int flag with an intro text; ActionInfoParcelCreator rebuilds it by
 * reading the two fields in the order writeToParcel writes them.
 */
package com.baidu.netdisA.open.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.util.NoProguard;

public class ActionInfo implements Parcelable, NoProguard {
    
    public static final Parcelable.Creator<ActionInfo> CREATOR = new ActionInfoParcelCreator(); 
    public int on;
    public String intro;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ActionInfo{").append("intro='").append(intro).append('\'').append(", on=")
                .append(on).append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A Parcel carries no field names, so this order (int, then string) must match
        // readActionInfo.
        parcel.writeInt(on);
        parcel.writeString(intro);

    }

}
