/*
 * Parses one page of the server's contact changes into three lists: contacts to add, to update and
 * to delete on the phone. Each record in the reply's list is sorted by the single mark it carries.
 * The paging fields say how many changes there are in all and whether another page follows.
 * Top-level fields that are missing fall back to org.json's defaults: 0, an empty string or false.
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
 * One page of the server's contact changes to apply on the phone, sorted by their mark.
 */
public class ContactsSOPList extends RequestBean {

    private static final String TAG = "ContactsSOPList";

    public List<Contact> listAdd = new ArrayList<Contact>();

    public List<Contact> listUpdate = new ArrayList<Contact>();

    public List<Contact> listDelete = new ArrayList<Contact>();

    /**
     * Read from total_cnt; it is 0 when the reply lacks that field.
     */
    public int total;

    public boolean hasMore;

    /**
     * Counts only the records kept on this page. Entries skipped as null or badly marked are left
     * out, so the result can be smaller than the length of the reply's list.
     */
    public int getAllSize() {
        return listAdd.size() + listUpdate.size() + listDelete.size();
    }

    public static ContactsSOPList parse(JSONObject jo) throws JSONException {
        ContactsSOPList res = new ContactsSOPList();
        res.errorCode = jo.optInt("error_code");
        res.errorMessage = jo.optString("error_msg");
        res.requestId = jo.optString("request_id");
        res.hasMore = jo.optBoolean("has_more");
        res.total = jo.optInt("total_cnt");
        JSONArray array = jo.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not a JSON object is skipped without a log line.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                boolean add = item.has("_isadd");
                boolean update = item.has("_isupdate");
                // The delete mark's key comes from Contact.Params, while add and update are
                // matched by their literal keys. Only the presence of a key counts, not its value.
                boolean delete = item.has(Contact.Params.IS_DEL);
                // a record with no mark, or more than one, is left out
                if ((add ? 1 : 0) + (update ? 1 : 0) + (delete ? 1 : 0) != 1) {
                    BaiduLogUtil.w(TAG, "unmarked record " + i);
                    continue;
                }
                // For example, a record with only _isupdate goes to listUpdate, and one with both
                // _isadd and the delete mark never reaches this line.
                Contact contact = Contact.parse(item);
                if (add) {
                    res.listAdd.add(contact);
                } else if (update) {
                    res.listUpdate.add(contact);
                } else {
                    res.listDelete.add(contact);
                }
            }
        }
        return res;
    }
}
