/*
 * Sends a GET through ContactsNetTask and parses the JSON response into a ContactsSOPList, held in
 * mSoplist and returned by getSoplit once doJSON has run.
 */
package com.baidu.pimcontact.contact.net.task.contacts;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.ContactsSOPList;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSOPListNetTask extends ContactsNetTask {

    private static final String TAG = "ContactSOPListNetTask";

    private ContactsSOPList mSoplist;

    public ContactSOPListNetTask(String url, String overURL, HttpEntity parameter) {
        super(url, overURL, parameter, HTTPType.HTTP_TYPE_GET);
    }

    /**
     * Malformed JSON is logged and rethrown wrapped in a RuntimeException, so mSoplist keeps its
     * prior value.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mSoplist = ContactsSOPList.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null before any response has been parsed.
     */
    public ContactsSOPList getSoplit() {
        return mSoplist;
    }
}
