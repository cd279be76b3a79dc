/*
 * A Gson-mapped record of one file's name and size that can be serialised with Java serialisation.
 */
package com.baidu.netdisA.share.io.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 离线下载任务中的一个文件 (file_list 的一项); 名称带相对路径
 */
public class RestTaskFileListInfo implements Serializable {

    /**
     * Fixed, so stored copies stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("file_size")
    public long fileSize;

    /**
     * Used for logging and debugging output only.
     */
    @Override
    public String toString() {
        return "RestTaskFileListInfo [fileName=" + fileName + ", fileSize=" + fileSize + "]";
    }
}
