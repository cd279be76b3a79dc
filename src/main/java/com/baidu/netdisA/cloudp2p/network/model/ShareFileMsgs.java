/*
 * Gson target holding three maps read from the f_msg, t_msg and g_msg keys; each map goes from a
 * long id to a list of ShareFileInfoBean.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ShareFileMsgs {
    @SerializedName("f_msg")
    public Map<Long, List<ShareFileInfoBean>> fromMsgs;

    @SerializedName("t_msg")
    public Map<Long, List<ShareFileInfoBean>> toMsgs;

    @SerializedName("g_msg")
    public Map<Long, List<ShareFileInfoBean>> groupMsgs;

    public ShareFileMsgs() {
    }
}
