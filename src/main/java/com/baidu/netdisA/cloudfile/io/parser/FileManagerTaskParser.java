/*
 * Reads the status reply for a file-management task and returns the mapped FileManagerTaskResponse
 * when errno is 0. parseFileManagerTask converts Gson failures into JSONException or IOException.
 * It treats a null mapping as a JSONException and any nonzero errno as a RemoteException from
 * ServiceHelper. parse delegates to it.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class FileManagerTaskParser implements IApiResultParseable {

	public FileManagerTaskResponse parseFileManagerTask(HttpResponseReader reader)
			throws RemoteException, IOException, JSONException {

		FileManagerTaskResponse taskResponse;
		try {

			String jsonStr = reader.readBody();
			Gson gson = new Gson();
			taskResponse = gson.fromJson(jsonStr, FileManagerTaskResponse.class);

		} catch (JsonSyntaxException e) {
			throw new JSONException(e.getMessage());
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JSONException(e.getMessage());
		}

		if (null == taskResponse) {
			throw new JSONException(
					"FileManagerTaskParser JsonParser is null.");
		}

		int errorCode = taskResponse.errno;
		if (0 != errorCode) {
			throw ServiceHelper
					.newRemoteException(errorCode, null, taskResponse);
		}

		// This is the object Gson produced, and its errno is 0.
		return taskResponse;
	}

	@Override
	public Object parse(HttpResponseReader reader) throws RemoteException,
			IOException, JSONException {
		return parseFileManagerTask(reader);
	}
}
