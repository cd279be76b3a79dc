/*
 * Reads the sync-finish reply: the shared error code, message and request id, plus a cursor string
 * that optString leaves empty when the key is absent.
 */
package com.baidu.pimcontact.contact.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncFinish  extends RequestBean{

	public String cursor;

	/**
	 * 解析服务器返回来的json字符串，包装成各自的实体。
	 */
	public static SyncFinish parse(JSONObject data) throws JSONException {
		SyncFinish syncFinish = new SyncFinish();
		syncFinish.errorCode = data.optInt("error_code");
		syncFinish.errorMessage = data.optString("error_msg");
		syncFinish.requestId = data.optString("request_id");
		syncFinish.cursor = data.optString("cursor");
		return syncFinish;
	}
}
