/*
 * Posts the caller's parameter entity through ContactsNetTask and parses the JSON reply into a
 * LocalChangeList, kept in mLocalChangeList for getLocalChangeList to return once doJSON has run.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.LocalChangeList;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLChangedNetTask extends ContactsNetTask {

    private static final String TAG = "GetLChangedNetTask";

    private LocalChangeList mLocalChangeList;

    public GetLChangedNetTask(String url, String overURL, HttpEntity parameter) {
        super(url, overURL, parameter, HTTPType.HTTP_TYPE_POST);
    }

    /**
     * The body is logged before parsing; a JSONException is logged and rethrown wrapped in a
     * RuntimeException, leaving the field unchanged.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mLocalChangeList = LocalChangeList.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Null until doJSON has parsed a response.
     */
    public LocalChangeList getLocalChangeList() {
        return mLocalChangeList;
    }
}
