/*
 * Converts contact-group membership records between RawMemberMD5 objects and the JSON exchanged
 * with the cloud. build turns one RawMemberMD5 into a request object. fillByJsonArray splits a
 * server response array into add and delete ContactMember entries, decoding each lmid with
 * RawMemberMD5.splitLimd. parse copies a single lmid. The Params keys are shared with
 * MembersSOPList and SyncMemberAUD, which both read the response array under LIST.
 */
package com.baidu.pimcontact.contact.bean.members;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactMember {

    private static final String TAG = "ContactMember";

    public String lgid; // 本地组id

    public String ggid;

    public String fmd5;

    public String rmd5;

    /**
     * fillByJsonArray replaces this with a new list holding exactly one guid, at the same index as
     * the matching luid in luidList.
     */
    public ArrayList<String> guidList = new ArrayList<String>(); // 云端联系人id
    // 列表

    public ArrayList<String> luidList = new ArrayList<String>(); // 本地联系人id
    // 列表

    public long lctime;

    public long lmtime;

    /**
     * 生成单个成员的JSON对象
     * 
     * @param rm
     * @throws JSONException
     */
    public static JSONObject build(RawMemberMD5 rm) throws JSONException {
        JSONObject jo = new JSONObject();
        if (!TextUtils.isEmpty(rm.lmid)) {
            jo.put(Params.LMID, rm.lmid);
        }

        if (!TextUtils.isEmpty(rm.fmd5)) {
            jo.put(Params.FMD5, rm.fmd5);
        }

        if (!TextUtils.isEmpty(rm.rmd5)) {
            jo.put(Params.RMD5, rm.rmd5);
        }

        // Both timestamps are sent as 0 whatever lctime and lmtime the RawMemberMD5 carries, and
        // ggid and guid are not written here.
        jo.put(Params.LCTIME, 0);
        jo.put(Params.LMTIME, 0);

        BaiduLogUtil.v(TAG, "build: " + jo.toString());
        return jo;
    }

    /**
     * A null array leaves both lists untouched; otherwise members are appended, so the caller must
     * pass non-null lists, and each record becomes its own member even when several share one
     * group.
     */
    public static void fillByJsonArray(
            JSONArray array,
            List<ContactMember> listAdd,
            List<ContactMember> listDelete) {

        if (array != null) {
            Map<String, ContactMember> mapAdd = new HashMap<String, ContactMember>();
            Map<String, ContactMember> mapDelete = new HashMap<String, ContactMember>();
            int l = array.length();
            ContactMember item;
            for (int i = 0; i < l; i++) {
                try {

                    JSONObject j = array.getJSONObject(i);
                    String lmid = j.getString(Params.LMID);
                    // The first hyphen-separated segment becomes luid and the second lgid, e.g.
                    // "abc-12" gives luid "abc" and lgid "12"; "abc" or "abc-" yield one segment
                    // and the record is skipped, and segments after the second are ignored.
                    String[] lids = RawMemberMD5.splitLimd(lmid);
                    if (lids.length < 2) {
                        continue;
                    }
                    String lgid = lids[1];
                    String luid = lids[0];

                    boolean containsIsAdd = j.has(Params.ISADD);
                    boolean containsIsDelete = j.has(Params.ISDELETE);

                    boolean isAdd = false;
                    boolean isDelete = false;
                    // Only the presence of the flag keys matters, not their values; a record with
                    // both flags or neither goes to neither list.
                    if (containsIsAdd && !containsIsDelete) {
                        isAdd = true;
                    } else if (!containsIsAdd && containsIsDelete) {
                        isDelete = true;
                    }

                    // 每条记录都生成新的成员对象
                    item = new ContactMember();
                    item.lgid = lgid;
                    item.luidList = new ArrayList<String>();
                    item.guidList = new ArrayList<String>();
                    if (isAdd) {
                        mapAdd.put(lgid, item);
                    } else if (isDelete) {
                        mapDelete.put(lgid, item);
                    }

                    // A missing guid or ggid throws here, so the record is logged below and never
                    // reaches either list.
                    String guid = j.getString(Params.GUID);
                    String ggid = j.getString(Params.GGID);

                    item.ggid = ggid;
                    item.luidList.add(luid);
                    item.guidList.add(guid);

                    if (isAdd) {
                        listAdd.add(item);
                    } else if (isDelete) {
                        listDelete.add(item);
                    }

                } catch (JSONException e) {
                    BaiduLogUtil.printException(e);
                }
            }
        }
    }

    /**
     * The whole lmid string, unsplit, is stored as lgid; a missing key gives an empty string.
     */
    public static ContactMember parse(JSONObject jo) {
        ContactMember mu = new ContactMember();
        mu.lgid = jo.optString(Params.LMID);

        return mu;
    }

    public interface Params {

        String LCTIME = "lctime";
        String LMTIME = "lmtime";

        // object
        /**
         * Local Member ID
         */
        String LMID = "lmid";

        String FMD5 = "fmd5";

        String RMD5 = "rmd5";

        // object part

        /**
         * Cloud Group ID
         */
        public static final String GGID = "ggid";
        /**
         * Cloud Member ID
         */
        public static final String GUID = "guid";

        public static final String ISADD = "_isadd";
        public static final String ISDELETE = "_isdelete";

        public static final String LIST = "list";

        public static final String DEV_ID = "dev_id";

    }
}
