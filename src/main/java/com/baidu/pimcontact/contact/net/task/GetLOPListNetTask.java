/*
 * Sends a POST with the given parameter entity through ContactsNetTask and converts the JSON reply
 * into an LOPList, which getLOPList hands back once doJSON has run.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.LOPList;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLOPListNetTask extends ContactsNetTask {

    private static final String TAG = "GetLOPListNetTask";

    private LOPList mLOPList;

    public GetLOPListNetTask(String url, String overURL, HttpEntity parameter) {
        super(url, overURL, parameter, HTTPType.HTTP_TYPE_POST);
    }

    /**
     * Parse failures surface as a RuntimeException wrapping the JSONException, after that
     * exception is logged.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mLOPList = LOPList.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Null if no response has been parsed yet.
     */
    public LOPList getLOPList() {
        return mLOPList;
    }
}
