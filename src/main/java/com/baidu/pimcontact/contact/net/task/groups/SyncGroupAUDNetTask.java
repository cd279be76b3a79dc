/*
 * Sends a POST request through the ContactsNetTask base. doJSON logs the given JSON object and
 * parses it into a SyncGroupAUD, which getSyncGroupAUD returns. getSyncGroupAUD gives null until a
 * parse has succeeded.
 */
package com.baidu.pimcontact.contact.net.task.groups;

import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.SyncGroupAUD;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncGroupAUDNetTask extends ContactsNetTask {

	private static final String TAG = "SyncGroupAUDNetTask";
	private SyncGroupAUD mSyncGroupAUD = null;
	
	public SyncGroupAUDNetTask(String url, String name, HttpEntity entity) {
		super(url, name, entity, HTTPType.HTTP_TYPE_POST);

	}
	
	@Override
	protected void doJSON(JSONObject jo) {
		BaiduLogUtil.v(TAG, jo.toString());
		try {
			mSyncGroupAUD = SyncGroupAUD.parse(jo);
		} catch (JSONException e) {
			BaiduLogUtil.printException(e);
			// A JSONException is logged and wrapped in a RuntimeException, so the field is left
			// unchanged when parsing fails.
			throw new RuntimeException(e);
		} 
	}

	public SyncGroupAUD getSyncGroupAUD() {
		return mSyncGroupAUD;
	}
	
	
}
