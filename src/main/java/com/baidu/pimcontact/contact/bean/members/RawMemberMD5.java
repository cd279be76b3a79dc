/*
 * Holds one member record and turns it into the JSON object sent in batch add, delete and query
 * requests. It also builds lmid strings from two parts joined by a hyphen, and splits them again.
 * ContactMember.fillByJsonArray uses splitLimd to recover the two parts.
 */
package com.baidu.pimcontact.contact.bean.members;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RawMemberMD5 {

    private static final String TAG = "RawMemberMD5";
    public String lmid; // 本地成员id

    public String ggid;
    public String gmid;

    public String guid;
    public long lctime;

    public long lmtime;

    public String fmd5;
    public String rmd5;

    /**
     * 生成批量增、删、查的对象信息
     * 
     * @param rm
     * @param isDelete
     * @throws JSONException
     */
    public static JSONObject build(RawMemberMD5 rm, boolean isDelete) throws JSONException {
        // Stays null and is returned as null when rm is null.
        JSONObject jo = null;

        do {
            if (rm == null) {
                break;
            }

            jo = new JSONObject();

            if (!TextUtils.isEmpty(rm.lmid)) {
                jo.put(Params.LMID, rm.lmid);
            }

            if (!TextUtils.isEmpty(rm.ggid)) {
                jo.put(Params.GGID, rm.ggid);
            }

            if (!TextUtils.isEmpty(rm.guid)) {
                jo.put(Params.GUID, rm.guid);
            }

            // Deletes carry IS_DELETE "1" and never the MD5 values; other requests send fmd5 and
            // rmd5 when they are non-empty.
            if (isDelete) {
                jo.put(Params.IS_DELETE, "1");
            } else {
                if (!TextUtils.isEmpty(rm.fmd5)) {
                    jo.put(Params.FMD5, rm.fmd5);
                }

                if (!TextUtils.isEmpty(rm.rmd5)) {
                    jo.put(Params.RMD5, rm.rmd5);
                }
            }

            BaiduLogUtil.v(TAG, "build: " + jo.toString());
            break;
        } while (true);

        return jo;
    }

    /**
     * Joins with a hyphen, e.g. account "acc" and info id "42" give "acc-42"; a null accountName
     * is appended as the text "null".
     */
    public static String parse2Lmid(String infoId, String accountName)
    {
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(accountName);
        idBuilder.append("-");
        idBuilder.append(infoId);
        return idBuilder.toString();
    }

    public static String[] splitLimd(String limd)
    {
        if (limd == null)
        {
            return null;
        }
        // String.split drops trailing empty strings, so "acc-" gives one element, and a hyphen
        // inside either part adds extra elements.
        String []ids = limd.split("-");
        return ids;
    }

    public interface Params {
        // object
        /**
         * Local Member ID
         */
        public static final String LMID = "lmid";

        public static final String GGID = "ggid";
        public static final String GMID = "gmid";
        public static final String GUID = "guid";

        public static final String FMD5 = "fmd5";
        public static final String RMD5 = "rmd5";

        public static final String IS_DELETE = "_isdelete";
    }

}
