/*
 * Applies one page of an incremental sync reply to the local cloud-file tables and returns the
 * next cursor with the has_more flag. parseDiff maps the body to DiffResponse and clears the file
 * table when the reply asks for a reset. It then splits entries into deletions and inserts,
 * flushing each kind every 400 entries: deletions through removeFiles and inserts through
 * queueInsert. When the is_diff_cloud_image_success setting and DiffState.isDiffResult() both
 * hold, category 3 non-directory entries are also mirrored into the CloudImageFiles table via
 * deleteByPath and updateExisting. A shared operations list carries batched
 * ContentProviderOperations, which applyOperations sends to CloudFileContract.AUTHORITY.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.DiffResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudImageFiles;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiffParser implements IApiResultParseable {
	/**
	 * Used for the batch apply and for the queries, updates and deletes on the image table.
	 */
	private final ContentResolver resolver;
	private final String userId;

	public DiffParser(ContentResolver resolver, String userId) {
		this.resolver = resolver;
		this.userId = userId;
	}

	/**
	 * Deletes the rows and their download tasks by path, then empties the given list on success so
	 * the caller can keep filling it.
	 */
	private void removeFiles(CloudFileDbHelper dbHelper, List<CloudFile> files) {
		if (files.size() != 0) {
			List<String> fromPathList = new LinkedList<String>();
			for (CloudFile cloudFile : files) {
				fromPathList.add(cloudFile.path);
			}
			// RemoteException and OperationApplicationException are swallowed and the list is left
			// uncleared; parseDiff checks for a non-empty list afterwards to detect the failure.
			try {
				dbHelper.deleteFilesAndDownloadTasks(
						BaseApplication.getAppContext(), fromPathList);
				files.clear();
			} catch (RemoteException e) {
			} catch (OperationApplicationException e) {
			}
			// 清理临时数据
			fromPathList.clear();
		}
	}

	/**
	 * Sends the queued operations as one batch and empties the list only on success. Provider
	 * failures become a JSONException, so they reach parseDiff's caller as a parse error.
	 */
	private void applyOperations(ArrayList<ContentProviderOperation> operations)
			throws JSONException {
		if (!operations.isEmpty()) {
			try {
				resolver.applyBatch(CloudFileContract.AUTHORITY, operations);
				operations.clear();
			} catch (RemoteException e) {
				throw new JSONException(e.getMessage());
			} catch (OperationApplicationException e) {
				throw new JSONException(e.getMessage());
			}
		}
	}

	/**
	 * Writes pending inserts. A single file becomes one conflict-insert operation that is applied
	 * at once through applyOperations. Two or more files go through saveCloudFilesWithConflict.
	 * Either way the list is then emptied, so a later call does not insert them again.
	 */
	private void queueInsert(ArrayList<ContentProviderOperation> operations,
			CloudFileDbHelper dbHelper, List<CloudFile> files)
			throws JSONException {
		if (files.size() != 0) {
			if (files.size() == 1) {
				CloudFile cloudFile = files.get(0);
				boolean isVisible = false;
				operations.add(dbHelper.newConflictInsertOperation(
						cloudFile.path, cloudFile.filename,
						CloudFileContract.isDirectory(cloudFile.isDir),
						cloudFile.category, cloudFile.property,
						String.valueOf(cloudFile.id), cloudFile.serverCTime,
						cloudFile.serverMTime, cloudFile.localCTime,
						cloudFile.localMTime, cloudFile.md5, cloudFile.size,
						FileUtils.getMiddlePath(cloudFile.path), isVisible));
				this.applyOperations(operations);
			} else {
				dbHelper.saveCloudFilesWithConflict(
						BaseApplication.getAppContext(), files, false);
			}
			// 清除临时数据
			files.clear();
		}
	}

	// 单独更新相册附加数据
	private void updateExisting(List<CloudFile> insertCloudFiles) {
		// Only rows already present in the image table are updated. For each file, a query on
		// fs_id decides this, and files with no row are skipped rather than inserted.
		if (insertCloudFiles.size() != 0) {
			String[] projection = new String[] { "fs_id", };
			String select = "fs_id=?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = "";
			// One ContentValues object is reused across iterations. Every key is put again each
			// time, so no value carries over from the previous file.
			ContentValues values = new ContentValues();
			Uri uri = CloudImageFiles.buildCloudImageFilesUri(userId);
			for (CloudFile cloudFile : insertCloudFiles) {
				selectionArgs[0] = String.valueOf(cloudFile.id);
				Cursor cursor = null;
				try {
					cursor = resolver.query(uri, projection, select,
							selectionArgs, null);

					values.put("fs_id", cloudFile.id);
					values.put("client_ctime",
							cloudFile.localCTime);
					values.put("client_mtime",
							cloudFile.localMTime);
					values.put("file_md5", cloudFile.md5);
					values.put("file_name", cloudFile.filename);
					values.put("server_ctime",
							cloudFile.serverCTime);
					values.put("server_mtime",
							cloudFile.serverMTime);
					values.put("server_path", cloudFile.path);
					values.put("file_size", cloudFile.size);
					if (cursor != null && cursor.getCount() > 0) {
						resolver.update(CloudImageFiles
								.buildCloudImageFilesUri(userId), values,
								select,
								new String[] { String.valueOf(cloudFile.id) });
					}

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			insertCloudFiles.clear();
		}
	}

	// 根据云端文件的路径移除相册附加的数据
	private void deleteByPath(List<CloudFile> delCloudFileList) {
		if (delCloudFileList.size() != 0) {
			// Builds a quoted IN list with each path passed through sqlEscapeString, so paths a
			// and b give ('a','b').
			String pathList = buildPathList(delCloudFileList);
			resolver.delete(
					CloudImageFiles.buildCloudImageFilesUri(userId),
					"server_path IN " + pathList, null);
			delCloudFileList.clear();
		}
	}

	private String buildPathList(List<CloudFile> delCloudFileList) {
		int size = delCloudFileList.size();
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		for (int i = 0; i < size; i++) {
			builder.append(DatabaseUtils
					.sqlEscapeString(delCloudFileList.get(i).path));
			if (i != size - 1) {
				builder.append(",");
			}
		}

		builder.append(")");
		return builder.toString();
	}

	public Pair<String, Boolean> parseDiff(HttpResponseReader reader)
			throws com.baidu.netdisA.kernel.net.exception.RemoteException,
			IOException, JSONException {
		DiffResponse diffResponse;
		String jsonStr = null;
		CloudFileDbHelper dbHelper;
		try {
			jsonStr = reader.readBody();
			Gson gson = new Gson();
			diffResponse = gson.fromJson(jsonStr, DiffResponse.class);
		} catch (JsonSyntaxException e) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int errorNo = jsonObject.optInt("errno");
			if (errorNo != 0) {
				new StringBuilder("errno:").append(errorNo)
						.append("bduss= ")
						.append(AccountUtils.getInstance().getBduss());
				throw ServiceHelper.newRemoteException(errorNo, null, null);
			} else {
				throw new JSONException(e.getMessage());
			}
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JSONException(e.getMessage());
		}

		if (null == diffResponse) {
			throw new JSONException("DiffParser JsonParser is null.");
		}

		int errorCode = diffResponse.errno;

		if (0 != errorCode) {
			throw ServiceHelper.newRemoteException(errorCode, null,
					diffResponse);
		}
		// Shared batch list handed to applyOperations and queueInsert; each clears it after a
		// successful apply.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		dbHelper = new CloudFileDbHelper(userId);
		Collection<CloudFile> files = diffResponse.entries.values();
		DiffState.isDiffResult();

		// 服务端要求重置时，先清空本地文件表
		if (diffResponse.reset) {
			// Applied right away so the clear runs before any insert of this page.
			operations.add(0, dbHelper.newClearFilesOperation());
			this.applyOperations(operations);
			DiffState.clearDiff();

		}

		// Four pending lists hold all deletions, deletions of category 3 non-directory files, all
		// inserts, and inserts of category 3 non-directory files. The two counters drive the
		// flushes.
		List<CloudFile> insertCloudFileList = new LinkedList<CloudFile>();
		List<CloudFile> insertCloudImageFileList = new LinkedList<CloudFile>();
		List<CloudFile> deleteCloudFileList = new LinkedList<CloudFile>();
		List<CloudFile> deleteCloudImageFileList = new LinkedList<CloudFile>();
		int insertIndex = 0;
		int deleteIndex = 0;
		for (CloudFile cloudFile : files) {
			// Entries without a positive id or with an empty path are skipped and do not count
			// toward the flush counters.
			if (cloudFile.id <= 0 || TextUtils.isEmpty(cloudFile.path)) {
				continue;
			}
			if (cloudFile.isDelete != 0) {
				deleteCloudFileList.add(cloudFile);
				if (cloudFile.category == 3
						&& cloudFile.isDir == 0) {
					deleteCloudImageFileList.add(cloudFile);
				}
				// The pre-increment makes the flush fire on the 400th, 800th and later deletions.
				// For example, 950 deletions flush twice here and leave the last 150 for after the
				// loop. If the image condition is false, the image delete list is not flushed and
				// keeps growing until the end.
				if (++deleteIndex % 400 == 0) {
					removeFiles(dbHelper, deleteCloudFileList);
					boolean isDiffSuccess = PersonalConfigStore.getInstance()
							.getBoolean("is_diff_cloud_image_success");
					if (isDiffSuccess && DiffState.isDiffResult()) {
						deleteByPath(deleteCloudImageFileList);
					}
				}
			} else {
				insertCloudFileList.add(cloudFile);
				if (cloudFile.category == 3
						&& cloudFile.isDir == 0) {
					insertCloudImageFileList.add(cloudFile);
				}
				// Inserts use the same 400 step. queueInsert runs before updateExisting, so the
				// file table is written before image rows are refreshed.
				if (++insertIndex % 400 == 0) {
					queueInsert(operations, dbHelper, insertCloudFileList);
					boolean isDiffSuccess = PersonalConfigStore.getInstance()
							.getBoolean("is_diff_cloud_image_success");
					if (isDiffSuccess && DiffState.isDiffResult()) {
						updateExisting(insertCloudImageFileList);
					}
				}
			} 
		}

		// 处理剩余的删除与新增数据
		removeFiles(dbHelper, deleteCloudFileList);
		// removeFiles empties the list only on success. A non-empty list therefore means the
		// delete batch failed, and the page is rejected before the remaining inserts are written.
		if (!deleteCloudFileList.isEmpty()) {
			throw new JSONException("DiffParser delete files failed.");
		}
		queueInsert(operations, dbHelper, insertCloudFileList);
		boolean isDiffSuccess = PersonalConfigStore.getInstance().getBoolean(
				"is_diff_cloud_image_success");
		// The leftover image-table deletions and updates run only under the same two conditions
		// used inside the loop.
		if (isDiffSuccess && DiffState.isDiffResult()) {
			deleteByPath(deleteCloudImageFileList);
			updateExisting(insertCloudImageFileList);
		}
		// 清除临时数据
		files.clear();

		operations.clear();
		// The cursor and has_more let the caller request the following page.
		return new Pair<String, Boolean>(diffResponse.cursor,
				diffResponse.has_more);
	}

	@Override
	public Object parse(HttpResponseReader reader)
			throws com.baidu.netdisA.kernel.net.exception.RemoteException,
			IOException, JSONException {
		return parseDiff(reader);
	}
}
