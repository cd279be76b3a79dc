/*
 * Holds image metadata that Gson fills from the JSON keys named in each SerializedName. It covers
 * pixel size, latitude and longitude with their reference strings, three time stamps, camera
 * model, orientation and a recovery value.
 */
package com.baidu.netdisA.transfer.transmitter;

import com.google.gson.annotations.SerializedName;

public class ExifInfo {

    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("latitude_ref")
    public String latitudeRef;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("longitude_ref")
    public String longitudeRef;
    @SerializedName("date_time")
    public String dateTime;
    @SerializedName("date_time_digitized")
    public String dateTimeDigitized;
    @SerializedName("date_time_original")
    public String dateTimeOriginal;
    @SerializedName("model")
    public String model;
    @SerializedName("orientation")
    public int orientation;
    @SerializedName("recovery")
    public int recovery;
}
