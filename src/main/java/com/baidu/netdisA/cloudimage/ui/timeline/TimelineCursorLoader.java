/*
 * Loads two cursors at once, a summary cursor of cluster rows and a timeline cursor of images
 * ordered by date taken, and returns them as one pair. When notification is on, a content observer
 * that forces a reload is registered on a cursor, and a map of cursor hash codes keeps any cursor
 * from being registered twice. setNotifiable switches notification on or off at runtime, forcing
 * or cancelling a load; onReset clears the registration record and the cached pair.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseIntArray;

import com.baidu.netdisA.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageContract.CloudImageFileQuery;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageContract.CloudImageFileSummaryQuery;
import com.baidu.netdisA.kernel.storage.db.cursor.PairCursorLoader;

/**
 * TimeStamp timeline cursor loader. <br>
 * 当请求加载聚合结果时，同时加载某一个聚合类型下（比如某一年）所有图片的信息
 * 如果notifiable为真的话, 当cursor返回之后，就注册到content observer
 * 
 */
public class TimelineCursorLoader extends PairCursorLoader {

    /**
     * Stores hash code to hash code for each cursor that has mObserver registered, so a value of
     * -1 from get means the cursor is not registered.
     */
    private final SparseIntArray mHashCodeCursorWithObserver;

    private static final String TAG = TimelineCursorLoader.class.getSimpleName();

    private boolean mIsNotifiable;

    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    private Uri mTimelineClusterUri;

    private Uri mTimelineUri;

    private Pair<Cursor, Cursor> mCursorPair;

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public TimelineCursorLoader(Context context) {
        super(context);
        mHashCodeCursorWithObserver = new SparseIntArray();
    }

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param clusterUri 聚合Uri
     * @param timelineUri 时间线Uri
     */
    public TimelineCursorLoader(Context context, Uri clusterUri, Uri timelineUri) {
        super(context);
        mTimelineClusterUri = clusterUri;
        mTimelineUri = timelineUri;
        mHashCodeCursorWithObserver = new SparseIntArray();
    }

    @Override
    public Pair<Cursor, Cursor> loadInBackground() {
        Cursor timelineCursor = null;
        Cursor groupCursor = null;
        try {
            timelineCursor = getContext().getContentResolver().query(
                    mTimelineUri, CloudImageFileQuery.PROJECTION, null, null,
                    "date_taken DESC ");
            groupCursor = getContext()
                    .getContentResolver().query(mTimelineClusterUri,
                            CloudImageFileSummaryQuery.SUMMARY_PROJECTION, null, null, null);

            // Registers only when both queries returned a cursor, and only on the summary cursor.
            if (mIsNotifiable && null != timelineCursor && null != groupCursor) {
                groupCursor.registerContentObserver(mObserver);
                int hashcode = groupCursor.hashCode();
                mHashCodeCursorWithObserver.put(hashcode, hashcode);
            }
        } catch (SQLiteException exception) {
            if (null != timelineCursor) {
                timelineCursor.close();
                timelineCursor = null;
            }

            if (null != groupCursor) {
                groupCursor.close();
                groupCursor = null;
            }
        }
        // The pair holds the summary cursor first and the timeline cursor second.
        mCursorPair = new Pair<Cursor, Cursor>(groupCursor, timelineCursor);
        return mCursorPair;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Clears the record of registrations so that cursors from a new load can be registered
        // again.
        mHashCodeCursorWithObserver.clear();
        mCursorPair = null;
    }

    /**
     * 注册一个能强制让观察者加载cursor的观察者
     * 
     * @param registered 是否需要注册
     */
    public void setNotifiable(boolean registered) {
        // Stores the flag first, so that a load started after this call registers according to the
        // new value.
        mIsNotifiable = registered;
        if (mCursorPair != null) {
            // first is the summary cursor, the same cursor that loadInBackground registers.
            Cursor timelineCursor = mCursorPair.first;
            if (timelineCursor != null) {
                int hashcode = timelineCursor.hashCode();
                if (registered) {
                    // Registers only when the hash code is absent, which keeps the observer
                    // attached once per cursor even after repeated calls.
                    if (mHashCodeCursorWithObserver.get(hashcode, -1) == -1) {
                        timelineCursor.registerContentObserver(mObserver);
                        mHashCodeCursorWithObserver.put(hashcode, hashcode);
                    }
                    // Enabling notification also reloads the data so that changes made while it
                    // was off are picked up.
                    forceLoad();
                } else {// 取消监听
                    if (mHashCodeCursorWithObserver.get(hashcode, -1) != -1) {
                        timelineCursor.unregisterContentObserver(mObserver);
                        mHashCodeCursorWithObserver.delete(hashcode);
                    }
                    cancelLoad();
                }
            }
        } else if (isStarted()) {
            // The first load is still running: muting drops it, so it cannot deliver under a
            // selection, and notifying again runs it anew.
            if (registered) {
                forceLoad();
            } else {
                cancelLoad();
            }
        }
    }

}
