/*
 * Handles the server reply to deleting items from the recycle bin and removes the matching rows
 * from the local cache when the reply carries taskid 0. The work is done in
 * restoreRecycleBinFiles. It maps the body, converts Gson failures and nonzero errno into
 * exceptions, and then calls CloudFileDbHelper.deleteByFids with the fs_ids given to the
 * constructor. A nonzero taskid leaves the cache untouched and is passed back in the result.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisA.cloudfile.io.model.RecycleBinRestoreResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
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
import org.json.JSONObject;

public class DeleteRecycleBinFilesParser implements IApiResultParseable {

	/**
	 * fs_ids whose local rows are deleted when the reply has taskid 0; the list is stored as
	 * given.
	 */
	private ArrayList<Long> fileIds;
	private String userId;

	public DeleteRecycleBinFilesParser(String userId,
			ArrayList<Long> fileIdList) {
		super();
		this.userId = userId;
		this.fileIds = fileIdList;
	}

	public FileManagerResult restoreRecycleBinFiles(HttpResponseReader reader)
			throws RemoteException, IOException, JSONException {
		RecycleBinRestoreResponse delResponse;
		String jsonStr = null;
		try {
			jsonStr = reader.readBody();
			Gson gson = new Gson();
			delResponse = gson.fromJson(jsonStr,
					RecycleBinRestoreResponse.class);

		} catch (JsonSyntaxException e) {
			// Valid JSON that does not fit RecycleBinRestoreResponse is re-read for errno, so a
			// server error still becomes a RemoteException. A missing errno reads as 0 and yields
			// a JSONException.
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

		if (null == delResponse) {
			throw new JSONException(
					"DeleteRecycleBinFilesParser JsonParser is null.");
		}

		int errorCode = delResponse.errno;
		if (0 != errorCode) {
			throw ServiceHelper.newRemoteException(errorCode, null, delResponse);
		}

		if (delResponse.taskid == 0) {
			CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
			dbHelper.deleteByFids(fileIds);
		}
		// errno is always 0 here, since a nonzero code has already thrown.
		return new FileManagerResult(delResponse.taskid, delResponse.errno, 0, null);
	}

	@Override
	public Object parse(HttpResponseReader reader) throws RemoteException,
			IOException, JSONException {
		return restoreRecycleBinFiles(reader);
	}
}
