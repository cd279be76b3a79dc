/*
 * Posts the caller's parameter entity through ContactsNetTask and parses the JSON reply into a
 * SyncContactsAUD bean, which getSyncContactsAUD exposes once doJSON has run.
 */
package com.baidu.pimcontact.contact.net.task.contacts;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.SyncContactsAUD;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncContactAUDNetTask extends ContactsNetTask {

    private static final String TAG = "SyncContactAUDNetTask";

    private SyncContactsAUD mSyncContactsAUD;

    public SyncContactAUDNetTask(String url, String overURL, HttpEntity parameter) {
        super(url, overURL, parameter, HTTPType.HTTP_TYPE_POST);
    }

    /**
     * The response is logged before parsing; a JSONException is logged and rethrown wrapped in a
     * RuntimeException, so mSyncContactsAUD is left unassigned on bad input.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mSyncContactsAUD = SyncContactsAUD.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Null before a response is parsed.
     */
    public SyncContactsAUD getSyncContactsAUD() {
        return mSyncContactsAUD;
    }

}
