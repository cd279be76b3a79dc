/*
 * Parses the server reply to a request that empties the recycle bin and, when it succeeds, wipes
 * this user's cached cloud-file rows through CloudFileDbHelper.clearAll. parse delegates to
 * clearRecycleBin. That method reads the body, maps it with Gson, and turns Gson failures into
 * JSONException or IOException. Any nonzero errno becomes a RemoteException built by
 * ServiceHelper. The local wipe runs only after every errno check has passed, so a failed request
 * leaves the cache untouched.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.RecycleBinFileListResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearRecycleBinParser implements IApiResultParseable {

	/**
	 * Set by the constructor and used only to open the CloudFileDbHelper whose tables are cleared.
	 */
	private String userId;

	public ClearRecycleBinParser(String userId) {
		super();
		this.userId = userId;
	}

	public Integer clearRecycleBin(HttpResponseReader reader)
			throws RemoteException, IOException, JSONException {
		RecycleBinFileListResponse clearRecycleBinResponse;
		String jsonStr = null;
		try {

			jsonStr = reader.readBody();
			Gson gson = new Gson();
			clearRecycleBinResponse = gson
					.fromJson(jsonStr, RecycleBinFileListResponse.class);

		} catch (JsonSyntaxException e) {
			// When the body is valid JSON that does not fit RecycleBinFileListResponse, errno is
			// read directly so that a server error still surfaces as a RemoteException. optInt
			// yields 0 when errno is absent, and that case becomes a JSONException.
			JSONObject jsonObject = new JSONObject(jsonStr);
			int errorNo = jsonObject.optInt("errno");
			if(errorNo != 0){
				throw ServiceHelper.newRemoteException(errorNo, null, null);
			}else{
				throw new JSONException(e.getMessage());
			}
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JSONException(e.getMessage());
		}

		if (null == clearRecycleBinResponse) {
			throw new JSONException("ClearRecycleBinParser JsonParser is null.");
		}

		int errorCode = clearRecycleBinResponse.errno;
		if (0 != errorCode) {
			throw ServiceHelper.newRemoteException(errorCode, null,
					clearRecycleBinResponse);
		}

		// 调用回收站清空后，使本地数据库中缓存的内容也相应的清空
		CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
		dbHelper.clearAll();
		// This is always 0, since a nonzero code has already thrown.
		return errorCode;
	}

	@Override
	public Object parse(HttpResponseReader reader) throws RemoteException,
			IOException, JSONException {
		return clearRecycleBin(reader);
	}
}
