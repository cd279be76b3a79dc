/*
 * Reads and writes plugin records and plugin download tasks through the content resolver, so every
 * change passes through the provider and its change notifications. Plugin rows become PluginInfo
 * objects through one shared cursor reader. Plugin inserts and updates are built as
 * ContentProviderOperation objects and committed together through applyBatch, while download-task
 * rows are inserted, updated and deleted directly. Query failures are rethrown as
 * LocalDBException, except in queryState, which reports -1 instead.
 */
package com.baidu.netdisA.dynamic.base.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.exception.LocalDBException;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.info.PluginInstallConfig;

import java.util.ArrayList;

public class DynamicPluginDao {

    /**
     * Maps the current cursor row to a PluginInfo with a fresh PluginInstallConfig. The cursor
     * must carry the Plugins.Query.projection columns, since a missing column gives index -1.
     * Several columns land in differently named fields: local_state to mode, temp_file_path to
     * localPath, temp_file_res to action, install_path to extra; ext_info is projected but not
     * read.
     */
    private PluginInfo readPluginInfo(@NonNull Cursor cursor) {
        PluginInfo pi = new PluginInfo();
        pi.config = new PluginInstallConfig();
        pi.pluginId = cursor.getString(cursor.getColumnIndex("plugin_id"));
        pi.state = cursor.getInt(cursor.getColumnIndex("state"));
        pi.mode = cursor.getInt(cursor.getColumnIndex("local_state"));
        pi.type = cursor.getInt(cursor.getColumnIndex("type"));
        pi.version = cursor.getInt(cursor.getColumnIndex("version"));
        pi.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        pi.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
        pi.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        pi.fileMd5 = cursor.getString(cursor.getColumnIndex("file_md5"));
        pi.downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
        pi.tag = cursor.getString(cursor.getColumnIndex("tag"));
        pi.info = cursor.getString(cursor.getColumnIndex("info"));
        pi.localPath = cursor.getString(cursor.getColumnIndex("temp_file_path"));
        pi.action = cursor.getInt(cursor.getColumnIndex("temp_file_res"));
        pi.extra = cursor.getString(cursor.getColumnIndex("install_path"));
        pi.config.sortOrder = cursor.getInt(cursor.getColumnIndex("sort"));
        pi.config.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        pi.config.versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
        // Only a stored 1 reads as true, so the -1 that buildPluginInsert writes for a missing
        // config reads back as false.
        pi.config.autoDownload = cursor.getInt(cursor.getColumnIndex("auto_download")) == 1;
        pi.config.autoInstall = cursor.getInt(cursor.getColumnIndex("auto_install")) == 1;
        return pi;
    }

    /**
     * update state for downloadTask table by pluginId.
     *
     * @param pluginId the ID of plugin.
     * @param oldState the old State value.
     * @param state the new State value.
     * @param extraInfoNum the extra info number.
     * @return the rows affected.
     */
    public int updateDownloadState(String pluginId, int[] oldState, int state, int extraInfoNum) {
        ContentValues values = new ContentValues();
        values.put("state", state);

        // Zero means leave extra_info_num unchanged, so this method cannot reset that column to 0.
        if (extraInfoNum != 0) {
            values.put("extra_info_num", extraInfoNum);
        }

        String statusSelection = "plugin_id=?";
        // The args hold one slot for pluginId plus one per old state. For pluginId p and oldState
        // {1, 2}, the loop yields the selection plugin_id=? and state in ( ? , ? ) with args [p,
        // "1", "2"]. A null or empty oldState leaves only the plugin_id filter, which matches the
        // task whatever its state.
        String[] selectionArgs = new String[((oldState == null) ? 0 : oldState.length) + 1];
        selectionArgs[0] = pluginId;

        for (int j = 0; null != oldState && j < oldState.length; j++) {
            if (0 == j) {
                statusSelection += " and state in (";
            }

            statusSelection += " ? ";

            if (j != oldState.length - 1) {
                statusSelection += ",";
            } else {
                statusSelection += " ) ";
            }

            selectionArgs[j + 1] = String.valueOf(oldState[j]);
        }

        new StringBuilder(" DP DBG statusSelection:").append(statusSelection)
                .append(" selectionArgs:").append(selectionArgs.length);
        // Because values always contain state, the provider also notifies the scheduler and
        // processing URIs, unless notifications are suppressed. Returns the number of rows
        // changed, which is 0 if no task matched the plugin and old states.
        return BaseApplication.getAppContext().getContentResolver().update(
                DynamicPluginContract.DownloadTasks.contentUri, values, statusSelection, selectionArgs);
    }

