/*
 * Builds the request that writes local digest changes to the server, and parses its reply. build
 * puts total_md5 and one list array, holding update entries first, then add, then delete. Deletes
 * are built with true and the others with false. Each element that is sent is removed from the
 * caller's list through its iterator, so the lists passed in shrink as they are sent and must
 * support remove. parse keeps only the shared error fields.
 */
package com.baidu.pimcontact.contact.bean;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewriteLDB extends RequestBean {

	private static final String TAG = "RewriteLDB";

	// type: 1 联系人，2 分组，3 成员
	public static JSONObject build(List<?> update, List<?> add, List<?> del,
			String totalMD5, int type) throws JSONException {
		JSONObject main = new JSONObject();
		// totalMD5 goes in first, as given. org.json drops the key when the value is null.
		main.put("total_md5", totalMD5);
		JSONArray jsonArray = new JSONArray();
		// Each iterator stays null for a null list, and the loop over it is then skipped.
		Iterator<?> it_update = null;
		if (update != null)
			it_update = update.iterator();
		Iterator<?> it_add = null;
		if (add != null)
			it_add = add.iterator();
		Iterator<?> it_del = null;
		if (del != null)
			it_del = del.iterator();

		JSONObject json = null;
		switch (type) {
		case 1:
			RawContactMD5 contact = null;
			if (it_update != null)
				while (it_update.hasNext()) {
					contact = (RawContactMD5) it_update.next();
					json = RawContactMD5.build(contact, false);
					// For contacts, an entry whose build returns null is neither sent nor removed,
					// so it stays in the caller's list. For example, an update list of three whose
					// second entry builds to null leaves that one entry behind.
					if (json != null) {
						jsonArray.put(json);
						it_update.remove();
					}
				}

			if (it_add != null)
				while (it_add.hasNext()) {
					contact = (RawContactMD5) it_add.next();
					json = RawContactMD5.build(contact, false);
					if (json != null) {
						jsonArray.put(json);
						it_add.remove();
					}
				}

			if (it_del != null)
				while (it_del.hasNext()) {
					contact = (RawContactMD5) it_del.next();
					json = RawContactMD5.build(contact, true);
					if (json != null) {
						jsonArray.put(json);
						it_del.remove();
					}
				}

			break;
		// Groups have no null check: every entry is put and then removed.
		case 2:
			RawGroupMD5 group = null;
			if (it_update != null)
				while (it_update.hasNext()) {
					group = (RawGroupMD5) it_update.next();
					json = RawGroupMD5.build(group, false);
					jsonArray.put(json);
					it_update.remove();
				}
			if (it_add != null)
				while (it_add.hasNext()) {
					group = (RawGroupMD5) it_add.next();
					json = RawGroupMD5.build(group, false);
					jsonArray.put(json);
					it_add.remove();
				}
			if (it_del != null)
				while (it_del.hasNext()) {
					group = (RawGroupMD5) it_del.next();
					json = RawGroupMD5.build(group, true);
					jsonArray.put(json);
					it_del.remove();
				}
			break;
		// The member case walks update and del only. Entries in add are left in place and not
		// sent.
		case 3:
			RawMemberMD5 member = null;
			if (it_update != null)
				while (it_update.hasNext()) {
					member = (RawMemberMD5) it_update.next();
					json = RawMemberMD5.build(member, false);
					jsonArray.put(json);
					it_update.remove();
				}
			if (it_del != null)
				while (it_del.hasNext()) {
					member = (RawMemberMD5) it_del.next();
					json = RawMemberMD5.build(member, true);
					jsonArray.put(json);
					it_del.remove();
				}
			break;
		}

		main.put("list", jsonArray);

		BaiduLogUtil.v(TAG, "build: " + main.toString());

		return main;
	}

	/**
	 * The reply carries nothing beyond the request id, error code and message.
	 */
	public static RewriteLDB parse(JSONObject dataJson) throws JSONException {
		RewriteLDB rewrite = new RewriteLDB();

		rewrite.requestId = dataJson.optString("request_id");
		rewrite.errorCode = dataJson.optInt("error_code");
		rewrite.errorMessage = dataJson.optString("error_msg");

		return rewrite;
	}

}
