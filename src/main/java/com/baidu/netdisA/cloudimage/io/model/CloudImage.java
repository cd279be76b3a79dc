/*
 * Gson-mapped record for one cloud album image as the server returns it: file identity, deletion
 * flag, server and local timestamps, capture date split into year, month and day, and location
 * details. Fields with @SerializedName read that JSON key, and the others read a key spelled like
 * the field.
 */
package com.baidu.netdisA.cloudimage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 云相册图片实体
 */
public class CloudImage extends BaseResponse {
    private static final String TAG = "CloudImage";
    /** 文件ID */
    @SerializedName("fs_id")
    public String fsId;

    /** 文件名 */
    @SerializedName("server_filename")
    public String filename;

    /** 是否删除 */
    @SerializedName("_isdelete")
    public int isDelete;

    /** 创建时间 */
    @SerializedName("server_ctime")
    public long serverCTime;

    /** 修改时间 */
    @SerializedName("server_mtime")
    public long serverMTime;

    /** 文件的类别 */
    public int category;

    /** 文件大小 */
    public long size;

    /** 文件路径 */
    public String path;

    /** 文件MD5值 */
    public String md5;

    /** 拍摄时间戳 */
    @SerializedName("dateTaken")
    public long mDateTaken;

    /** 年 */
    @SerializedName("year")
    public int mYear;

    /** 月 */
    @SerializedName("month")
    public int mMonth;

    /** 日 */
    @SerializedName("day")
    public int mDay;

    /** 本地创建时间 */
    @SerializedName("local_ctime")
    public long localCTime;

    /** 本地修改时间 */
    @SerializedName("local_mtime")
    public long localMTime;

    @SerializedName("recovery")
    public int mRecovery;

    /**
     * latitude, longitude and the address fields below carry no annotation, so Gson fills them
     * from JSON keys with exactly these names.
     */
    public double latitude;

    public double longitude;

    public String country;

    public String province;

    public String city;

    public String district;

    public String street;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only identity, deletion flag, date parts, location and datetaken go into the text;
        // filename, path, size, md5 and the other timestamps are left out.
        builder.append("fsid=").append(fsId)
        		.append(" isdelete=").append(isDelete)
        		.append(" year=").append(mYear)
        		.append(" month=").append(mMonth)
        		.append(" day=").append(mDay)
        		.append(" country=").append(country)
        		.append(" province=").append(province)
        		.append(" city=").append(city)
        		.append(" disctrict=").append(district)
        		.append(" street=").append(street)
        		.append(" datetaken=").append(mDateTaken);
        return builder.toString();
    }
}