    /**
     * Builds an insert of every plugin column but does not run it; the result is meant for the
     * list passed to applyBatch. A row with the same plugin_id replaces the existing one because
     * of the table's UNIQUE ON CONFLICT REPLACE clause.
     */
    public ContentProviderOperation buildPluginInsert(PluginInfo newInfo) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(DynamicPluginContract.Plugins.contentUri);
        builder.withValue("plugin_id", newInfo.pluginId);
        builder.withValue("state", newInfo.state);
        builder.withValue("local_state", newInfo.mode);
        builder.withValue("type", newInfo.type);
        builder.withValue("version", newInfo.version);
        builder.withValue("start_time", newInfo.startTime);
        builder.withValue("end_time", newInfo.endTime);
        builder.withValue("file_size", newInfo.fileSize);
        builder.withValue("file_md5", newInfo.fileMd5);
        builder.withValue("download_url", newInfo.downloadUrl);
        builder.withValue("tag", newInfo.tag);
        builder.withValue("info", newInfo.info);
        builder.withValue("temp_file_path", newInfo.localPath);
        builder.withValue("temp_file_res", newInfo.action);
        builder.withValue("install_path", newInfo.extra);
        // With no config, the install columns get placeholders: -1 for the numbers and flags, and
        // an empty package name.
        builder.withValue("sort", (newInfo.config == null) ? -1 : newInfo.config.sortOrder);
        builder.withValue("package_name", (newInfo.config == null) ? "" : newInfo.config.packageName);
        builder.withValue("version_code", (newInfo.config == null) ? -1 : newInfo.config.versionCode);
        builder.withValue("auto_download", (newInfo.config == null) ? -1 : newInfo.config.autoDownload);
        builder.withValue("auto_install", (newInfo.config == null) ? -1 : newInfo.config.autoInstall);
        return builder.build();
    }

    public ContentProviderOperation buildPluginUpdate(String pluginId, String[] columns, Object[] values) {
        // Returns null instead of an operation when either array is null or the lengths differ,
        // and callers must leave that null out of the batch. Otherwise values[i] is written to
        // columns[i].
        if (null == columns || null == values || columns.length != values.length) {
            return null;
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(DynamicPluginContract.Plugins.contentUri);
        for (int i = 0; i < columns.length; ++i) {
            builder.withValue(columns[i], values[i]);
        }
        // Matches by plugin_id rather than _id, and the unique plugin_id column means this reaches
        // at most one row.
        builder.withSelection("plugin_id=? ", new String[]{pluginId});
        return builder.build();
    }

    /**
     * insert a downloadTask into database.
     */
    public Uri insertDownloadTask(String pluginId, String remoteUrl, String localUrl) {
        // State 100 is the initial task state written here, and date is the insert time in
        // milliseconds. Because plugin_id is unique with ON CONFLICT REPLACE, inserting for a
        // plugin that already has a task replaces that task under a new _id. Returns the
        // provider's row URI, or the table URI if the insert failed.
        ContentValues values = new ContentValues(5);
        values.put("remote_url", remoteUrl);
        values.put("plugin_id", pluginId);
        values.put("local_url", localUrl);
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        values.put("state", 100);
        return BaseApplication.getAppContext().getContentResolver().insert(
                DynamicPluginContract.DownloadTasks.contentUri, values);
    }


    @NonNull
    public ArrayList<PluginInfo> queryAllPlugins() throws LocalDBException {
        ArrayList<PluginInfo> results = new ArrayList<PluginInfo>();
        Cursor cursor = null;
        Uri contentUri = DynamicPluginContract.Plugins.contentUri;
        try {
            // With no selection, every plugin row is returned, highest sort value first; a null
            // cursor gives an empty list.
            cursor = BaseApplication.getAppContext().getContentResolver().query(contentUri,
                    DynamicPluginContract.Plugins.Query.projection, null, null, "sort DESC ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    results.add(readPluginInfo(cursor));
                }
            }

        } catch (Exception e) {
            // Any failure, including one from readPluginInfo, is rethrown as LocalDBException
            // without the cause.
            throw new LocalDBException();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return results;
    }

    @NonNull
    public ArrayList<PluginInfo> queryPluginsByStates(@Nullable int[] localStates, @Nullable int[] states) throws LocalDBException{
        ArrayList<PluginInfo> results = new ArrayList<PluginInfo>();
        String selection = "";
        // The args are laid out with local states first and states second, matching the order of
        // the two IN clauses. For localStates {1} and states {2, 3}, the selection becomes
        // local_state in ( ? ) and state in (?,?), with args ["1", "2", "3"].
        String[] selectionArgs = new String[(localStates != null ? localStates.length : 0) + (states != null ? states.length : 0)];
        for (int i = 0 ; localStates != null && i < localStates.length ; i++){
            if (i == 0){
                selection += "local_state in (";
            }
            selection += " ? ";
            if (i != localStates.length - 1){
                selection += ",";
            }else {
                selection += " ) ";
            }
            selectionArgs[i] = String.valueOf(localStates[i]);
        }

        String statesSelection = "";
        for (int i = 0 ; states != null && i < states.length ; i++){
            if (i == 0){
                statesSelection += "state in (";
            }
            statesSelection += "?";
            if (i != states.length - 1){
                statesSelection += ",";
            }else {
                statesSelection += " ) ";
            }
            selectionArgs[(localStates != null ? localStates.length : 0) + i] = String.valueOf(states[i]);
        }

        // When both arrays are null or empty, the selection stays empty with no args, so every
        // plugin is returned.
        if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(statesSelection)){
            selection += " and " + statesSelection;
        }else {
            selection += statesSelection;
        }
        new StringBuilder(" DP DBG selection:").append(selection).append(" selectionArgs:").append(selectionArgs.length);
        Cursor cursor = null;
        Uri contentUri = DynamicPluginContract.Plugins.contentUri;
        try {
            cursor = BaseApplication.getAppContext().getContentResolver().query(contentUri,
                    DynamicPluginContract.Plugins.Query.projection, selection, selectionArgs, "sort DESC ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    results.add(readPluginInfo(cursor));
                }
            }
        }catch (Exception e) {
            throw new LocalDBException();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return results;
    }

    /**
     * delete a downloadTask by id.
     * @param id the downloadTask id.
     */
    public void deleteDownloadTask(int id) {
        // Deletes by the row _id, not by plugin id; deleteDownloadTasksByPlugin covers the plugin
        // case.
        BaseApplication.getAppContext().getContentResolver().delete(
                DynamicPluginContract.DownloadTasks.contentUri,
                "_id=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Applies the operations through the provider authority. Every failure, whatever its type,
     * surfaces as LocalDBException without the cause, and the operation results are not returned.
     */
    public void applyBatch(Context context, ArrayList<ContentProviderOperation> ops) throws LocalDBException {
        try {
            context.getContentResolver().applyBatch(DynamicPluginContract.authority, ops);
        } catch (RemoteException e) {
            throw new LocalDBException();
        } catch (OperationApplicationException e) {
            throw new LocalDBException();
        } catch (Exception e) {
            throw new LocalDBException();
        }
    }

    /**
     * Removes every download task of the plugin, and String.valueOf turns a null id into the text
     * "null".
     */
    public void deleteDownloadTasksByPlugin(String pluginId) {
        BaseApplication.getAppContext().getContentResolver().delete(
                DynamicPluginContract.DownloadTasks.contentUri,
                "plugin_id=?",
                new String[]{String.valueOf(pluginId)});
    }

    /**
     * query the local url of a downloadTask by pluginId.
     *
     * @param pluginId the ID of plugin.
     * @return the local url or null if no result was found.
     */
    @Nullable
    public String queryLocalUrl(String pluginId) throws LocalDBException {
        String localUrl = null;
        Cursor cursor = null;

        try {
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    DynamicPluginContract.DownloadTasks.contentUri, DynamicPluginContract.DownloadTasks.Query.projection,
                    "plugin_id=?", new String[]{pluginId}, null);

            // Only the first row is read, and the unique plugin_id column leaves at most one task
            // per plugin anyway.
            if (cursor != null && cursor.moveToNext()) {
                localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
            }
        } catch (Exception e) {
            throw new LocalDBException();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return localUrl;
    }


    /**
     * query downloadTask state by pluginId.
     *
     * @param pluginId the ID of plugin.
     * @return the downloadTask state, -1 if no result was found.
     */
    public int queryState(String pluginId) {
        // -1 is the result both for no matching task and for any query failure, so callers cannot
        // tell the two apart.
        int state = -1;
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    DynamicPluginContract.DownloadTasks.contentUri, DynamicPluginContract.DownloadTasks.Query.projection,
                    "plugin_id=?", new String[]{pluginId}, null);
            if (cursor != null && cursor.moveToNext()) {
                 state = cursor.getInt(cursor.getColumnIndex("state"));
            }
        } catch (Exception e) {
            state = -1;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return state;
    }

    @Nullable
    public PluginInfo queryPlugin(String pluginId) throws LocalDBException{
        PluginInfo pi = null;
        Cursor cursor = null;

        try {
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    DynamicPluginContract.Plugins.contentUri, DynamicPluginContract.Plugins.Query.projection,
                    "plugin_id=?", new String[]{pluginId}, null);

            // Stays null when no plugin row has this id.
            if (cursor != null && cursor.moveToNext()) {
                pi = readPluginInfo(cursor);
            }
        } catch (Exception e) {
            throw new LocalDBException();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return pi;
    }

    /**
     * Deletes only the plugin row; any download task for it remains until
     * deleteDownloadTasksByPlugin is called.
     */
    public void deletePlugin(String pluginId) {
        BaseApplication.getAppContext().getContentResolver().delete(
                DynamicPluginContract.Plugins.contentUri, "plugin_id=?",
                new String[]{String.valueOf(pluginId)});
    }

}
