/*
 * Reads and writes advertise data through the content resolver, so every call passes through
 * AdvertiseProvider's URI matching and change notifications. Incoming Advertise lists are turned
 * into batches of insert operations, one schedule row followed by its content and action rows;
 * reading reverses this by picking the single best live schedule for a position and source and
 * then attaching its contents and action. Per-account close records in the personal table hide
 * closable advertises, and a few helpers create, update and delete download rows.
 */
package com.baidu.netdisA.advertise.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.io.model.Action;
import com.baidu.netdisA.advertise.io.model.ActionParam;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AdvertiseDao {

    /**
     * Returns the number of rows updated, 0 when no row has this _id; a null uri falls back to the
     * downloads URI, and any non-download URI makes the provider throw
     * UnsupportedOperationException.
     */
    public int updateDownloadState(ContentResolver resolver,
                                   Uri uri,
                                   long id,
                                   int status,
                                   int extraInfo) {
        ContentValues values = new ContentValues();
        values.put("state", status);
        // Zero means leave it alone: extra_info_num is written only for non-zero values, so this
        // method cannot reset it to 0.
        if (extraInfo != 0) {
            values.put("extra_info_num", extraInfo);
        }

        return resolver.update(uri == null
                        ? AdvertiseContract.Downloads.downloadsUri
                        : uri,
                values,
                "_id=?",
                new String[] {String.valueOf(id)});
    }

    public ContentProviderOperation buildDeleteScheduleOperation() {
        // With no selection the provider deletes every row of the schedule table only; the
        // operation is returned unrun so a caller can batch it with new inserts.
        return ContentProviderOperation.newDelete(AdvertiseContract.Schedule.contentUri).build();
    }

    public Advertise queryAdvertise(String posId, String source) {
        // Server time divided by 1000, the unit the start_time and end_time filters below are
        // compared in.
        long now = ServerTimeSync.getCurrentTime() / 1000;
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        // Keeps rows already started, with end_time 0 meaning no end or an end still ahead, for
        // this position and source with positive flow_rate. Sorting end_time DESC with LIMIT 1
        // picks the latest end, so at now 1000, rows ending at 2000 and 0 yield the 2000 one; an
        // open-ended row wins only when no bounded row qualifies.
        Cursor sCursor = resolver.query(
                AdvertiseContract.Schedule.contentUri,
                AdvertiseContract.Schedule.Query.projection,
                "start_time<? AND (end_time=? OR end_time>?) AND pos_id=? AND source=? AND flow_rate>?",
                new String[]{String.valueOf(now), "0", String.valueOf(now), posId, source, "0"},
                "end_time DESC LIMIT 1"
        );

        if (sCursor == null) {
            return null;
        }

        Advertise advertise = null;

        try {
            // Indices follow AdvertiseContract.Schedule.Query.projection, which is why skip reads
            // 12 out of sequence.
            if (sCursor.moveToFirst()) {
                // The selection forces pos_id to equal the argument, so reassigning posId here
                // does not change its value.
                posId = sCursor.getString(2);
                advertise = new Advertise(posId);
                advertise.id = sCursor.getString(1);
                advertise.source = sCursor.getString(3);
                advertise.type = sCursor.getString(4);
                advertise.start = sCursor.getLong(5);
                advertise.end = sCursor.getLong(6);
                advertise.flowRate = sCursor.getInt(7);
                advertise.skip = sCursor.getInt(12);
                advertise.showTime = sCursor.getLong(8);
                advertise.switchTime = sCursor.getLong(9);
                advertise.imgTime = sCursor.getLong(10);
                advertise.callback = sCursor.getInt(11);
                advertise.dspName = sCursor.getString(13);
                advertise.channelId = sCursor.getString(14);
                advertise.channelShow = sCursor.getString(15);
                advertise.channelClick = sCursor.getString(16);
                advertise.close = sCursor.getInt(17);
                advertise.adWarn = sCursor.getString(18);
            }
        } finally {
            CursorUtils.closeQuietly(sCursor);
        }

        // No schedule row matched the filters.
        if (advertise == null) {
            return null;
        }

        // A closable advertise that the current account has already closed is treated as absent.
        if (isClosed(advertise)) {
            return null;
        }

        // Contents and action are loaded only for an advertise that will be returned; each keeps
        // its constructed value when its table has no rows.
        loadContents(advertise);
        loadAction(advertise);
        return advertise;
    }

    /**
     * Per advertise the batch holds its schedule insert first, then one insert per content URL,
     * then at most one action insert.
     */
    public ArrayList<ContentProviderOperation> buildInsertOperations(
            ArrayList<Advertise> list, @NonNull String posId) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // A null list or empty posId gives an empty list rather than null, so callers need no null
        // check.
        if (null == list || TextUtils.isEmpty(posId)) {
            return operations;
        }

        ContentValues values;
        for (Advertise advertise : list) {
            values = new ContentValues();
            values.put("advertise_id", advertise.id);
            // Rows are stored under the posId argument, which is the value queryAdvertise later
            // filters on.
            values.put("pos_id", posId);
            values.put("source", advertise.source);
            values.put("type", advertise.type);
            values.put("start_time", advertise.start);
            values.put("end_time", advertise.end);
            values.put("flow_rate", advertise.flowRate);
            values.put("show_time", advertise.showTime);
            values.put("switch_time", advertise.switchTime);
            values.put("img_time", advertise.imgTime);
            values.put("callback", advertise.callback);
            values.put("can_skip", advertise.skip);
            values.put("dsp_name", advertise.dspName);
            values.put("channel_id", advertise.channelId);
            values.put("channel_show", advertise.channelShow);
            values.put("channel_click", advertise.channelClick);
            values.put("can_close", advertise.close);
            values.put("ad_warn", advertise.adWarn);
            operations.add(ContentProviderOperation.newInsert(AdvertiseContract.Schedule.contentUri)
                    .withValues(values)
                    .build());

            // A null or empty content map adds no content operations.
            if (advertise.content != null && !advertise.content.isEmpty()) {
                operations.addAll(buildContentOperations(advertise.id, advertise.content));
            }

            if (advertise.action != null) {
                operations.add(buildActionOperation(advertise.id, advertise.action));
            }
        }

        return operations;
    }

    public void deleteDownload(int id) {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        // An id that matches no row deletes nothing and raises no error.
        resolver.delete(AdvertiseContract.Downloads.downloadsUri,
                "_id=?",
                new String[]{String.valueOf(id)});
    }

    public void markClosed(Advertise advertise, String uid) {
        // Inserts a personal row that isClosed later matches on advertise_id, account_uid and
        // is_closed; SQLite stores true as 1, matching the "1" argument there. The record is found
        // only if uid equals String.valueOf(AccountUtils.getInstance().getUid()).
        ContentValues values = new ContentValues(4);
        values.put("advertise_id", advertise.id);
        values.put("account_uid", uid);
        values.put("end_time", advertise.end);
        values.put("is_closed", true);
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        resolver.insert(AdvertiseContract.Personal.contentUri, values);
    }

    public void insertDownload(String advertiseId, String packageName, String url, String path, long size) {
        // Capacity 7 matches the seven values put; state starts at 100, and date uses local
        // wall-clock milliseconds rather than the server time used for schedules.
        ContentValues values = new ContentValues(7);
        values.put("advertise_id", advertiseId);
        values.put("remote_url", url);
        values.put("package_name", packageName);
        values.put("local_url", path);
        values.put("size", size);
        values.put("date", System.currentTimeMillis());
        values.put("state", 100);
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        resolver.insert(AdvertiseContract.Downloads.downloadsUri, values);
    }

    /**
     * Groups the advertise's contents rows into a map from resolution to its list of URLs.
     */
    private void loadContents(Advertise advertise) {
        if (advertise == null) {
            return;
        }
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(
                AdvertiseContract.Contents.buildContentsUri(advertise.id),
                AdvertiseContract.Contents.Query.projection,
                null,
                null,
                null
        );

        if (cursor != null) {
            ArrayList<String> urls;
            HashMap<String, ArrayList<String>> maps = new HashMap<>();
            try {
                if (cursor.moveToFirst()) {
                    String resolution;
                    do {
                        resolution = cursor.getString(2);
                        String url = cursor.getString(3);

                        // Example: rows (720p, a), (720p, b), (1080p, c) become {720p: [a, b],
                        // 1080p: [c]}, with URLs kept in cursor order.
                        if (maps.get(resolution) != null) {
                            urls = maps.get(resolution);
                        } else {
                            urls = new ArrayList<>();
                        }
                        urls.add(url);
                        maps.put(resolution, urls);
                    } while (cursor.moveToNext());
                } else {
                    // With no rows the method returns and leaves advertise.content unchanged; the
                    // finally block still closes the cursor.
                    return;
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            advertise.content = maps;
        }
    }

    /**
     * Only the first actions row is read; any later rows for the same advertise are ignored.
     */
    private void loadAction(Advertise advertise) {
        if (advertise == null) {
            return;
        }
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(
                AdvertiseContract.Actions.buildActionsUri(advertise.id),
                AdvertiseContract.Actions.Query.projection,
                null,
                null,
                null
        );

        if (cursor != null) {
            Action action = new Action();
            try {
                if (cursor.moveToFirst()) {
                    // Indices follow AdvertiseContract.Actions.Query.projection: title 3, url 4,
                    // web_packages 10.
                    action.type = cursor.getString(2);
                    action.action = cursor.getString(4);
                    action.param = new ActionParam();
                    action.param.title = cursor.getString(3);
                    action.param.appName = cursor.getString(5);
                    action.param.appPackage = cursor.getString(6);
                    action.param.appVersion = cursor.getString(7);
                    action.param.appSize = cursor.getLong(8);
                    action.param.appExt = cursor.getString(9);
                    action.param.webPackages = new ArrayList<>();
                    try {
                        // web_packages was written as JSON array text by buildActionOperation, so
                        // it is parsed back element by element.
                        JSONArray jsonArray = new JSONArray(cursor.getString(10));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            action.param.webPackages.add(jsonArray.getString(i));
                        }
                    } catch (JSONException e) {
                        // malformed web_packages keep what was read so far
                    }
                } else {
                    // With no rows advertise.action keeps its previous value.
                    return;
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            advertise.action = action;
        }
    }

    private boolean isClosed(Advertise advertise) {
        // Advertises that cannot be closed are never hidden, and no query runs for them.
        if (advertise.canClose()) {
            ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(
                        AdvertiseContract.Personal.contentUri,
                        AdvertiseContract.Personal.Query.projection,
                        "advertise_id=? AND account_uid=? AND is_closed=?",
                        new String[]{
                                String.valueOf(advertise.id),
                                String.valueOf(AccountUtils.getInstance().getUid()),
                                "1"
                        },
                        null
                );

                // Any matching row counts as closed; a null cursor counts as not closed.
                return cursor != null && cursor.getCount() > 0;
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        } else {
            return false;
        }
    }

    /**
     * Inverse of loadContents: one insert per resolution and URL pair, all aimed at
     * schedule/{advertiseId}/contents.
     */
    private ArrayList<ContentProviderOperation> buildContentOperations(String advertiseId,
                                                                       HashMap<String, ArrayList<String>> map) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Map.Entry<String, ArrayList<String>> e : map.entrySet()) {
            for (String url : e.getValue()) {
                ContentValues values = new ContentValues();
                values.put("advertise_id", advertiseId);
                values.put("resolution", e.getKey());
                values.put("url", url);
                operations.add(ContentProviderOperation
                        .newInsert(AdvertiseContract.Contents.buildContentsUri(advertiseId))
                        .withValues(values)
                        .build());
            }
        }

        return operations;
    }

    /**
     * Empty strings are left out of the row entirely instead of being stored as empty values.
     */
    private ContentProviderOperation buildActionOperation(String advertiseId,
                                                          Action action) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("advertise_id", advertiseId);
        values.put("action_type", action.type);

        if (!TextUtils.isEmpty(action.action)) {
            values.put("action_url", action.action);
        }

        if (action.param != null) {
            if (!TextUtils.isEmpty(action.param.title)) {
                values.put("action_title", action.param.title);
            }

            if (!TextUtils.isEmpty(action.param.appName)) {
                values.put("app_name", action.param.appName);
            }

            if (!TextUtils.isEmpty(action.param.appPackage)) {
                values.put("app_package", action.param.appPackage);
            }

            values.put("app_size", action.param.appSize);

            if (!TextUtils.isEmpty(action.param.appVersion)) {
                values.put("app_version", action.param.appVersion);
            }

            if (!TextUtils.isEmpty(action.param.appExt)) {
                values.put("app_ext", action.param.appExt);
            }

            // Written after action_url, so a non-empty qqPhone replaces action.action in the same
            // column.
            if (!TextUtils.isEmpty(action.param.qqPhone)) {
                values.put("action_url", action.param.qqPhone);
            }

            // web_packages is written whenever param exists, as "[]" when the list is null or
            // empty; this Gson text is read back with org.json in loadAction.
            JsonArray array = new JsonArray();
            if (action.param.webPackages != null && !action.param.webPackages.isEmpty()) {
                for (String s : action.param.webPackages) {
                    array.add(s);
                }
            }
            values.put("web_packages", array.toString());
        }

        return ContentProviderOperation.newInsert(AdvertiseContract.Actions.buildActionsUri(advertiseId))
                .withValues(values)
                .build();
    }
}
