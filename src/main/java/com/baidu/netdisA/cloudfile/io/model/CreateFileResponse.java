package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

/**
 * Result of a create call. toString prints errno from BaseResponse before its own fields.
 */
public class CreateFileResponse extends BaseResponse {

    public long fs_id;
    public String path; //文件的绝对路径
    public long mtime; //文件的服务器修改时间
    public long ctime; //文件的服务器创建时间
    public int isdir;//是否是目录，0为文件，1为目录
    public int status;

    /**
     * The reply text as received, kept by the upload create parser next to the parsed fields.
     */
    public transient String mRawString;

    @Override
    public String toString() {
        return "CreateFileResponse [errno=" + errno + ", fs_id=" + fs_id + ", path=" + path + ", mtime=" + mtime
                + ", ctime=" + ctime + ", isdir=" + isdir + ", status=" + status + "]";
    }

}
