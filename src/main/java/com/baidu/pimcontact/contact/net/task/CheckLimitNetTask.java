/*
 * Issues a GET through ContactsNetTask and parses the JSON response into a CheckLimit bean, which
 * getCheckLimit exposes once doJSON has run.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.CheckLimit;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLimitNetTask extends ContactsNetTask {

    private static final String TAG = "CheckLimitNetTask";

    private CheckLimit mCheckLimit;

    public CheckLimitNetTask(String url, String overUrl, HttpEntity parameter) {
        super(url, overUrl, parameter, HTTPType.HTTP_TYPE_GET);
    }

    /**
     * A JSONException from CheckLimit.parse is logged and wrapped in a RuntimeException, so
     * callers see parse failures only as an unchecked exception.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mCheckLimit = CheckLimit.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null until a response has been parsed.
     */
    public CheckLimit getCheckLimit() {
        return mCheckLimit;
    }
}
