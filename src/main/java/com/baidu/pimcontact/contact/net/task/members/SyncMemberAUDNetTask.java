/*
 * Sends a POST request through the ContactsNetTask base. doJSON logs the given JSON object and
 * parses it into a SyncMemberAUD, which getSyncMemberAUD returns. getSyncMemberAUD gives null
 * until a parse has succeeded.
 */
package com.baidu.pimcontact.contact.net.task.members;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.SyncMemberAUD;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMemberAUDNetTask extends ContactsNetTask {

	private static final String TAG = "SyncMemberAUDNetTask";
	private SyncMemberAUD mSyncMemberAUD = null;
	
	public SyncMemberAUDNetTask(String url, String name, HttpEntity entity) {
		super(url, name, entity, HTTPType.HTTP_TYPE_POST);

	}
	
	@Override
	protected void doJSON(JSONObject jo) {
		BaiduLogUtil.v(TAG, jo.toString());
		try {
			mSyncMemberAUD = SyncMemberAUD.parse(jo);
		} catch (JSONException e) {
			BaiduLogUtil.printException(e);
			// A JSONException is logged and wrapped unchecked, so mSyncMemberAUD is not assigned
			// when parsing fails.
			throw new RuntimeException(e);
		} 
	}

	public SyncMemberAUD getSyncMemberAUD() {
		return mSyncMemberAUD;
	}
	
	
}
