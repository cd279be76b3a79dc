/*
 * Gson target for an album file list reply: a count and a list of FeedFile entries, with errno
 * inherited from BaseResponse.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.ArrayList;

public class GetAlbumFileListResponse extends BaseResponse {

    private static final String TAG  = "GetAlbumFileListResponse";

    public int                  count;

    public ArrayList<FeedFile>  list;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetAlbumFileListResponse ")
               .append("[errno=")
               .append(errno)
               .append(", count=")
               .append(count)
               .append(", list=")
               .append(list)
               .append("]");
        return builder.toString();
    }

}
