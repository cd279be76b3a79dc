/*
 * Describes a video played from a local file. Only mOfflineOriginalPath is stored and parcelled,
 * only ORIGINAL quality counts as available, the action bar is hidden, and no operations are
 * offered.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;

/**
 * 本地播放的视频数据模型
 */
public class LocalVideoSource extends NormalVideoSource {
    private static final String TAG = "LocalVideoSource";
    public static final Parcelable.Creator<LocalVideoSource> CREATOR = new Parcelable.Creator<LocalVideoSource>() {
        @Override
        public LocalVideoSource createFromParcel(Parcel p) {
            return new LocalVideoSource(p);
        }

        @Override
        public LocalVideoSource[] newArray(int size) {
            return new LocalVideoSource[size];
        }
    };

    /**
     * Reads the single field that writeToParcel writes. Every other inherited field keeps its
     * default after unparcelling.
     */
    public LocalVideoSource(Parcel p) {
        mOfflineOriginalPath = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOfflineOriginalPath);

    }

    public LocalVideoSource(String offlineOriginalPath) {
        mOfflineOriginalPath = offlineOriginalPath;
    }

    @Override
    public boolean checkOfflineFileExistByQuality(Context context, String path,
            VideoPlayerConstants.VideoPlayQuality quality) {
        // Only ORIGINAL reports true, and it does so without checking the path or the file on
        // disk. Every other quality reports false.
        boolean isExist = false;
        switch (quality) {
            case ORIGINAL:
                isExist = true;
                break;

            default:
                break;
        }
        return isExist;

    }

    @Override
    public boolean getShowActionBar() {
        // Local playback shows no action bar, so the operation list below is never offered there.
        return false;
    }

    @Override
    public IVideoOperation.VideoOperationType[] getVideoOperationTypes(FinalVideoPlayInfo currentInfo) {
        // An empty array, so local files get no share, delete, save, download or casting action.
        IVideoOperation.VideoOperationType[] types = {};
        return types;
    }

    @Override
    public String toString() {
        return "[LocalVideoSource] mOfflineOriginalPath:" + mOfflineOriginalPath;
    }

}
