/*
 * Runs the content-provider queries and updates behind open-service callbacks, bridging session
 * tables (preview, download and upload rows per client session) and transfer task tables that hold
 * progress. A query*Callbacks method groups authenticated, unnotified session rows into Session
 * objects by session id, keeping only rows whose client callback OpenService currently holds. Task
 * state is then copied into each Session's FileInfo list, by a fill* method or by the caller.
 * dispatchCallbacks delivers the sessions, and the listener it receives (CallbackPreviewJob's, for
 * one) calls markNotified so the rows drop out of later queries. The query*Group methods instead
 * load one session addressed by app id and session id, with no callback attached.
 */
package com.baidu.netdisA.open.service.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.ICallback;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.open.storage.OpenConstants;
import com.baidu.netdisA.open.storage.TaskContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TaskQueryHelper {

    /**
     * Source of both the ContentResolver and the registered ICallback instances.
     */
    final OpenService openService;

    TaskQueryHelper(OpenService service) {
        openService = service;
    }

    /**
     * Returns the first row's local_url, the given remotePath, state and extra_info_num as error
     * number. It returns null when the cursor is null, the cursor is empty, or a read throws. When
     * several rows match, only the first is used, in whatever order the provider returns them.
     */
    FileInfo queryFileInfo(Uri previewUri, String localPath, String remotePath,
                           boolean finishedForced) {
        FileInfo fileInfo = null;
        // With an empty localPath, the selection is just "remote_url=? COLLATE NOCASE" with one
        // argument. Otherwise the local_url condition is prefixed and two arguments are bound, so
        // both paths must match, ignoring case.
        Cursor cursor = openService.getContentResolver().query(previewUri,
                new String[]{"state", "extra_info_num", "local_url"},
                (TextUtils.isEmpty(localPath) ? "" : "local_url=? COLLATE NOCASE AND ")
                        + "remote_url=? COLLATE NOCASE",
                TextUtils.isEmpty(localPath) ? new String[]{remotePath} : new String[]{localPath,
                                                                                       remotePath},
                null);
        if (null == cursor) {
            return fileInfo;
        }
        try {
            if (cursor.moveToFirst()) {
                // Column order follows the projection: 0 is state, 1 is extra_info_num (read as
                // the error number), and 2 is local_url.
                int errorNo = cursor.getInt(1);
                int state = cursor.getInt(0);
                // state 100 is reported as 11 when forced or when the error code is 103
                if (state == 100
                        && (finishedForced
                        || errorNo == 103)) {
                    state = 11;
                }
                fileInfo =
                        new FileInfo(cursor.getString(2), remotePath, state,
                                errorNo);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return fileInfo;
    }

    /**
     * Loads one preview session through a URI built from the app id and session id, restricted to
     * rows with the caller's package name and signature MD5 that are authenticated. Only the first
     * row is read, so the Session holds at most one file, with its server path and error code. It
     * has null callbackParams and returns null when nothing matches or a read throws.
     */
    Session queryPreviewGroup(CallbackParams callbackParams,String session) {
        Session previewSession = null;
        StringBuilder where = new StringBuilder();
        where.append("package_name").append("=? AND ")
                .append("sign_md5").append("=? AND ")
                .append("is_authenticated").append("=?");
        Cursor cursor = openService.getContentResolver().query(TaskContract
                        .buildTaskUri(TaskContract.PREVIEWS_URI, callbackParams.appId,
                                session),
                new String[]{"action", "remote_url",
                             "error_code"}, where.toString(),
                new String[]{callbackParams.packageName, callbackParams.signMD5,
                             String.valueOf(OpenConstants.VALUE_TRUE)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                String action = cursor.getString(0);
                previewSession = new Session(session, action, null);
                FileInfo fileInfo = new FileInfo();
                fileInfo.serverPath = cursor.getString(1);
                fileInfo.errorNo = cursor.getInt(2);
                previewSession.getFiles().add(fileInfo);
                new StringBuilder().append("找到预览任务:").append(previewSession);
            }
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
        return previewSession;
    }

    /**
     * Collects every authenticated, unnotified preview session row for remoteUrl, ignoring case,
     * into Sessions keyed by session_id. The values come from a HashMap, so their order is
     * unspecified. Each kept row adds one FileInfo carrying the row's error_code and remoteUrl as
     * server path. For example, rows (s1, pkgA), (s1, pkgA) and (s2, pkgB) with both callbacks
     * registered give s1 with two files and s2 with one.
     */
    Collection<Session> queryDownloadCallbacks(String remoteUrl) {
        Map<String, Session> sessions = new HashMap<String, Session>();
        StringBuilder where = new StringBuilder();
        where.append("remote_url").append("=? COLLATE NOCASE AND ")
                .append("is_notified").append("=? AND ")
                .append("is_authenticated").append("=?");
        Cursor cursor = openService.getContentResolver().query(TaskContract.PREVIEWS_URI,
                new String[]{"session_id",
                             "package_name", "action",
                             "error_code", "sign_md5",
                             "binder_id",
                             "app_id"},
                where.toString(),
                new String[]{remoteUrl, String.valueOf(OpenConstants.VALUE_FALSE),
                             String.valueOf(OpenConstants.VALUE_TRUE)}, null);
        if (cursor == null) {
            // An empty collection rather than null, so callers can test isEmpty directly.
            return sessions.values();
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    //session_id,package_name,action
                    String session = cursor.getString(0);
                    String packageName = cursor.getString(1);
                    String action = cursor.getString(2);
                    int errorNo = cursor.getInt(3);
                    String signMD5 = cursor.getString(4);
                    String binderId = cursor.getString(5);
                    String appId = cursor.getString(6);
                    CallbackParams callbackParams =
                            new CallbackParams(appId, packageName, signMD5, binderId);
                    // A row whose client has no registered callback is skipped but not marked
                    // notified, so it stays eligible for a later query.
                    ICallback callback = openService.getCallback(callbackParams);
                    if (callback != null) {
                        Session previewSession = sessions.get(session);
                        if (previewSession == null) {
                            // The first row seen for a session id fixes that Session's action and
                            // CallbackParams. Later rows with the same id only add files.
                            previewSession = new Session(session, action, callbackParams);
                            sessions.put(session, previewSession);
                        }
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.errorNo = errorNo;
                        fileInfo.serverPath = remoteUrl;
                        previewSession.getFiles().add(fileInfo);
                    } else {
                        new StringBuilder().append("在").append(openService.getCallbacks())
                                .append("中找不到").append(callbackParams);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return sessions.values();
    }

    /**
     * Same grouping as queryDownloadCallbacks, but over the upload session table and matched on
     * both paths. Unlike queryDownloadCallbacksByPaths, the local_url clause is always present, with no
     * branch for an empty localPath.
     */
    Collection<Session> queryUploadCallbacks(String localPath, String remoteUrl) {

        Map<String, Session> sessions = new HashMap<String, Session>();
        StringBuilder where = new StringBuilder();
        where.append("local_url").append("=? COLLATE NOCASE AND ")
                .append("remote_url").append("=? COLLATE NOCASE AND ")
                .append("is_notified").append("=? AND ")
                .append("is_authenticated").append("=?");
        // Reads the upload session table. The binding order must match the selection: localPath,
        // then remoteUrl, then the not-notified and authenticated flags.
        Cursor cursor = openService.getContentResolver()
                .query(TaskContract.UPLOADS_URI,
                        new String[]{"session_id", "package_name", "action",
                                "error_code", "sign_md5",
                                "binder_id", "app_id"},
                        where.toString(), new String[]{localPath, remoteUrl, String.valueOf
                                (OpenConstants.VALUE_FALSE), String.valueOf(OpenConstants
                                .VALUE_TRUE)}, null);
        if (cursor == null) {
            return sessions.values();
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    String session = cursor.getString(0);
                    String packageName = cursor.getString(1);
                    String action = cursor.getString(2);
                    int errorNo = cursor.getInt(3);
                    String signMD5 = cursor.getString(4);
                    String binderId = cursor.getString(5);
                    String appId = cursor.getString(6);
                    CallbackParams callbackParams =
                            new CallbackParams(appId, packageName, signMD5, binderId);
                    ICallback callback = openService.getCallback(callbackParams);
                    if (callback != null) {
                        Session previewSession = sessions.get(session);
                        if (previewSession == null) {
                            previewSession = new Session(session, action, callbackParams);
                            sessions.put(session, previewSession);
                        }
                        FileInfo fileInfo = new FileInfo();
                        // Both paths come from the arguments, since every returned row matched
                        // both of them.
                        fileInfo.localPath = localPath;
                        fileInfo.serverPath = remoteUrl;
                        fileInfo.errorNo = errorNo;
                        previewSession.getFiles().add(fileInfo);
                    } else {
                        new StringBuilder().append("在").append(openService.getCallbacks())
                                .append("中找不到").append(callbackParams);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return sessions.values();
    }

    /**
     * Sends one file error straight to the client's callback when it is registered, and does
     * nothing otherwise. Any exception from the call is caught here, so the method returns
     * normally either way and gives no sign of whether delivery happened.
     */
    void notifyCallback(CallbackParams callbackParams, String filePath, int errorNo) {
                ICallback callback = openService.getCallback(callbackParams);
                if (callback != null) {
                    try {
                        callback.onFileError(filePath, errorNo);
                    } catch (RemoteException e) {

                    } catch (Exception e) {

                    }
                }
    }

    /**
     * Sessions whose callback is no longer registered are skipped and none of their files reach
     * the listener, so their rows stay unnotified.
     */
    void dispatchCallbacks(Collection<Session> sessions, TaskListener taskListener) {
        for (Session previewSession : sessions) {
            ICallback callback = openService.getCallback(previewSession.callbackParams);
            if (callback == null) {
                continue;
            }
            List<FileInfo> fileInfoList = previewSession.getFiles();
            // The listener loop shares this try block with onFilesReady. If delivery throws, no
            // file of that session is marked, and the outer loop moves on to the next session.
            try {
                callback.onFilesReady(previewSession.sessionId, previewSession.action,
                        fileInfoList);
                for (FileInfo fileInfo : fileInfoList) {
                    if (fileInfo.isNotifyOnce()) {
                        taskListener.onTaskResult(previewSession.sessionId, fileInfo);
                    }
                }
            } catch (RemoteException e) {} catch (Exception e) {}
        }

    }

    /**
     * Sets is_notified to VALUE_TRUE, stored as a string, on rows of baseUri with exactly this
     * session_id whose keyColumn equals keyValue, ignoring case. It returns true when at least one
     * row changed. keyColumn is spliced into the SQL text, so it must be a column name. For
     * example, ("s1", "remote_url", "/a.txt") also updates a row of s1 holding "/A.TXT".
     */
    boolean markNotified(Uri baseUri, String session, String keyColumn, String keyValue) {
        ContentValues values = new ContentValues(1);
        values.put("is_notified",
                String.valueOf(OpenConstants.VALUE_TRUE));
        Uri tasksUri = baseUri;

        return openService.getContentResolver().update(tasksUri, values,
                "session_id"
                        + "=? AND " + keyColumn
                        + "=? COLLATE NOCASE",
                new String[]{session, keyValue}) > 0;
    }

    /**
     * Fills one FileInfo from the task tables by its server path. It returns true when a lookup
     * completed, whether or not a row matched, and false on a null cursor or an exception. The
     * query matches remote_url ignoring case, but the loop below accepts only a row equal to
     * serverPath case-sensitively. A row differing only in case therefore ends with state 10.
     */
    boolean fillDownloadState(FileInfo fileInfo) {
        Uri tasksUri = PreviewTaskUris.TASKS_URI;
        new StringBuilder().append("file:").append(fileInfo);
        // The quote-doubled copy is passed only to isBigFile. The query binds the raw serverPath
        // as an argument.
        String remoteUrl = fileInfo.serverPath.replaceAll("'", "''");
        boolean download = FileType.isBigFile(remoteUrl);
        if (download) {
            tasksUri = DownloadTasks.contentUri;
        }
        new StringBuilder().append("uri:").append(tasksUri);
        StringBuilder where = new StringBuilder();
        where.append("remote_url").append("=? COLLATE NOCASE");
        Cursor cursor = openService.getContentResolver().query(
                tasksUri,
                new String[]{"local_url", "remote_url", "state", "extra_info_num"},
                where.toString(),
                new String[]{fileInfo.serverPath}, null);

        if (cursor == null) {
            return false;
        }
        try {
            // not among the download tasks: look it up among the preview tasks
            if (download && !cursor.moveToFirst()) {
                // The first cursor is closed before it is replaced. The finally block then closes
                // whichever cursor is current, and its null check covers the case where the second
                // query returned null.
                cursor.close();
                cursor = openService.getContentResolver().query(
                        PreviewTaskUris.TASKS_URI,
                        new String[]{"local_url", "remote_url", "state", "extra_info_num"},
                        where.toString(),
                        new String[]{fileInfo.serverPath}, null);
                if (cursor == null) {
                    return false;
                }
            }
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(1).equals(fileInfo.serverPath)) {
                        fileInfo.localPath = cursor.getString(0);
                        fileInfo.state = cursor.getInt(2);
                        fileInfo.errorNo = cursor.getInt(3);
                        // Same error remap as CallbackPreviewJob: 1 becomes -257, 3 becomes -258,
                        // 6 becomes -259, 101 and 102 become -2, and any other value is kept.
                        switch (fileInfo.errorNo) {
                            case 1:
                                fileInfo.errorNo = -257;
                                break;
                            case 3:
                                fileInfo.errorNo = -258;
                                break;
                            case 6:
                                fileInfo.errorNo = -259;
                                break;
                            case 101:
                            case 102:
                                fileInfo.errorNo = -2;
                                break;

                        }
                        new StringBuilder().append("找到文件:").append(fileInfo);
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            // Reached when the cursor is empty or no row's remote_url equals serverPath exactly.
            // The lookup still counts as done, hence true.
            fileInfo.state = 10;
            new StringBuilder().append("未找到文件:").append(fileInfo);
            return true;
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Fills state and remapped error number for a list of files from the download task table in
     * one query. Every file needs a non-null localPath and serverPath, because both are escaped
     * before the try block. The selection is literal SQL with single quotes doubled. Files (/l/a,
     * /r/a) and (/l/b, /r/b) give remote_url='/r/a' COLLATE NOCASE AND local_url='/l/a' COLLATE
     * NOCASE OR remote_url='/r/b' COLLATE NOCASE AND local_url='/l/b' COLLATE NOCASE. AND binds
     * tighter than OR, so each pair stays together.
     */
    boolean fillDownloadStates(List<FileInfo> fileList) {
        StringBuilder where = new StringBuilder();
        for (FileInfo file : fileList) {
            String localPath = file.localPath.replaceAll("'", "''");
            String remotePath = file.serverPath.replaceAll("'", "''");
            if (where.length() > 0) {
                where.append(" OR ");
            }
            where.append("remote_url='").append(remotePath).append("' "
                    + "COLLATE NOCASE AND ")
                    .append("local_url='").append(localPath).append("' COLLATE NOCASE");
        }
        new StringBuilder().append("where:").append(where);
        Cursor cursor = openService.getContentResolver().query(DownloadTasks.contentUri,
                new String[]{"local_url", "remote_url", "state", "extra_info_num"},
                where.toString(), null, null);

        if (cursor == null) {
            return false;
        }
        try {
            fileLoop:
            for (FileInfo file : fileList) {
                // Each file rescans the cursor from its first row, so the work is the number of
                // files times the number of rows. The match is case-sensitive, while the SQL
                // ignored case.
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.getString(0).equals(file.localPath) && cursor.getString(1)
                                .equals(file.serverPath)) {
                            file.state = cursor.getInt(2);
                            file.errorNo = cursor.getInt(3);
                            switch (file.errorNo) {
                                case 1:
                                    file.errorNo = -257;
                                    break;
                                case 3:
                                    file.errorNo = -258;
                                    break;
                                case 6:
                                    file.errorNo = -259;
                                    break;
                                case 101:
                                case 102:
                                    file.errorNo = -2;
                                    break;

                            }
                            // Stops at the first matching row, so a later duplicate row for the
                            // same pair never overrides it.
                            continue fileLoop;

                        }
                    } while (cursor.moveToNext());
                }
                // no matching task row
                file.state = 10;
            }
            return true;
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Loads every row of one download session, addressed by app id and session id and filtered by
     * package, signature MD5 and authenticated flag. Each row adds a FileInfo with server path,
     * local path and error code, and the action comes from the first row. The result is null when
     * nothing matches. Unlike queryPreviewGroup, an exception partway keeps the rows already read,
     * because the catch does not return null.
     */
    Session queryDownloadGroup(CallbackParams callbackParams, String session) {
        Session downloadSession = null;
        StringBuilder where = new StringBuilder();
        where.append("package_name").append("=? AND ")
                .append("sign_md5").append("=? AND ")
                .append("is_authenticated").append("=?");
        Cursor cursor = openService.getContentResolver().query(TaskContract
                        .buildTaskUri(TaskContract.DOWNLOADS_URI, callbackParams.appId,
                                session),
                new String[]{"action", "remote_url",
                             "local_url", "error_code"},
                where.toString(),
                new String[]{callbackParams.packageName, callbackParams.signMD5,
                             String.valueOf(OpenConstants.VALUE_TRUE)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (downloadSession == null) {
                        String action = cursor.getString(0);
                        downloadSession = new Session(session, action, null);
                    }
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.serverPath = cursor.getString(1);
                    fileInfo.localPath = cursor.getString(2);
                    fileInfo.errorNo = cursor.getInt(3);
                    downloadSession.getFiles().add(fileInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return downloadSession;
    }

    /**
     * Like queryDownloadCallbacks, but over the download session table, with local_url matched
     * only when localPath is non-empty. Each file's local path comes from the row's own local_url
     * (column 7) rather than the argument. With an empty localPath, rows for the same remote URL
     * but different local targets therefore each keep their own path.
     */
    Collection<Session> queryDownloadCallbacksByPaths(String localPath, String remoteUrl) {
        Map<String, Session> sessions = new HashMap<String, Session>();
        StringBuilder where = new StringBuilder();
        where.append(TextUtils.isEmpty(localPath) ? "" :
                "local_url=? COLLATE NOCASE AND ")
                .append("remote_url").append("=? COLLATE NOCASE AND ")
                .append("is_notified").append("=? AND ")
                .append("is_authenticated").append("=?");
        // The selection has three or four placeholders depending on localPath, and the argument
        // array switches on the same test, so the two always agree in count.
        Cursor cursor = openService.getContentResolver()
                .query(TaskContract.DOWNLOADS_URI,
                        new String[]{"session_id",
                                     "package_name",
                                     "action",
                                     "error_code", "sign_md5", "binder_id",
                                "app_id", "local_url"},
                        where.toString(),
                        TextUtils.isEmpty(localPath) ? new String[]{remoteUrl, String.valueOf
                                (OpenConstants.VALUE_FALSE),
                                String.valueOf(OpenConstants.VALUE_TRUE)} :
                                new String[]{localPath, remoteUrl, String.valueOf
                                        (OpenConstants.VALUE_FALSE),
                                        String.valueOf(OpenConstants.VALUE_TRUE)}, null);
        if (cursor == null) {
            return sessions.values();
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    String session = cursor.getString(0);
                    String packageName = cursor.getString(1);
                    String action = cursor.getString(2);
                    int errorNo = cursor.getInt(3);
                    String signMD5 = cursor.getString(4);
                    String binderId = cursor.getString(5);
                    String appId = cursor.getString(6);
                    CallbackParams callbackParams =
                            new CallbackParams(appId, packageName, signMD5, binderId);
                    ICallback callback = openService.getCallback(callbackParams);
                    if (callback != null) {
                        Session previewSession = sessions.get(session);
                        if (previewSession == null) {
                            previewSession = new Session(session, action, callbackParams);
                            sessions.put(session, previewSession);
                        }
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.errorNo = errorNo;
                        fileInfo.localPath =
                                cursor.getString(7);
                        fileInfo.serverPath = remoteUrl;
                        previewSession.getFiles().add(fileInfo);
                    } else {
                        new StringBuilder().append("在").append(openService.getCallbacks())
                                .append("中找不到").append(callbackParams);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return sessions.values();
    }

    /**
     * Upload counterpart of fillDownloadStates, building the same kind of literal OR selection
     * (local_url first) against the upload task table. The same rules apply: non-null paths are
     * required, and each file rescans the cursor with case-sensitive matching. It returns true
     * once every file is processed, and false on a null cursor or an exception.
     */
    boolean fillUploadStates(List<FileInfo> fileList) {
        StringBuilder where = new StringBuilder();
        for (FileInfo file : fileList) {
            String localPath = file.localPath.replaceAll("'", "''");
            String remotePath = file.serverPath.replaceAll("'", "''");
            if (where.length() > 0) {
                where.append(" OR ");
            }
            where.append("local_url='").append(localPath).append("' "
                    + "COLLATE NOCASE AND ")
                    .append("remote_url='").append(remotePath).append
                    ("' COLLATE NOCASE");
        }

        new StringBuilder().append("where:").append(where);
        Cursor cursor = openService.getContentResolver().query(UploadTasks.contentUri,
                new String[]{"local_url", "remote_url", "state", "extra_info_num"},
                where.toString(), null, null);

        if (cursor == null) {
            return false;
        }
        try {
            fileLoop:
            for (FileInfo file : fileList) {
                // A file already carrying -513, for example from its session row's error_code,
                // gets state 106 without being matched. Its pair is still part of the query.
                if (-513 == file.errorNo) {
                    file.state = 106;
                    continue;
                }
                if (cursor.moveToFirst()) {
                    do {
                        String localUrl = cursor.getString(0);
                        String serverUrl = cursor.getString(1);

                        if (localUrl.equals(file.localPath) && serverUrl.equals(file.serverPath)) {
                            file.state = cursor.getInt(2);
                            file.errorNo = cursor.getInt(3);

                            // Upload errors use their own remap: 2 becomes -514, 1 becomes -513,
                            // and any other value is kept. This differs from the download table
                            // mapping.
                            if (2 == file.errorNo) {
                                file.errorNo = -514;
                            } else if (1 == file.errorNo) {
                                file.errorNo = -513;
                            }
                            new StringBuilder().append("synced:").append(file);
                            continue fileLoop;
                        }
                    } while (cursor.moveToNext());
                    // Reached after scanning all rows without a match. Both this case and an empty
                    // cursor fall through to state 10.
                    new StringBuilder().append("未找到任务:").append(file);
                }
                file.state = 10;
            }
            return true;
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Mirror of queryDownloadGroup over the upload session table. Note that the projection lists
     * local_url before remote_url, the reverse of the download version, so column indexes 1 and 2
     * swap meaning. The same partial-result behaviour applies on an exception.
     */
    Session queryUploadGroup(CallbackParams callbackParams, String session) {
        Session UploadSession = null;
        StringBuilder where = new StringBuilder();
        where.append("package_name").append("=? AND ")
                .append("sign_md5").append("=? AND ")
                .append("is_authenticated").append("=?");
        Cursor cursor = openService.getContentResolver().query(TaskContract
                        .buildTaskUri(TaskContract.UPLOADS_URI, callbackParams.appId, session),
                new String[]{"action", "local_url",
                             "remote_url", "error_code"},
                where.toString(),
                new String[]{callbackParams.packageName, callbackParams.signMD5,
                             String.valueOf(OpenConstants.VALUE_TRUE)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (UploadSession == null) {
                        String action = cursor.getString(0);
                        UploadSession = new Session(session, action, null);
                    }
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.localPath = cursor.getString(1);
                    fileInfo.serverPath = cursor.getString(2);
                    fileInfo.errorNo = cursor.getInt(3);
                    UploadSession.getFiles().add(fileInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return UploadSession;
    }
}
