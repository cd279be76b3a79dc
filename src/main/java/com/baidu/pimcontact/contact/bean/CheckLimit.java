/*
 * Turns a server JSON reply into a CheckLimit by copying the shared error code, message and
 * request id, and by mapping the integer isOverLimit flag to a boolean.
 */
package com.baidu.pimcontact.contact.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLimit extends RequestBean{

	//是否超过限额  true为超过限额，false为没超过限额 
	public boolean isOverLimit;
	
	/**
	 * 解析服务器返回来的json字符串，包装成各自的实体。
	 */
	public static CheckLimit parse(JSONObject data) throws JSONException {
		CheckLimit checkLimit = new CheckLimit();
		checkLimit.errorCode = data.optInt("error_code");
		checkLimit.errorMessage = data.optString("error_msg");
		checkLimit.requestId = data.optString("request_id");
		// Only the exact value 1 counts as over the limit. A missing key defaults to 0, which
		// gives false.
		checkLimit.isOverLimit = data.optInt("isOverLimit", 0) == 1;
		return checkLimit;
	}
}
