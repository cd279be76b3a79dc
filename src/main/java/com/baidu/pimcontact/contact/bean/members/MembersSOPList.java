/*
 * Parses the server reply that pages through group members: the error fields, a total count, a
 * has_more flag and the add and delete lists produced by ContactMember.fillByJsonArray.
 */
package com.baidu.pimcontact.contact.bean.members;

import com.baidu.pimcontact.contact.bean.RequestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersSOPList extends RequestBean {
    private static final String TAG = "MembersSOPList";

    public List<ContactMember> listAdd;
    public List<ContactMember> listDelete;
    public int total;
    public boolean hasMore;

    /**
     * Treats a null list as size 0, so it can be called when parse found no list.
     */
    public int getAllSize() {
        int l = 0;
        if (this.listAdd != null) {
            l += this.listAdd.size();
        }

        if (this.listDelete != null) {
            l += this.listDelete.size();
        }

        return l;
    }

    /**
     * 解析获取批量获取组中联系人MD5的返回
     * 
     * @param jo
     */
    public static MembersSOPList parse(JSONObject jo) throws JSONException {
        MembersSOPList res = new MembersSOPList();

        res.errorCode = jo.optInt("error_code");
        res.errorMessage = jo.optString("error_msg");
        res.requestId = jo.optString("request_id");

        // A missing has_more reads as false and a missing total_cnt as 0.
        res.hasMore = jo.optBoolean("has_more");
        res.total = jo.optInt("total_cnt");

        JSONArray array = jo.optJSONArray(ContactMember.Params.LIST);
        // When list is absent or empty, listAdd and listDelete stay null rather than empty.
        if (array != null && array.length() > 0) {
            List<ContactMember> listAdd = new ArrayList<ContactMember>();
            List<ContactMember> listDelete = new ArrayList<ContactMember>();

            ContactMember.fillByJsonArray(array, listAdd, listDelete);
            res.listAdd = listAdd;
            res.listDelete = listDelete;
        }
        return res;
    }

    public interface Params {
        String ISUPDATE = "_isupdate";

        String ISADD = "_isadd";
        String ISDELETE = "_isdelete";
    }
}
