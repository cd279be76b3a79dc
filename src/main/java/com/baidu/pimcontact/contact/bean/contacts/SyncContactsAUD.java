/*
 * Builds the upload body for a batch of the phone's contact changes and reads the server's reply
 * to it. build puts either the contacts' local ids or their full JSON into a single array. parse
 * turns the reply into the count the server applied and the local ids of the entries that carry an
 * error.
 */
package com.baidu.pimcontact.contact.bean.contacts;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.RequestBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload of the phone's added, updated or deleted contacts, and the server's answer: how many it
 * applied (real_op) and the local ids it refused.
 */
public class SyncContactsAUD extends RequestBean {

    private static final String TAG = "SyncContactsAUD";

    public int real_op;

    /**
     * Stays null when the reply has no list or an empty one, so it must be checked before use. It
     * holds only ids that parse as integers.
     */
    public List<Integer> listFailed;

    /**
     * Deleted contacts are sent as their local ids, others whole. Null for an empty list.
     */
    public static JSONObject build(List<Contact> list, boolean isDelete) throws JSONException {
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONObject r = new JSONObject();
        JSONArray array = new JSONArray();
        for (Contact c : list) {
            if (isDelete) {
                array.put(c.luid);
            } else {
                array.put(Contact.build(c));
            }
        }
        // For a delete, the array of ids goes under the Contact.Params.LUID key. Otherwise the
        // array of contact objects goes under "list", so {"list": [...]} is the shape for adds and
        // updates.
        r.put(isDelete ? Contact.Params.LUID : "list", array);
        BaiduLogUtil.v(TAG, "build: " + r.toString());
        return r;
    }

    public static SyncContactsAUD parse(JSONObject jo) throws JSONException {
        SyncContactsAUD res = new SyncContactsAUD();
        res.errorCode = jo.optInt("error_code");
        res.errorMessage = jo.optString("error_msg");
        res.requestId = jo.optString("request_id");
        res.real_op = jo.optInt("real_op");
        JSONArray array = jo.optJSONArray("list");
        if (array != null && array.length() > 0) {
            res.listFailed = new ArrayList<Integer>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // An entry counts as failed when it has an error_code key at all, whatever its
                // value. Entries without that key are not recorded anywhere.
                if (item != null && item.has("error_code")) {
                    try {
                        // optString gives an empty string for a missing id, which Integer.valueOf
                        // rejects. The exception is logged and that entry is dropped, and the rest
                        // of the parse goes on.
                        res.listFailed.add(Integer.valueOf(item.optString(Contact.Params.LUID)));
                    } catch (NumberFormatException e) {
                        BaiduLogUtil.printException(e);
                    }
                }
            }
        }
        return res;
    }
}
