/*
 * Reads the server's reply into an OverAllMD5, copying the shared request id, error code and
 * message and turning the integer ischanged flag into a boolean.
 */
package com.baidu.pimcontact.contact.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OverAllMD5 extends RequestBean {
	
	//总体md5是否有变化true：变化  false：没有变化
	public boolean isChanged;
	
	/**
	 * 解析服务器返回来的json字符串，包装成各自的实体。
	 */
	public static OverAllMD5 parse(JSONObject data) throws JSONException{
		OverAllMD5 overAllMD5 = new OverAllMD5();
		overAllMD5.requestId = data.optString("request_id");
		// The key here is lower-case ischanged. Only 1 gives true, and a missing key gives 0 and
		// so false.
		overAllMD5.isChanged = data.optInt("ischanged") == 1;
		overAllMD5.errorCode = data.optInt("error_code");
		overAllMD5.errorMessage = data.optString("error_msg");
		return overAllMD5;
	}

}
