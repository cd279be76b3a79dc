/*
 * Fires a GET with a fixed overURL of "syncrefresh" and no parameter entity; the response is only
 * logged and no result is kept.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.json.JSONObject;

public class SyncRefreshNetTask extends ContactsNetTask {

    private static final String TAG = "SyncRefreshNetTask";

    public SyncRefreshNetTask(String url) {
        super(url, "syncrefresh", null, HTTPType.HTTP_TYPE_GET);
    }

    /**
     * Unlike the other tasks here, a null JSON object is tolerated instead of being dereferenced.
     */
    @Override
    protected void doJSON(JSONObject json) {
        if (null != json) {
            BaiduLogUtil.v(TAG, json.toString());
        }
    }

}
