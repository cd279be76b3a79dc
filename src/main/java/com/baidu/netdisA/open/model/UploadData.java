/*
 * Gson-mapped upload request read from the upload_data section of LaunchParameters: local file
 * paths, a target server directory, an int conflict strategy and a query session id.
 */
package com.baidu.netdisA.open.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadData {
    
    @SerializedName(value="local_path")
    public List<String> localPathList;
    
    @SerializedName(value="server_directory")
    public String serverDirectory;
    
    /**
     * Primitive int, so a missing JSON key leaves it 0.
     */
    @SerializedName(value="conflict_strategy")
    public int conflictStrategy;
    
    @SerializedName(value="query_session_id")
    public String querySessionId;

    @Override
    public String toString() {
        return new StringBuilder().append("UploadData{").append(" localPathList=").append(localPathList)
                .append(", serverDirectory='").append(serverDirectory).append('\'').append(", conflictStrategy=")
                .append(conflictStrategy).append(", querySessionId='").append(querySessionId).append('\'').append('}')
                .toString();
    }

}
