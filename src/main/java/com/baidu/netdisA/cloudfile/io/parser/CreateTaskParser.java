/*
 * Checks the server reply to a create-task request and reports only failure. createTask maps the
 * body to DefaultResponse with Gson and converts Gson failures into JSONException or IOException.
 * It throws a RemoteException from ServiceHelper for any nonzero errno and otherwise returns null.
 * parse delegates to it, so a caller sees a null result on success.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.DefaultResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class CreateTaskParser implements IApiResultParseable {

	public Void createTask(HttpResponseReader reader) throws RemoteException,
			IOException, JSONException {
		DefaultResponse createTaskResponse;
		try {

			String jsonStr = reader.readBody();
			Gson gson = new Gson();
			createTaskResponse = gson.fromJson(jsonStr,
					DefaultResponse.class);

		} catch (JsonSyntaxException e) {
			throw new JSONException(e.getMessage());
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JSONException(e.getMessage());
		}

		new StringBuilder("CreateTaskParser:").append(createTaskResponse);

		// A null mapping, such as from an empty body, is reported as a JSONException rather than
		// treated as success.
		if (null == createTaskResponse) {
			throw new JSONException("CreateTaskParser JsonParser is null.");
		}

		int errorCode = createTaskResponse.errno;
		if (0 != errorCode) {
			throw ServiceHelper.newRemoteException(errorCode, null,
					createTaskResponse);
		}

		// There is no payload; reaching here means errno was 0.
		return null;
	}

	@Override
	public Object parse(HttpResponseReader reader) throws RemoteException,
			IOException, JSONException {
		return createTask(reader);
	}
}
