/*
 * Holds one received group message as Gson maps it from JSON: each field takes the value of the
 * key named in its SerializedName annotation, and the nested filelist and rich_text objects become
 * ShareFileListBean and MsgRichTextBean.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class GroupRecvMsgBean {
    
    @SerializedName("gid")
    public long groupId;          // 群组ID

    @SerializedName("msg_id")
    public long msgId;            // 消息ID

    @SerializedName("msg_type")
    public int msgType;           // 消息类型

    @SerializedName("ctime")
    public long ctime;            // 创建时间

    @SerializedName("group_name")
    public String groupName;      // 群名

    @SerializedName("from_uk")
    public long fromUk;           // 消息发送者UK

    @SerializedName("from_uname")
    public String fromUname;      // 用户名

    @SerializedName("from_avatar_url")
    public String fromAvatarUrl;  // 用户的头像

    @SerializedName("to_uk")
    public long toUk;            // 消息接收方的UK

    @SerializedName("msg")
    public String msg;           // 消息内容

    @SerializedName("filelist")
    public ShareFileListBean fileList; // 分享的文件列表

    /**
     * Keys missing from the JSON leave primitive fields at zero and object fields such as this
     * bean's strings at null.
     */
    @SerializedName("status")
    public int status;

    @SerializedName("rich_text")
    public MsgRichTextBean richText;

    /**
     * Returns the raw msg text, which is null when the msg key was absent.
     */
    public String getMsg() {
        return msg;
    }
}
