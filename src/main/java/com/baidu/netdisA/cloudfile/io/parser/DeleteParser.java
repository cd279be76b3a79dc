/*
 * Interprets the server reply to a delete request as a FileManagerResult carrying the task id, a
 * list of paths, the top-level errno and num_limit. deleteFiles maps the body with Gson and raises
 * ban codes first. It then requires an info list and walks it to collect paths and the first
 * nonzero per-entry errno. Finally it decides whether the whole call failed. parse delegates to
 * it.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.account.constant.BanCodeUtil;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisA.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.cloudfile.io.model.ManageResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 删除操作解析类
 */
public class DeleteParser implements NetdiskErrorCode, IApiResultParseable {

	/**
	 * 删除云端文件，解析接口返回数据
	 */
	public FileManagerResult deleteFiles(HttpResponseReader reader)
			throws RemoteException, IOException, JSONException {

		ManageResponse manageResponse;
		try {
			String jsonStr = reader.readBody();
			Gson gson = new Gson();
			manageResponse = gson.fromJson(jsonStr, ManageResponse.class);
		} catch (JsonSyntaxException e) {
			throw new JSONException(e.getMessage());
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JSONException(e.getMessage());
		}

		// Ban codes are checked before the null-info check, so they surface as a RemoteException
		// even when the reply carries no info list.
		if(manageResponse != null && (BanCodeUtil.isServerBanCode(manageResponse.errno) || BanCodeUtil.isCode132(manageResponse.errno))){
			throw ServiceHelper.newRemoteException(manageResponse.errno, null,
            		manageResponse);
		}
		
		if (null == manageResponse || null == manageResponse.info) {
			throw new JSONException("DeleteParser JsonParser is null.");
		}

		// Collects the paths of entries whose errno is 0 or -9; this list is what
		// FileManagerResult receives.
		ArrayList<String> notDeletePaths = new ArrayList<String>();
		// Keeps the first nonzero per-entry errno; once it is set, later entries do not overwrite
		// it.
		int errno = 0;
		for (InfoResponse info : manageResponse.info) {
			if(errno == 0){
				errno = info.errno;
			}
			
			//文件不存在时与成功一样处理
			if (-9 != info.errno
					&& 0 != info.errno) {
				new StringBuilder("delete info:").append(info);
			} else {
				notDeletePaths.add(info.path);
			}
		}
		
		//12是所有中存在错误时的均有的返回码，真实错误码在info的errno字段
		if(errno != 0 && manageResponse.errno == 12){
			throw ServiceHelper.newRemoteException(errno, null,
            		manageResponse);
		}
		
		// Fails when the top-level errno is not 3, no entry reached the path list, and no task id
		// was issued. For example, top-level errno 2 with every entry at errno 5 and taskid 0
		// throws with errno 2.
		if (3 != manageResponse.errno && notDeletePaths.size() == 0 && manageResponse.taskid == 0) {
			throw ServiceHelper.newRemoteException(manageResponse.errno, null,
					manageResponse);
		}
		
		return new FileManagerResult(manageResponse.taskid, notDeletePaths, manageResponse.errno, manageResponse.num_limit);
	}

	@Override
	public Object parse(HttpResponseReader reader) throws RemoteException,
			IOException, JSONException {
		return deleteFiles(reader);
	}
}
