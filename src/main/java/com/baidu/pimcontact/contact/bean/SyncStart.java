/*
 * Reads the sync-start reply into a SyncStart: the shared error fields plus task_id and ts. Both
 * are kept as strings and are empty when absent.
 */
package com.baidu.pimcontact.contact.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步开始bean，用与解析服务器返回来的json字符串
 */
public class SyncStart extends RequestBean{

	public String taskId;

	public String time;

	/**
	 * 解析服务器返回来的json字符串，包装成各自的实体。
	 */
	public static SyncStart parse(JSONObject data) throws JSONException {
		SyncStart syncStart = new SyncStart();
		syncStart.errorCode = data.optInt("error_code");
		syncStart.requestId = data.optString("request_id");
		syncStart.errorMessage = data.optString("error_msg");
		syncStart.taskId = data.optString("task_id");
		// The time field is read from the ts key.
		syncStart.time = data.optString("ts");
		return syncStart;
	}
}
