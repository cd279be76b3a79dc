/*
 * Parses the reply to creating an album transfer task and keeps the event_id string the server
 * returns.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CreateAlbumTransferTaskResponse extends BaseResponse {
    private static final String TAG = "CreateAlbumTransferTaskResponse";

    @SerializedName("event_id")
    public String eventId;
    
    public CreateAlbumTransferTaskResponse() {
    }
    
    /**
     * Shows only eventId, leaving out the inherited response fields.
     */
    @Override
    public String toString() {
        return "CreateAlbumTransferTaskResponse [eventId=" + eventId + "]";
    }
}
