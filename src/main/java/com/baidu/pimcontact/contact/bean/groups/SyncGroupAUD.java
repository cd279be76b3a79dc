/*
 * Builds the upload body for a batch of the phone's group changes and reads the server's reply.
 * build sends deleted groups as their local ids under the lgid key and other groups as full JSON
 * under list. parse splits the reply's entries into local ids that failed and ids that did not,
 * alongside the applied count in real_op.
 */
package com.baidu.pimcontact.contact.bean.groups;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.RequestBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload of the phone's added, updated or deleted groups, and the server's answer: how many it
 * applied (real_op) and which local ids failed.
 */
public class SyncGroupAUD extends RequestBean {

    private static final String TAG = "SyncGroupAUD";

    public int real_op;

    public List<String> listSuccess;

    /**
     * Both result lists stay null when the reply's list is missing or empty. Otherwise both are
     * created together, even if one of them ends up empty.
     */
    public List<String> listFail;

    /**
     * Deleted groups are sent as their local ids, others whole. Null for an empty list.
     */
    public static JSONObject build(List<ContactGroup> list, boolean isDelete) throws JSONException {
        if (list == null || list.isEmpty()) {
            // An empty or null batch yields no body at all, rather than an empty array.
            return null;
        }
        JSONObject r = new JSONObject();
        JSONArray array = new JSONArray();
        for (ContactGroup g : list) {
            if (isDelete) {
                array.put(g.lgid);
            } else {
                array.put(ContactGroup.build(g));
            }
        }
        r.put(isDelete ? ContactGroup.Params.LGID : ContactGroup.Params.LIST, array);
        BaiduLogUtil.v(TAG, "build: " + r.toString());
        return r;
    }

    public static SyncGroupAUD parse(JSONObject jo) throws JSONException {
        SyncGroupAUD res = new SyncGroupAUD();
        res.errorCode = jo.optInt("error_code");
        res.errorMessage = jo.optString("error_msg");
        res.requestId = jo.optString("request_id");
        res.real_op = jo.optInt("real_op");
        JSONArray array = jo.optJSONArray(ContactGroup.Params.LIST);
        if (array != null && array.length() > 0) {
            res.listFail = new ArrayList<String>();
            res.listSuccess = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // A missing lgid is recorded as an empty string rather than being skipped.
                String lgid = item.optString(ContactGroup.Params.LGID);
                // The presence of error_code alone marks a failure. For example,
                // [{lgid:5},{lgid:6,error_code:1}] gives listSuccess [5] and listFail [6].
                if (item.has("error_code")) {
                    res.listFail.add(lgid);
                } else {
                    res.listSuccess.add(lgid);
                }
            }
        }
        return res;
    }
}
