/*
 * Reads and writes the recommends and downloads tables through the ContentResolver, so every
 * access passes through the provider via the contract URIs. Recommendations are replaced wholesale
 * in one batch: delete all, then insert each. They are looked up by a case-insensitive substring
 * match on file_types. The query methods close their cursor in finally, turn any exception into a
 * fallback value (-1, an empty list or false), and return that. Download rows are inserted with
 * state 100 and later updated or deleted by _id.
 */
package com.baidu.netdisA.preview.apprecommend.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.preview.apprecommend.network.model.AppRecommendItem;

import java.util.ArrayList;

public class AppRecommendDao {

    /**
     * Returns the number of rows changed, which is 0 when no row has this _id. Because "state" is
     * always in the values, the provider also notifies the scheduler and processing URIs.
     */
    public int updateDownloadState(ContentResolver contentResolver, Uri uri, long id, int state,
            int extra) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // An extra of 0 is not written, so the stored extra_info_num keeps its earlier value (the
        // column defaults to 0).
        if (extra != 0) {
            values.put("extra_info_num", extra);
        }
        uri = (uri == null) ? AppRecommendContract.Downloads.DOWNLOADS_URI : uri;
        return contentResolver.update(uri, values, "_id=?", new String[] {String.valueOf(id)});
    }

    public int getOpenType(String fileType) {
        Cursor cursor = null;
        Uri uri = AppRecommendContract.Recommends.RECOMMENDS_URI;
        int ret = -1;
        try {
            // The LIKE pattern wraps fileType in %, so "pdf" matches a file_types value such as
            // "doc,PDF,txt", and NOCASE ignores case. No sort order is given, so the first
            // matching row in the provider's order decides the result.
            cursor = BaseApplication.getAppContext().getContentResolver().query(uri, new String[]{"open_type"},
                    "file_types LIKE ? COLLATE NOCASE", new String[]{"%" + fileType + "%"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public int getVersionCode(String pkgName, int openType) {
        Cursor cursor = null;
        Uri uri = AppRecommendContract.Recommends.RECOMMENDS_URI;
        int ret = -1;
        try {
            // The table is UNIQUE on (pkg_name, open_type), so at most one row can match. The
            // result is -1 when none does.
            cursor = BaseApplication.getAppContext().getContentResolver().query(uri, new String[]{"version_code"},
                    "pkg_name = ? AND open_type =? ", new String[]{pkgName, String.valueOf(openType)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;

    }

    public ArrayList<AppRecommendItem> queryRecommends(int openType,String fileType) {
        ArrayList<AppRecommendItem> mList = new ArrayList<>();
        // A null or empty fileType returns an empty list without querying.
        if (TextUtils.isEmpty(fileType)) {
            return mList;
        }
        Uri uri = AppRecommendContract.Recommends.RECOMMENDS_URI;
        Cursor cursor = null;
        try {
            // Rows come back highest sort first. Only the fields set below are filled; fileTypes,
            // versionCode, versionName and sort are left at their defaults.
            cursor = BaseApplication.getAppContext().getContentResolver().query(uri, AppRecommendContract.Recommends.Query.PROJECTION,
                    "file_types LIKE ? COLLATE NOCASE AND open_type = ?",
                    new String[]{"%"+fileType+"%",String.valueOf(openType)},
                    "sort DESC ");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AppRecommendItem appRecommendItem = new AppRecommendItem();
                    // appId is filled from recommend_id, not from the local _id.
                    appRecommendItem.appId = cursor.getLong(cursor.getColumnIndex("recommend_id"));
                    appRecommendItem.title = cursor.getString(cursor.getColumnIndex("title"));
                    appRecommendItem.downloadUrl = cursor.getString(cursor.getColumnIndex("dl_url"));
                    appRecommendItem.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                    appRecommendItem.packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                    appRecommendItem.openType = cursor.getInt(cursor.getColumnIndex("open_type"));
                    mList.add(appRecommendItem);
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * The provider notifies DOWNLOADS_URI after the delete, even when no row matched the id.
     */
    public void deleteDownload(int deleteDownloadTaskId) {
        BaseApplication.getAppContext().getContentResolver().delete(AppRecommendContract.Downloads.DOWNLOADS_URI, "_id=?",
                new String[]{String.valueOf(deleteDownloadTaskId)});
    }

    public void applyOperations(Context context, ArrayList<ContentProviderOperation> ops) {
        try {
            // RemoteException and OperationApplicationException are caught and not rethrown, so
            // callers such as replaceRecommends get no result telling them whether the batch was
            // applied.
            context.getContentResolver().applyBatch(AppRecommendContract.AUTHORITY, ops);
        } catch (RemoteException | OperationApplicationException e) {
        }
    }

    public void insertDownload(String pkgName,String remoteUrl,String localUrl) {

        ContentValues values = new ContentValues(5);
        values.put("remote_url",remoteUrl);
        values.put("package_name",pkgName);
        values.put("local_url",localUrl);
        // The date is set explicitly, even though the column also has a default. size stays null
        // and offset_size takes its default of 0.
        values.put("date", System.currentTimeMillis());
        values.put("state", 100);

        // downloads is UNIQUE(package_name) ON CONFLICT REPLACE, so inserting again for the same
        // package replaces the earlier row, and the new row gets a new _id.
        BaseApplication.getAppContext().getContentResolver().insert(AppRecommendContract.Downloads.DOWNLOADS_URI,values);
    }

    public void replaceRecommends(ArrayList<AppRecommendItem> recommendItems) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The unfiltered delete must come first in the list; if it came later, it would also
        // remove the rows inserted before it. With a null or empty list, the batch leaves the
        // table empty.
        ops.add(ContentProviderOperation.newDelete(AppRecommendContract.Recommends.RECOMMENDS_URI).build());
        if (recommendItems != null) {
            for (AppRecommendItem item : recommendItems) {
                ops.add(ContentProviderOperation.newInsert(AppRecommendContract.Recommends.RECOMMENDS_URI)
                        .withValue("recommend_id", item.appId)
                        .withValue("title", item.title)
                        .withValue("file_types", item.fileTypes)
                        .withValue("dl_url", item.downloadUrl)
                        .withValue("icon_url", item.iconUrl)
                        .withValue("version_code", item.versionCode)
                        .withValue("version_name", item.versionName)
                        .withValue("pkg_name", item.packageName)
                        .withValue("open_type", item.openType)
                        .withValue("sort", item.sort)
                        .build());

            }
        }
        applyOperations(BaseApplication.getAppContext(), ops);

    }

    public boolean hasRecommends(){
        Cursor cursor = null;
        Uri uri = AppRecommendContract.Recommends.RECOMMENDS_URI;
        // ret stays -1 when the cursor is null or the query throws, so either case yields false.
        int ret = -1;
        try {
             cursor = BaseApplication.getAppContext().getContentResolver().query(uri, new String[]{"recommend_id"},
                     null, null, null);
            if (cursor !=null) {
                ret = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret > 0;
    }
}
