package com.baidu.pimcontact.contact.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The local ids whose full digest the server does not hold: the items changed on the phone since
 * the last sync.
 */
public class LocalChangeList extends RequestBean {

    public List<String> listChanged = new ArrayList<String>();

    public static LocalChangeList parse(JSONObject jo) throws JSONException {
        LocalChangeList res = new LocalChangeList();
        res.errorCode = jo.optInt("error_code");
        res.errorMessage = jo.optString("error_msg");
        res.requestId = jo.optString("request_id");
        JSONArray array = jo.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                res.listChanged.add(array.getString(i));
            }
        }
        return res;
    }
}
