package com.baidu.pimcontact.contact.business.cloudmsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's contact snapshots. Error code -1 means the list was read.
 */
public class TimeMachineList {

    public int mErrorCode = -1;

    public String mErrorMsg;

    public List<TimeMachineBean> mMachineList;

    private TimeMachineList() {
    }

    public TimeMachineList(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    /**
     * The snapshots under "list"; a reply without it gives an empty list.
     */
    public static TimeMachineList parseJo(JSONObject json) {
        TimeMachineList list = new TimeMachineList();
        list.mMachineList = new ArrayList<TimeMachineBean>();
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.mMachineList.add(TimeMachineBean.parse(item));
                }
            }
        }
        return list;
    }
}
