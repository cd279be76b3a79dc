/*
 * Holds one transfer task parsed from JSON by Gson. Fields that have no SerializedName annotation,
 * such as status, process and extrainfo, are bound by their own field names. build() then
 * normalizes the bean in place: it sets finishSize, takes fileName from the last segment of
 * serverPath, and remaps the raw status code into status and statusExtra.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferTaskBean {

    private static final String TAG = "TransmitItemBean";

    @SerializedName("task_id")
    public String taskId;

    @SerializedName("content")
    public String serverPath;

    @SerializedName("src")
    public String srcDeviceId;

    @SerializedName("device_id")
    public String destDeviceId;

    @SerializedName("title")
    public String fileName;

    @SerializedName("size")
    public long fileSize;

    @SerializedName("mtime")
    public long mTime;

    @SerializedName("ctime")
    public long createTime;

    public int process;

    public int type;

    /**
     * Keeps the text after the last '/'. For "/a/b.txt", lastIndexOf gives 2, start becomes 3 and
     * len is 8, so fileName is "b.txt". With no '/', start is 0 and the whole path is used. With a
     * trailing '/', start equals len and the parsed title is kept.
     */
    private void buildFileName() {
        if (!TextUtils.isEmpty(serverPath)) {
            int start = serverPath.lastIndexOf("/");
            start++;
            int len = serverPath.length();
            if (start < len) {
                fileName = serverPath.substring(start, len);
            }
        }
    }

    /**
     * build TransferTaskBean
     */
    public void build() {
        // If extrainfo is not valid JSON or has no numeric "size", the exception is swallowed and
        // finishSize keeps its parsed value.
        try {
            if (extrainfo != null) {
                finishSize = new JSONObject(extrainfo).getLong("size");
            }
        } catch (JSONException e) {
            // ignore
            e.getMessage();
        }
        // Fallback taken when extrainfo gave nothing or gave 0. For example, fileSize 2000 and
        // process 25 give 2000*25/100 = 500. The arithmetic is done in long because fileSize is
        // long, and the division truncates.
        if (finishSize == 0) {
            finishSize = fileSize * process / 100;
        }
        buildFileName();
        // build() must run only once per bean. A second call would remap an already mapped status;
        // for example, raw 0 becomes 2 and then 3.
        buildStatus();
    }

    /**
     * Rewrites status in place. Raw 0, 1, 3 and 6 become 2, with statusExtra set to 1, 2, 3 and 1.
     * Raw 2 becomes 3 and raw 4 stays 4, and in both cases statusExtra is left as it was. Raw 5
     * becomes 1 and copies reasonCode into statusExtra. Any other value is left unchanged.
     */
    public void buildStatus() {
        switch (status) {
            case 0:
            case 6:
                status = 2;
                statusExtra = 1;
                break;
                
            case 1:
                status = 2;
                statusExtra = 2;
                break;
            case 2:
                status = 3;
                break;
            case 3:
                status = 2;
                statusExtra = 3;
                break;
            case 4:
                status = 4;
                break;
            case 5:
                status = 1;
                statusExtra = reasonCode;
                break;

            default:
                break;
        }
    }

    @SerializedName("cmd_param")
    public String cmdParam;

    public String extrainfo;

    public int fileCategory;

    public int status;

    public int statusExtra;

    /**
     * Starts at 1 on construction and keeps that value when the JSON has no is_doing key.
     */
    @SerializedName("is_doing")
    public int isDoing = 1;

    @SerializedName("reason_code")
    public int reasonCode;

    public long finishSize;
}
