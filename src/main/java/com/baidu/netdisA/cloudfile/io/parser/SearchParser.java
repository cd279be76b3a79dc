/*
 * Turns a search reply into a list of content-provider insert operations without applying them, so
 * the caller decides when the batch runs. parse delegates to parseSearchResults. searchType picks
 * how operations are built: 0 uses SafeBoxFileDao, any other value uses CloudFileDbHelper, both
 * for the same uid. Entries with an id of 0 or below or an empty path are left out, so the
 * returned list can be shorter than the server list.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetDirectoryFileListResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

public class SearchParser implements IApiResultParseable {
	private String uid;
	/**
	 * 0 selects the SafeBoxFileDao operations; every other value selects the cloud-file
	 * operations.
	 */
	private int searchType;

	public SearchParser(String uid, int searchType) {
		this.uid = uid;
		this.searchType = searchType;
	}

	public ArrayList<ContentProviderOperation> parseSearchResults(
			HttpResponseReader reader) throws RemoteException, IOException,
			org.json.JSONException {
		GetDirectoryFileListResponse parseResult = null;
		try {
			// A body Gson cannot decode is reported as a syntax failure directly, without checking
			// it for an errno.
			String readBody = reader.readBody();
			parseResult = new Gson().fromJson(readBody,
					GetDirectoryFileListResponse.class);
		} catch (JsonSyntaxException e) {
			throw new org.json.JSONException(e.getMessage());
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (JsonParseException e) {
			throw new org.json.JSONException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new org.json.JSONException(e.getMessage());
		}
		if (parseResult == null) {
			throw new org.json.JSONException("SearchParser JsonParser is null.");
		}

		// 如果服务器返回errno不为0 抛出一个Remote Exception
		if (parseResult.errno != 0) {
			throw ServiceHelper.newRemoteException(parseResult.errno, null,
					parseResult);
		}

		// Sized to the full server list as an upper bound, since skipped entries add nothing.
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(parseResult.list.length);

		// Both builders are created up front, and the loop picks one by searchType for each entry.
		CloudFileDbHelper safeDbHelper = new CloudFileDbHelper(uid);
		SafeBoxFileDao safeBoxFileDao = new SafeBoxFileDao(uid);
		for (CloudFile f : parseResult.list) {
			if (f.id > 0 && !TextUtils.isEmpty(f.path)) {
				if (searchType == 0) {
					batch.add(safeBoxFileDao.buildInsertFileOperation(f.path,
							f.filename, CloudFileContract.isDirectory(f.isDir),
							f.category, f.property, String.valueOf(f.id),
							f.serverCTime, f.serverMTime, f.localCTime,
							f.localMTime, f.md5, f.size, FileUtils.getMiddlePath(f.path)));
				} else {
					batch.add(safeDbHelper.newFileOperation(f.path, f.filename,
							CloudFileContract.isDirectory(f.isDir), f.category,
							f.property, String.valueOf(f.id), f.serverCTime,
							f.serverMTime, f.localCTime, f.localMTime, f.md5,
							f.size, FileUtils.getMiddlePath(f.path)));
				}

			}
		}

		// The operations are returned unapplied; nothing has been written to the database yet.
		return batch;
	}

	@Override
	public Object parse(HttpResponseReader reader) throws RemoteException,
			IOException, org.json.JSONException {
		return parseSearchResults(reader);
	}
}
