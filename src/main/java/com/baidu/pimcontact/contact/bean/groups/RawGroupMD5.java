package com.baidu.pimcontact.contact.bean.groups;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The digests of one group, with its local id (lgid) and cloud id (ggid).
 */
public class RawGroupMD5 {

    private static final String TAG = "RawGroupMD5";

    public String lgid;

    public String ggid;

    public String fmd5;

    public String rmd5;

    /**
     * A deleted group is sent with its ids and the delete mark only.
     */
    public static JSONObject build(RawGroupMD5 rg, boolean isDelete) throws JSONException {
        if (rg == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        if (!TextUtils.isEmpty(rg.lgid)) {
            jo.put(ContactGroup.Params.LGID, rg.lgid);
        }
        if (!TextUtils.isEmpty(rg.ggid)) {
            jo.put(ContactGroup.Params.GGID, rg.ggid);
        }
        if (isDelete) {
            jo.put(ContactGroup.Params.ISDELETE, "1");
        } else {
            if (!TextUtils.isEmpty(rg.fmd5)) {
                jo.put(ContactGroup.Params.FMD5, rg.fmd5);
            }
            if (!TextUtils.isEmpty(rg.rmd5)) {
                jo.put(ContactGroup.Params.RMD5, rg.rmd5);
            }
        }
        BaiduLogUtil.v(TAG, "build: " + jo.toString());
        return jo;
    }
}
