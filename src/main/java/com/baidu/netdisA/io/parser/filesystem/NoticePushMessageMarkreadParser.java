/*
 * Parses a mark-as-read response and returns true only when its "errno" field is 0. A missing
 * errno counts as -1 and gives false, and a body that is not a JSON object makes the JSONObject
 * constructor throw JSONException.
 */
package com.baidu.netdisA.io.parser.filesystem;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息标为已读接口
 *
 */
public class NoticePushMessageMarkreadParser implements IApiResultParseable {
	private static final String TAG = "NoticePushMessageMarkreadParser";

	private static final int SUCCESS_NO = 0;

	@Override
	public Boolean parse(HttpResponseReader reader) throws IOException, JSONException {
		JSONObject reObject = null;
		try {
			String result = reader.readBody();
			reObject = new JSONObject(result);

		} catch (IllegalArgumentException e) {
			// Reported as a JSON error so callers only handle the declared checked types.
			throw new JSONException(e.getMessage());
		}

		int errno = reObject.optInt(JsonKey.ERROR_NO, -1);
		if (errno == SUCCESS_NO) {
			return true;
		} else {
			return false;
		}
	}

	interface JsonKey {
		String ERROR_NO = "errno";
	}
}
