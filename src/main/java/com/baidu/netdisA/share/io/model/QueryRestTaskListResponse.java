/*
 * Holds the reply to a task query as a map from task id to task info, read from the task_info JSON
 * key. Only that map crosses a Parcel, packed inside a Bundle under REST_TASK_LIST, and the Parcel
 * constructor unpacks it through CREATOR. OfflineResource walks the map, keeps the entries whose
 * result is 0 and uses each key as the task id.
 */
package com.baidu.netdisA.share.io.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class QueryRestTaskListResponse  extends RestResponse implements Parcelable{
    private static final String TAG = "QueryTaskRestInfoResponse";

    @SerializedName("task_info")
    public HashMap<String, RestTaskInfo> restTaskList;

    private static final String REST_TASK_LIST = "rest_task_list";

    @Override
    public int describeContents() {
        return 0;
    }

    public QueryRestTaskListResponse(){

    }
    /**
     * Reads back only the Bundle that writeToParcel writes; inherited fields keep their defaults
     * after unparcelling.
     */
    public QueryRestTaskListResponse(Parcel parcel){
        Bundle data = parcel.readBundle();
        restTaskList = (HashMap<String, RestTaskInfo>) data.getSerializable(REST_TASK_LIST);
    }

    @Override
	public String toString(){
        // Appends the map size, printing 0 when the map is null so toString never dereferences it.
        return super.toString() + " restTaskList.size() " + (restTaskList == null ? 0 : restTaskList.size());
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map goes into a Bundle as one Serializable under REST_TASK_LIST, the key the Parcel
        // constructor reads.
        Bundle data = new Bundle();
        data.putSerializable(REST_TASK_LIST, restTaskList);
        dest.writeBundle(data);
    }

    public static final Creator<QueryRestTaskListResponse> CREATOR = new Creator<QueryRestTaskListResponse>() {
        public QueryRestTaskListResponse createFromParcel(Parcel source) {
            return new QueryRestTaskListResponse(source);
        }
        public QueryRestTaskListResponse[] newArray(int size) {
            return new QueryRestTaskListResponse[size];
        }
    };


}
