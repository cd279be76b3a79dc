/*
 * Gson target for an unzip listing reply with a total, a float time and a list of UnzipFileInfo
 * entries. Unlike its siblings, it is not Parcelable.
 */
package com.baidu.netdisA.preview.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.ArrayList;

public class UnzipResponse extends BaseResponse {

    public int total;
    public float time;
    public ArrayList<UnzipFileInfo> list;

    public UnzipResponse() {
    }

    @Override
    public String toString() {
        return "UnzipResponse [total=" + total + ", time=" + time + ", list=" + list + "]";
    }
}
