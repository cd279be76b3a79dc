/*
 * Gson-mapped request payload carrying a list of integer file categories and a query session id;
 * LaunchParameters uses it for both its download and preview sections.
 */
package com.baidu.netdisA.open.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownloadData {
    
    @SerializedName("file_category")
    public ArrayList<Integer> categories;
    
    @SerializedName("query_session_id")
    public String querySessionId;

    @Override
    public String toString() {
        return new StringBuilder().append("DownloadData{").append("categories=").append(categories)
                .append(", querySessionId='").append(querySessionId).append('\'').append('}').toString();
    }
}
