/*
 * Interprets the server reply to a move request as a FileManagerResult holding the task id, errno,
 * num_limit and the info entries that failed. parseFileMove raises ban codes as a RemoteException.
 * It returns an empty failure list when the reply has a nonzero errno and no info, and throws a
 * JSONException when the reply or its info is otherwise missing. In all remaining cases it
 * collects each entry with a nonzero errno. Unlike the delete parser, a failing top-level errno is
 * returned in the result rather than thrown.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.account.constant.BanCodeUtil;
import com.baidu.netdisA.base.service.ServiceHelper;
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
 * 移动文件
 */
public class FileMoveParser implements IApiResultParseable {

	public FileManagerResult parseFileMove(HttpResponseReader reader)
			throws RemoteException, IOException, JSONException {

		ManageResponse moveResponse;
		try {

			String jsonStr = reader.readBody();
			Gson gson = new Gson();
			moveResponse = gson.fromJson(jsonStr, ManageResponse.class);
		} catch (JsonSyntaxException e) {
			throw new JSONException(e.getMessage());
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JSONException(e.getMessage());
		}

    	if(moveResponse != null && BanCodeUtil.isServerBanCode(moveResponse.errno)){
    		throw ServiceHelper.newRemoteException(moveResponse.errno, null,
    				moveResponse);
    	}
    	
		// A nonzero errno without an info list is reported in the result, not thrown. For example,
		// errno 2 with no info yields errno 2 and an empty list.
		if (null != moveResponse && null == moveResponse.info && 0 != moveResponse.errno) {
			return new FileManagerResult(moveResponse.taskid, moveResponse.errno,
					moveResponse.num_limit, new ArrayList<InfoResponse>());
		}

		if (null == moveResponse || null == moveResponse.info) {
			throw new JSONException("FileMoveParser JsonParser is null.");
		}

		ArrayList<InfoResponse> resultInfoList = new ArrayList<InfoResponse>();
		int errno = 0;
		for (InfoResponse info : moveResponse.info) {
			// Only the first nonzero per-entry errno is kept.
			if(errno == 0){
				errno = info.errno;
			}
			if (0 != info.errno) {
				resultInfoList.add(info);
				new StringBuilder("FileMoveParser info:").append(info);
			}
		}
		
		//12是所有中存在错误时的均有的返回码，真实错误码在info的errno字段
		if(errno != 0 && moveResponse.errno == 12){
			// The top-level 12 is replaced by that per-entry code, so the result carries the
			// specific error.
			moveResponse.errno = errno;
		}

		return new FileManagerResult(moveResponse.taskid, moveResponse.errno,
				moveResponse.num_limit, resultInfoList);
	}

	@Override
	public Object parse(HttpResponseReader reader) throws RemoteException,
			IOException, JSONException {
		return parseFileMove(reader);
	}

}
