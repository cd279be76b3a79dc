/*
 * Turns the server reply to a create request into at most one ContentProviderOperation that
 * inserts the new entry locally. The caller applies the returned list. createFile maps the body
 * with Gson and rejects a null mapping or a nonzero errno. It then uses the parent directory to
 * decide whether the row goes to the safe-box table through SafeBoxFileDao or to the regular
 * cloud-file table through CloudFileDbHelper. An empty list is returned when fs_id is not positive
 * or path is empty.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CreateFileResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class CreateFileParser implements IApiResultParseable {
	private String userId;

	public CreateFileParser(String userId) {
		this.userId = userId;
	}

	public ArrayList<ContentProviderOperation> createFile(
			HttpResponseReader reader) throws RemoteException, IOException,
			JSONException {
		CreateFileResponse createFileResponse;
		try {

			String jsonStr = reader.readBody();
			Gson gson = new Gson();
			createFileResponse = gson.fromJson(jsonStr,
					CreateFileResponse.class);

		} catch (JsonSyntaxException e) {
			throw new JSONException(e.getMessage());
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JSONException(e.getMessage());
		}

		new StringBuilder("createFileResponse:").append(createFileResponse);

		if (null == createFileResponse) {
			throw new JSONException("CreateDirectoryParser JsonParser is null.");
		}

		int errorCode = createFileResponse.errno;
		if (0 != errorCode) {
			throw ServiceHelper.newRemoteException(errorCode, null,
					createFileResponse);
		}

		// Parent directory of the created path with a trailing separator. It feeds both the
		// safe-box check and the parentDir derivation below.
		String dirNameWithSeparator = FileUtils
				.getParentDirWithSeparator(createFileResponse.path);
		SafeBoxManager manager = new SafeBoxManager();
		boolean isSafePath = manager.isInSafeBoxPath(dirNameWithSeparator);

		// Capacity 1, because at most one insert is queued.
		ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<ContentProviderOperation>(
				1);
		if (createFileResponse.fs_id > 0
				&& !TextUtils.isEmpty(createFileResponse.path)) {
			String lowerCasePath = dirNameWithSeparator;
			// Holds the position of the last separator (lastIndexOf), so the slices below end just
			// after the final separator and keep it.
			int firstSeparatorPosition = lowerCasePath
					.lastIndexOf(FileUtils.SEPARATOR);
			int firstColonPosition = lowerCasePath.indexOf(":");

			String parentDir;
			// Example, taking SEPARATOR as "/": for "x:/a/b/" the colon is at 1 and the last
			// separator at 6, so parentDir is "/a/b/". Without a colon, the prefix up to and
			// including the last separator is kept. With no separator at all, the bare separator
			// is used.
			if (-1 != firstSeparatorPosition && -1 != firstColonPosition) {
				parentDir = lowerCasePath.substring(firstColonPosition + 1,
						firstSeparatorPosition + 1).trim();
			} else {
				if (firstSeparatorPosition > -1) {
					parentDir = lowerCasePath.substring(0,
							firstSeparatorPosition + 1).trim();
				} else {
					parentDir = FileUtils.SEPARATOR;
				}
			}

			// 获取文件名
			String fileName = FileUtils.getFileName(createFileResponse.path);
			// A zero mtime is replaced by the current time in seconds, for example 5000 ms becomes
			// 5. The same value then fills all four time arguments.
			if (0 == createFileResponse.mtime) {
				createFileResponse.mtime = System.currentTimeMillis()
						/ 1000L;
			}
			// Entries whose parent lies inside the safe-box path go to the safe-box table through
			// buildInsertDirOperation; all others go to the cloud-file table. Both receive the
			// same path, name, fs_id as a string, four copies of mtime, and parentDir.
			if (isSafePath) {
				SafeBoxFileDao safeBoxFileDao = new SafeBoxFileDao(userId);
				ContentProviderOperation insertPo = safeBoxFileDao
						.buildInsertDirOperation(createFileResponse.path,
								fileName,
								String.valueOf(createFileResponse.fs_id),
								createFileResponse.mtime,
								createFileResponse.mtime,
								createFileResponse.mtime,
								createFileResponse.mtime, parentDir);
				contentProviderOperations.add(insertPo);
			} else {
				CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
				contentProviderOperations.add(dbHelper
						.newInsertFileOperation(createFileResponse.path,
								fileName,
								String.valueOf(createFileResponse.fs_id),
								createFileResponse.mtime,
								createFileResponse.mtime,
								createFileResponse.mtime,
								createFileResponse.mtime, parentDir));

			}
		}
		// The list is empty when fs_id or path failed the check, so callers must accept an empty
		// batch.
		return contentProviderOperations;
	}

	@Override
	public Object parse(HttpResponseReader reader) throws RemoteException,
			IOException, JSONException {
		return createFile(reader);
	}
}
