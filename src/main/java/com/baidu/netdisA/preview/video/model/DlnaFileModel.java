package com.baidu.netdisA.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier for a DLNA target: device id plus the file's server path, download URL, name
 * and MIME type. The no-arg constructor leaves every field null.
 */
public class DlnaFileModel implements Parcelable {
    /** a creator to create <code>DlnaFileModel</code> from <code>Parcel</code> */
    public static final Parcelable.Creator<DlnaFileModel> CREATOR = new DlnaFileModelCreator();

    private String deviceId;
    private String serverPath;
    private String downlinkUrl;
    private String videoName;
    private String videoMimeType;

    public DlnaFileModel() {
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Adding or reordering
     * a field means changing both, or every later field shifts.
     */
    public DlnaFileModel(Parcel source) {
        deviceId = source.readString();
        serverPath = source.readString();
        downlinkUrl = source.readString();
        videoName = source.readString();
        videoMimeType = source.readString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDownlinkUrl() {
        return downlinkUrl;
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getVideoMimeType() {
        return videoMimeType;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDownlinkUrl(String downlinkUrl) {
        this.downlinkUrl = downlinkUrl;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public void setVideoMimeType(String videoMimeType) {
        this.videoMimeType = videoMimeType;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     * 
     * @return a bitmask indicating the set of special object types marshalled
     *         by the Parcelable.
     */
    @Override
    public int describeContents() {
        // Nothing here writes a file descriptor, so no special-content flags are set.
        return 0;
    }

    /**
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *            {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE} {@link Parcelable#PARCELABLE_ELIDE_DUPLICATES}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. Null strings are allowed and are read back
        // as null.
        dest.writeString(deviceId);
        dest.writeString(serverPath);
        dest.writeString(downlinkUrl);
        dest.writeString(videoName);
        dest.writeString(videoMimeType);
    }

}
