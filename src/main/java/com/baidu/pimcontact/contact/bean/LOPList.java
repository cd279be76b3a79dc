/*
 * Serializes a list of contact, group or member digest records into a request body of the form
 * {list: [...]}, and parses the server's reply into three string lists plus a more-pages flag.
 * build chooses the element class from type and calls that class's own build with false for each
 * item, in list order. parse reads the shared error fields, has_more, and the add, update and
 * delete arrays named in Params.
 */
package com.baidu.pimcontact.contact.bean;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LOPList extends RequestBean {

	private static final String TAG = "LOPList";

	/**
	 * listAdd, listUpdate and listDelete stay null, not empty, when the reply lacks the matching
	 * array or the array has no items, so callers must null-check them.
	 */
	public List<String> listAdd;

	public List<String> listUpdate;

	public List<String> listDelete;

	public boolean hasMore;

	public interface Params {
		public String ADD = "add";

		public String UPDATE = "update";

		public String DELETE = "delete";
	}

	/**
	 * 构造服务器需要的json字符串，
	 * 
	 * @param list
	 * @param type
	 *            上传那种本地数据（1：联系人，2：分组，3：成员）
	 */
	public static JSONObject build(List<?> list, int type) throws JSONException {
		JSONObject main = null;
		// A null or empty list sends list as an empty string rather than an empty array.
		if (list == null || list.size() < 1) {
			main = new JSONObject();
			main.put("list", "");
			return main;
		}
		main = new JSONObject();

		JSONArray jsonArray = new JSONArray();
		Iterator<?> it = list.iterator();
		JSONObject json = null;
		// type chooses the cast: 1 is RawContactMD5, 2 is RawGroupMD5, 3 is RawMemberMD5. An
		// element of another class throws ClassCastException. Any other type value leaves the
		// array empty, so list is sent as [].
		switch (type) {
		case 1:
			RawContactMD5 contact = null;
			while (it.hasNext()) {
				contact = (RawContactMD5) it.next();
				json = RawContactMD5.build(contact, false);
				jsonArray.put(json);
			}
			break;
		case 2:
			RawGroupMD5 group = null;
			while (it.hasNext()) {
				group = (RawGroupMD5) it.next();
				json = RawGroupMD5.build(group, false);
				jsonArray.put(json);
			}
			break;
		case 3:
			RawMemberMD5 member = null;
			while (it.hasNext()) {
				member = (RawMemberMD5) it.next();
				json = RawMemberMD5.build(member, false);
				jsonArray.put(json);
			}
			break;
		}

		main.put("list", jsonArray);

		BaiduLogUtil.v(TAG, "build: " + main.toString());

		return main;
	}

	public static LOPList parse(JSONObject dataJson) throws JSONException {
		LOPList lopList = new LOPList();
		lopList.errorCode = dataJson.optInt("error_code");
		lopList.errorMessage = dataJson.optString("error_msg");
		lopList.requestId = dataJson.optString("request_id");
		// optBoolean gives false when has_more is missing.
		lopList.hasMore = dataJson.optBoolean("has_more");
		// parse listAdd
		JSONArray arrAdd = dataJson.optJSONArray(Params.ADD);
		if (arrAdd != null && arrAdd.length() > 0) {
			List<String> listJson = new ArrayList<String>();
			// Elements are copied in server order.
			for (int index = 0; index < arrAdd.length(); index++) {
				listJson.add(arrAdd.getString(index));
			}
			lopList.listAdd = listJson;
		}

		// parse listUpdate
		JSONArray arrUpdate = dataJson.optJSONArray(Params.UPDATE);
		if (arrUpdate != null && arrUpdate.length() > 0) {
			List<String> listJson = new ArrayList<String>();
			for (int index = 0; index < arrUpdate.length(); index++) {
				listJson.add(arrUpdate.getString(index));
			}
			lopList.listUpdate = listJson;
		}

		// parse listDelete
		JSONArray arrDelete = dataJson.optJSONArray(Params.DELETE);
		if (arrDelete != null && arrDelete.length() > 0) {
			List<String> listJson = new ArrayList<String>();
			for (int index = 0; index < arrDelete.length(); index++) {
				listJson.add(arrDelete.getString(index));
			}
			lopList.listDelete = listJson;
		}

		return lopList;
	}

}
