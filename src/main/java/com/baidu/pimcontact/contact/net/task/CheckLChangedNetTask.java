/*
 * Sends a GET through ContactsNetTask with the caller's URL, overURL and parameter entity, and
 * turns the JSON response handed to doJSON into an OverAllMD5 bean that callers read back through
 * getOverAllMD5 once doJSON has run.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.OverAllMD5;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLChangedNetTask extends ContactsNetTask {

    private static final String TAG = "CheckLChangedNetTask";

    private OverAllMD5 mOverAllMD5;

    public CheckLChangedNetTask(String url, String overURL, HttpEntity parameter) {
        super(url, overURL, parameter, HTTPType.HTTP_TYPE_GET);
    }

    /**
     * A malformed response is logged and rethrown wrapped in a RuntimeException, so mOverAllMD5
     * keeps its earlier value, which is null on a first run.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mOverAllMD5 = OverAllMD5.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public OverAllMD5 getOverAllMD5() {
        return mOverAllMD5;
    }

}
