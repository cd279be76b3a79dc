/*
 * Sends a GET through ContactsNetTask and parses the JSON response into a SyncFinish bean that
 * getSyncFinish returns once doJSON has run.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.SyncFinish;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncFinishNetTask extends ContactsNetTask {

    private static final String TAG = "SyncFinishNetTask";

    private SyncFinish mSyncFinish;

    public SyncFinishNetTask(String url, String overURL, HttpEntity parameter) {
        super(url, overURL, parameter, HTTPType.HTTP_TYPE_GET);
    }

    /**
     * A JSONException from SyncFinish.parse is logged and wrapped in a RuntimeException, so
     * mSyncFinish is not assigned on malformed input.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mSyncFinish = SyncFinish.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Null before a successful parse.
     */
    public SyncFinish getSyncFinish() {
        return mSyncFinish;
    }

}
