/*
 * Reply to a command publish request. It carries the task ids the server returned, on top of the
 * request id and error fields from DeviceResponse, and it can be passed in a Parcel.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommandPublishResponse extends DeviceResponse implements Parcelable{

    private static final String TAG = CommandPublishResponse.class.getSimpleName();

    @SerializedName("task_ids")
    public ArrayList<String> mTaskIds;

    public CommandPublishResponse() {
    }

    /**
     * Only requestId and the task ids go through the Parcel. errorCode and errorMsg are not
     * written, so they come back as 0 and null.
     */
    public CommandPublishResponse(Parcel aParcel){
        requestId = aParcel.readLong();
        mTaskIds = aParcel.createStringArrayList();
    }

    public static final Creator<CommandPublishResponse> CREATOR = new Creator<CommandPublishResponse>() {
        @Override
        public CommandPublishResponse createFromParcel(Parcel aParcel) {
            return new CommandPublishResponse(aParcel);
        }

        @Override
        public CommandPublishResponse[] newArray(int aI) {
            return new CommandPublishResponse[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        // The order must match the Parcel constructor: the long first, then the string list.
        aParcel.writeLong(requestId);
        aParcel.writeStringList(mTaskIds);
    }
}
