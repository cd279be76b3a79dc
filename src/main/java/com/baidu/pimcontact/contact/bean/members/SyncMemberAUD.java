/*
 * Builds the request body for batch member operations and parses the per-member result. build
 * either lists bare lmid strings under lmid or full member objects from ContactMember.build under
 * list. parse sorts each returned lmid into listFail or listSuccess, depending on whether that
 * entry carries its own error_code.
 */
package com.baidu.pimcontact.contact.bean.members;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.RequestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMemberAUD extends RequestBean {
    private static final String TAG = "SyncMemberAUD";
    public int real_op;

    public List<String> listSuccess;
    public List<String> listFail;

    public static JSONObject build(List<RawMemberMD5> list, boolean addOrDelete) throws JSONException {
        JSONObject r = null;
        do {
            // A null or empty input returns null instead of an empty request.
            if (list == null || list.size() < 1) {
                break;
            }

            r = new JSONObject();

            JSONArray array = new JSONArray();
            for (RawMemberMD5 m : list) {
                // True sends only lmid values; false sends objects with lmid, fmd5, rmd5 and zero
                // timestamps.
                if (addOrDelete) {
                    array.put(m.lmid);
                } else {
                    array.put(ContactMember.build(m));
                }

            }

            if (addOrDelete) {
                r.put(Params.LMID, array);
            } else {
                r.put(ContactMember.Params.LIST, array);
            }

            BaiduLogUtil.v(TAG, "build: " + r.toString());
            break;
        } while (true);

        return r;
    }

    /**
     * 解析成员批量操作的返回
     * 
     * @param jo
     */
    public static SyncMemberAUD parse(JSONObject jo) throws JSONException {
        SyncMemberAUD res = new SyncMemberAUD();

        res.errorCode = jo.optInt("error_code");
        res.errorMessage = jo.optString("error_msg");
        res.requestId = jo.optString("request_id");
        // A missing real_op reads as 0.
        res.real_op = jo.optInt("real_op");

        JSONArray array = jo.optJSONArray(ContactMember.Params.LIST);

        // Without a non-empty list, both result lists remain null.
        if (array != null && array.length() > 0) {
            int l = array.length();
            JSONObject item;
            List<String> listFail = new ArrayList<String>();
            List<String> listSuccess = new ArrayList<String>();
            for (int i = 0; i < l; i++) {
                item = array.optJSONObject(i);
                String lmid;
                // Any error_code key on the entry marks it failed, whatever its value.
                if (item.has("error_code")) {
                    lmid = item.optString(Params.LMID);
                    listFail.add(lmid);
                } else {
                    lmid = item.optString(Params.LMID);
                    listSuccess.add(lmid);
                }
            }

            res.listFail = listFail;
            res.listSuccess = listSuccess;
        }
        return res;
    }

    public interface Params {
        public static final String LMID = "lmid";
    }
}
