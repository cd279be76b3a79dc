/*
 * Parses one page of the server's group changes into add, update and delete lists, handing the
 * sorting of records to ContactGroup.fillByJsonArray. The paging fields give the total count and
 * whether another page follows. Missing fields fall back to 0, empty strings or false.
 */
package com.baidu.pimcontact.contact.bean.groups;

import com.baidu.pimcontact.contact.bean.RequestBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the server's group changes to apply on the phone.
 */
public class GroupsSOPList extends RequestBean {

    public List<ContactGroup> listAdd = new ArrayList<ContactGroup>();

    public List<ContactGroup> listUpdate = new ArrayList<ContactGroup>();

    public List<ContactGroup> listDelete = new ArrayList<ContactGroup>();

    public int total;

    public boolean hasMore;

    /**
     * Counts only records that landed in a list; a record with no mark or with several marks is
     * not included.
     */
    public int getAllSize() {
        return listAdd.size() + listUpdate.size() + listDelete.size();
    }

    public static GroupsSOPList parse(JSONObject jo) throws JSONException {
        GroupsSOPList res = new GroupsSOPList();
        res.errorCode = jo.optInt("error_code");
        res.errorMessage = jo.optString("error_msg");
        res.requestId = jo.optString("request_id");
        res.hasMore = jo.optBoolean("has_more");
        res.total = jo.optInt("total_cnt");
        // A reply without a list leaves all three lists empty, because fillByJsonArray returns at
        // once when the array is null.
        JSONArray array = jo.optJSONArray(ContactGroup.Params.LIST);
        ContactGroup.fillByJsonArray(array, res.listAdd, res.listUpdate, res.listDelete);
        return res;
    }
}
