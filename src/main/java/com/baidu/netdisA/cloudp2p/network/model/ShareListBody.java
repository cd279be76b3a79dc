/*
 * Wraps the JSON list key, which Gson turns into ShareFileInfoBean items in shareList.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareListBody {

    @SerializedName("list")
    public ArrayList<ShareFileInfoBean> shareList;
}
