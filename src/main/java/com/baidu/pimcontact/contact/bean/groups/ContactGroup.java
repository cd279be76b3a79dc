/*
 * Holds one contact group and converts it to and from the server's JSON, with Params naming every
 * key. build writes the ids and digests only when they are set, but always writes the name and
 * both times. parse reads back the ids, name and times but not the digests. fillByJsonArray sorts
 * a reply's group records into add, update and delete lists by their mark; GroupsSOPList uses it
 * to read a page.
 */
package com.baidu.pimcontact.contact.bean.groups;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A contact group: its local id (lgid), cloud id (ggid), name and digests.
 */
public class ContactGroup {

    private static final String TAG = "ContactGroup";

    public String lgid;

    public String ggid;

    public String groupName;

    public String fmd5;

    public String rmd5;

    public long lctime;

    public long lmtime;

    /**
     * group must not be null; its fields are read without a check.
     */
    public static JSONObject build(ContactGroup group) throws JSONException {
        JSONObject jo = new JSONObject();
        if (!TextUtils.isEmpty(group.lgid)) {
            jo.put(Params.LGID, group.lgid);
        }
        if (!TextUtils.isEmpty(group.ggid)) {
            jo.put(Params.GGID, group.ggid);
        }
        // A null name is sent as an empty string, so the name key is always present.
        jo.put(Params.NAME, group.groupName == null ? "" : group.groupName);
        if (!TextUtils.isEmpty(group.fmd5)) {
            jo.put(Params.FMD5, group.fmd5);
        }
        if (!TextUtils.isEmpty(group.rmd5)) {
            jo.put(Params.RMD5, group.rmd5);
        }
        // Both times are written as numbers even when they are 0, so an unset time goes out as 0.
        jo.put(Params.LCTIME, group.lctime);
        jo.put(Params.LMTIME, group.lmtime);
        BaiduLogUtil.v(TAG, "build: " + jo.toString());
        return jo;
    }

    /**
     * Missing ids or a missing name become empty strings, and missing times become 0. fmd5 and
     * rmd5 stay null.
     */
    public static ContactGroup parse(JSONObject jo) {
        ContactGroup group = new ContactGroup();
        group.lgid = jo.optString(Params.LGID);
        group.ggid = jo.optString(Params.GGID);
        group.groupName = jo.optString(Params.NAME);
        group.lctime = jo.optLong(Params.LCTIME);
        group.lmtime = jo.optLong(Params.LMTIME);
        return group;
    }

    /**
     * Sorts the server's groups by their mark: added, updated or deleted. A group with no mark or
     * more than one goes to no list.
     */
    public static void fillByJsonArray(JSONArray array, List<ContactGroup> listAdd, List<ContactGroup> listUpdate,
            List<ContactGroup> listDelete) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject j = array.optJSONObject(i);
            if (j == null) {
                continue;
            }
            boolean add = j.has(Params.ISADD);
            boolean update = j.has(Params.ISUPDATE);
            boolean delete = j.has(Params.ISDELETE);
            // Each record is parsed before its mark is checked, so a record that goes into no list
            // has still been parsed.
            ContactGroup group = parse(j);
            // Exactly one of the three marks must be present. For example, _isadd alone goes to
            // listAdd, while _isadd together with _isdelete goes to no list.
            if (add && !update && !delete) {
                listAdd.add(group);
            } else if (update && !add && !delete) {
                listUpdate.add(group);
            } else if (delete && !add && !update) {
                listDelete.add(group);
            }
        }
    }

    /**
     * These are the keys of the group JSON. fillByJsonArray reads the three underscore marks by
     * their presence alone.
     */
    public interface Params {
        String LGID = "lgid";
        String GGID = "ggid";
        String NAME = "name";
        String FMD5 = "fmd5";
        String RMD5 = "rmd5";
        String LCTIME = "lctime";
        String LMTIME = "lmtime";
        String LIST = "list";
        String ISADD = "_isadd";
        String ISUPDATE = "_isupdate";
        String ISDELETE = "_isdelete";
    }
}
