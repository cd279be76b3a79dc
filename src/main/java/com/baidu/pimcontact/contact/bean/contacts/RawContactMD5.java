package com.baidu.pimcontact.contact.bean.contacts;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The digests of one contact: of its data without photo (rmd5) and of all of it (fmd5), with its
 * local id (luid), cloud id (guid) and photo address and digest.
 */
public class RawContactMD5 {

    private static final String TAG = "RawContactMD5";

    public String luid;

    public String guid;

    public String fmd5;

    public String rmd5;

    public String hurl;

    public String hmd5;

    /** The photo bytes while they are being written. */
    public byte[] bytes;

    public long lctime;

    public long lmtime;

    /**
     * A deleted contact is sent with its ids and the delete mark only.
     */
    public static JSONObject build(RawContactMD5 rc, boolean isDelete) throws JSONException {
        if (rc == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        if (!TextUtils.isEmpty(rc.luid)) {
            jo.put(Contact.Params.LUID, rc.luid);
        }
        if (!TextUtils.isEmpty(rc.guid)) {
            jo.put(Contact.Params.GUID, rc.guid);
        }
        if (isDelete) {
            jo.put(Contact.Params.IS_DEL, "1");
        } else {
            if (!TextUtils.isEmpty(rc.fmd5)) {
                jo.put(Contact.Params.FMD5, rc.fmd5);
            }
            if (!TextUtils.isEmpty(rc.rmd5)) {
                jo.put(Contact.Params.RMD5, rc.rmd5);
            }
            if (!TextUtils.isEmpty(rc.hmd5)) {
                jo.put(Contact.Params.HMD5, rc.hmd5);
            }
        }
        BaiduLogUtil.v(TAG, "build: " + jo.toString());
        return jo;
    }
}
