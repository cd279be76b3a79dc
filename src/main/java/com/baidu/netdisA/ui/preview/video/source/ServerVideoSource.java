/*
 * Video source known only by a server path and size, with no FileWrapper. It parcels those two
 * values, always reports an empty local path, and offers only DLNA casting. Online link, smooth
 * path and other lookups come from NormalVideoSource.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;

public class ServerVideoSource extends NormalVideoSource{


    private static final String TAG = "TransmitVideoSource";


    public static final Parcelable.Creator<ServerVideoSource> CREATOR = new ServerVideoSourceCreator();

    /**
     * Read order must match writeToParcel: path, then size.
     */
    public ServerVideoSource(Parcel in){
        mServerPath = in.readString();
        mSize = in.readLong();
    }

    public ServerVideoSource(String serverPath , long size){
        mServerPath = serverPath;
        mSize = size;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int i){
        parcel.writeString(mServerPath);
        parcel.writeLong(mSize);
    }

    @Override
    public void getOfflineVideoInfo(Context context, IVideoAsynTaskFinishCallbacker callbacker) {
        // An empty string tells the player there is no local copy, without starting any lookup
        // task.
        callbacker.onVideoPathFinish("");
    }

    @Override
    public IVideoOperation.VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo playInfo) {
        return new IVideoOperation.VideoOperationType[] {IVideoOperation.VideoOperationType.DLNA};
    }

    @Override
    public String toString() {
        return "[TransmitVideoSource] mFsId:" + mFsId + ",mServerPath :" + mServerPath;
    }
}
