/*
 * Issues a GET through ContactsNetTask and parses the JSON reply into a SyncStart bean, which
 * getSyncStart returns once doJSON has run.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.SyncStart;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncStartNetTask extends ContactsNetTask {

    private static final String TAG = "SyncStartNetTask";

    private SyncStart mSyncStart;

    public SyncStartNetTask(String url, String overURL, HttpEntity parameter) {
        super(url, overURL, parameter, HTTPType.HTTP_TYPE_GET);
    }

    /**
     * Logs the response and parses it; on JSONException the error is logged and rethrown as a
     * RuntimeException, leaving mSyncStart as it was.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mSyncStart = SyncStart.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Null until a response has been parsed.
     */
    public SyncStart getSyncStart() {
        return mSyncStart;
    }

}
