package com.baidu.pimcontact.contact.business.cloudmsg;

import org.json.JSONObject;

/**
 * One snapshot of the cloud's contacts: its id, when it was taken and how many contacts and groups
 * it holds.
 */
public class TimeMachineBean {

    private String mBackupId;

    private int mContactNum;

    private int mGroupNum;

    private String mDate;

    public static TimeMachineBean parse(JSONObject jo) {
        TimeMachineBean bean = new TimeMachineBean();
        bean.mBackupId = jo.optString("backupid");
        bean.mContactNum = jo.optInt("contact_num");
        bean.mGroupNum = jo.optInt("group_num");
        bean.mDate = jo.optString("date");
        return bean;
    }

    public String getmBackupId() {
        return mBackupId;
    }

    public int getmContactNum() {
        return mContactNum;
    }

    public int getmGroupNum() {
        return mGroupNum;
    }

    public String getmDate() {
        return mDate;
    }
}
