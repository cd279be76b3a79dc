/*
 * Sends a POST request through the ContactsNetTask base. doJSON logs the given JSON object and
 * parses it into a GroupsSOPList, which getSoplit then returns. getSoplit yields null until a
 * parse has succeeded.
 */
package com.baidu.pimcontact.contact.net.task.groups;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.GroupsSOPList;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSOPListNetTask extends ContactsNetTask {

	private static final String TAG = "GroupSOPListNetTask";
	
	private GroupsSOPList mSoplit = null;
	
	public GroupSOPListNetTask(String url, String name, HttpEntity entity) {
		super(url, name, entity, HTTPType.HTTP_TYPE_POST);

	}
	
	@Override
	protected void doJSON(JSONObject jo) {
		BaiduLogUtil.v(TAG, jo.toString());
		try {
			mSoplit = GroupsSOPList.parse(jo);
		} catch (JSONException e) {
			BaiduLogUtil.printException(e);
			// A parse failure is logged and rethrown unchecked, so mSoplit keeps its earlier
			// value, which is null on a fresh task.
			throw new RuntimeException(e);
		} 
	}

	public GroupsSOPList getSoplit() {
		return mSoplit;
	}
	
	
}
