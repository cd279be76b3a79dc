/*
 * Response to a batch group status query. Gson fills the per-group GroupStatusBean entries from
 * the res array.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 批量获取所有群的状态
 * 
 */
public class GroupsStatusResponse extends CloudP2PResponse{
    private static final String TAG = GroupsStatusResponse.class.getSimpleName();

    // 返回群状态
    @SerializedName("res")
    public ArrayList<GroupStatusBean> mGroupsStatus;

}
