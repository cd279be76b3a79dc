package com.baidu.netdisA.transfer.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the pre-create call of an upload: the upload id the block uploads go under, whether
 * the file has to be sent at all (return_type 2: the server already has its content) and which
 * blocks it still needs.
 */
public class PreCreateFileResponse extends BaseResponse {

    @SerializedName("uploadid")
    public String uploadId;

    @SerializedName("return_type")
    public int returnType;

    @SerializedName("block_list")
    public List<Integer> blockList;

    /**
     * The reply text as received.
     */
    public transient String mRawString;

    @Override
    public String toString() {
        return "PreCreateFileResponse [errno=" + errno + ", uploadId=" + uploadId + ", returnType=" + returnType
                + ", blockList=" + blockList + "]";
    }
}
