/*
 * Loads, on a background task, every scheduled advertisement whose end time is zero or still ahead
 * of server time, and hands the result to the owning AdvertiseLoader's listener. For each schedule
 * row it builds an AdvertiseImageLoader, fills its content map from the contents table, prefetches
 * images, attaches the first stored action and marks it closed if the current account closed it.
 * The order matters: the image prefetch reads the content map that the step before it fills. A
 * RuntimeException during the walk sets a flag, and the final callback then becomes onLoadFailed
 * instead of onLoadFinished.
 */
package com.baidu.netdisA.ui.advertise.loader;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.io.model.Action;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.util.ServerTimeSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本类loader只能保证数据库数据是显示在显示时间内, 并不保证这个是应该显示的广告
 * 所以, 在设置给界面之前, 一定要再做一次检查, 查看这个ad是否在合理范围内
 */
class AdvertiseScheduleLoader extends BaseAsyncTask {

    /**
     * Supplies the context for queries and the listener that onPostExecute reports to.
     */
    final AdvertiseLoader advertiseLoader;
    /**
     * Written on the background thread inside queryAdvertises and read in onPostExecute; once it
     * is set, the partial list is not delivered.
     */
    private boolean loadFailed;

    AdvertiseScheduleLoader(AdvertiseLoader advertiseLoader) {
        this.advertiseLoader = advertiseLoader;
    }

    /**
     * The byte argument is ignored; this overload only delegates to the one-argument constructor.
     */
    AdvertiseScheduleLoader(AdvertiseLoader advertiseLoader, byte unused) {
        this(advertiseLoader);
    }

    private ArrayList<AdvertiseImageLoader> queryAdvertises(Uri uri, String[] projections) {
        ArrayList<AdvertiseImageLoader> advertises = null;
        // Server time is divided by 1000 before it is compared with end_time, so 5,000,500 becomes
        // 5000: a row with end_time 5001 is kept and one with 4999 is not.
        long time = ServerTimeSync.getCurrentTime() / 1000;
        Cursor cursor = advertiseLoader.context.getContentResolver().query(uri, projections,
                "end_time=? OR end_time>?",
                new String[]{"0", String.valueOf(time)}, null);
        // A null cursor returns null, and onLoadFinished then receives that null.
        if (cursor == null) {
            return advertises;
        }

        // create() builds an AdvertiseImageLoader from the row the cursor currently points at,
        // through AdvertiseCursorCreator.
        ObjectCursor<AdvertiseImageLoader> objectCursor = new ObjectCursor<AdvertiseImageLoader>(cursor, new AdvertiseCursorCreator());
        advertises = new ArrayList<AdvertiseImageLoader>(objectCursor.getCount());
        new StringBuilder("advertises size in db = ").append(objectCursor.getCount());
        try {
            if (objectCursor.moveToFirst()) {
                do {
                    AdvertiseImageLoader advLoader = objectCursor.create();
                    // Must run before loadImage, which skips any advertise whose content map is
                    // still null or empty.
                    loadContents(advLoader.advertise);
                    new StringBuilder("loadAdvertises fetchImage ").append(advLoader.advertise.id);
                    loadImage(advLoader);
                    loadActions(advLoader.advertise);
                    checkClosed(advLoader);
                    advertises.add(advLoader);
                } while (objectCursor.moveToNext());
            }
        } catch (RuntimeException e) {
            loadFailed = true;
        } finally {
            // Both the wrapper and the raw cursor are closed whether the loop finished or threw.
            objectCursor.close();
            CursorUtils.closeQuietly(cursor);
        }
        return advertises;
    }

    @SuppressLint("Recycle")
    private void loadContents(Advertise advertise) {
        // Each row becomes a key/value pair through PairCursorCreator, and values that share a key
        // are appended in cursor order, so rows (a,x), (a,y), (b,z) give {a:[x,y], b:[z]}.
        Cursor cursor = advertiseLoader.context.getContentResolver().query(AdvertiseContract.Contents.buildContentsUri(advertise.id), AdvertiseContract.Contents.Query.projection, null, null, null);
        if (cursor == null) {
            return;
        }
        ObjectCursor<Pair<String, String>> objectCursor = new ObjectCursor<Pair<String, String>>(cursor, new PairCursorCreator());
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    Pair<String, String> pair = objectCursor.create();
                    ArrayList values = map.get(pair.first) != null ? map.get(pair.first) : new ArrayList();
                    values.add(pair.second);
                    map.put(pair.first, values);
                } while (cursor.moveToNext());
                // Assigned only when at least one row exists, so an advertise without content rows
                // keeps whatever content it already had.
                advertise.content = map;
            }
        } finally {
            objectCursor.close();
        }
    }

    private void loadImage(AdvertiseImageLoader advLoader) {
        if (advLoader.advertise.content == null || advLoader.advertise.content.isEmpty()) {
            return;
        }
        // Reached only when there is at least one content entry to pick image URLs from.
        advLoader.prefetch();
    }

    @SuppressLint("Recycle")
    private void loadActions(Advertise advertise) {
        Cursor cursor = advertiseLoader.context.getContentResolver().query(AdvertiseContract.Actions.buildActionsUri(advertise.id), AdvertiseContract.Actions.Query.projection, null, null, null);
        if (cursor == null) {
            return;
        }
        ObjectCursor<Action> objectCursor = new ObjectCursor<Action>(cursor, new ActionCursorCreator());
        try {
            if (objectCursor.moveToFirst()) {
                // Only the first action row is used; with no rows the action field is left
                // unchanged.
                advertise.action = objectCursor.create();
            }
        } finally {
            objectCursor.close();
        }
    }

    private void checkClosed(AdvertiseImageLoader advLoader) {
        // Advertises that cannot be closed skip the lookup and keep whatever closed state the
        // loader already has.
        if (advLoader.advertise.canClose()) {
            Cursor cursor = null;
            try {
                cursor = BaseApplication.getAppContext().getContentResolver().query(
                        AdvertiseContract.Personal.contentUri,
                        AdvertiseContract.Personal.Query.projection,
                        "advertise_id=? AND account_uid=? AND is_closed=?",
                        new String[]{String.valueOf(advLoader.advertise.id),
                                String.valueOf(AccountUtils.getInstance().getUid()), "1"}, null);
                // Any row matching this advertise, the current account uid and is_closed 1 marks
                // it closed; no row or a null cursor marks it open.
                advLoader.setClosed(cursor != null && cursor.getCount() > 0);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadSchedule();
    }

    protected List<AdvertiseImageLoader> loadSchedule() {
        return queryAdvertises(AdvertiseContract.Schedule.contentUri, AdvertiseContract.Schedule.Query.projection);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Casts the untyped task result and forwards it to the typed overload, which subclasses
        // can override.
        onPostExecute((List<AdvertiseImageLoader>) result);
    }

    protected void onPostExecute(List<AdvertiseImageLoader> scheduleLoaders) {
        super.onPostExecute(scheduleLoaders);
        if (loadFailed) {
            advertiseLoader.listener.onLoadFailed();
        } else {
            advertiseLoader.listener.onLoadFinished(scheduleLoaders);
        }
    }
}
