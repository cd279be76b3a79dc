/*
 * Video source for a transfer, built from a server path plus a local original path. Both strings
 * travel in the parcel. The local path feeds the inherited title, offline-path and smooth-path
 * lookups. No player actions are offered.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;

public class TransmitVideoSource extends NormalVideoSource{


    private static final String TAG = "TransmitVideoSource";


    public static final Parcelable.Creator<TransmitVideoSource> CREATOR = new TransmitVideoSourceCreator();

    /**
     * Read order must match writeToParcel: server path, then local path.
     */
    public TransmitVideoSource(Parcel in){
        mServerPath = in.readString();
        mOfflineOriginalPath = in.readString();
    }

    public TransmitVideoSource(String serverPath ,String originalPath ){

        mServerPath = serverPath;
        mOfflineOriginalPath = originalPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mServerPath);
        parcel.writeString(mOfflineOriginalPath);
    }


    @Override
    public IVideoOperation.VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo playInfo) {

        // An empty array, so the player shows no share, delete or DLNA actions.
        return new IVideoOperation.VideoOperationType[]{};
    }


    @Override
    public String toString() {
        return "[TransmitVideoSource] mOfflineOriginalPath:" + mOfflineOriginalPath + ",mServerPath :" + mServerPath;
    }
}
