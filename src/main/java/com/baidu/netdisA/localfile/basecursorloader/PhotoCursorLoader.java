/*
 * Queries external-storage images twice, once for the image rows and once grouped by date for
 * clusters, and returns both as a pair with the cluster cursor first. Both queries use the
 * selection, arguments and sort order given at construction. A query that throws SQLiteException
 * leaves its cursor null.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.kernel.storage.db.cursor.PairCursorLoader;
import com.baidu.netdisA.localfile.PhotoClusterColumns;

/**
 * Loads the external images together with their grouping by date.
 */
public class PhotoCursorLoader extends PairCursorLoader {
    private static final String TAG = "PhotoCursorLoader";
    private String[] mProjection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;
    /**
     * The loader's own content observer; once it is registered on the image cursor, a change to
     * the images triggers a reload.
     */
    private ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public PhotoCursorLoader(Context context) {
        this(context, null, null, null, null);
    }

    public PhotoCursorLoader(Context context, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context);
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }

    @Override
    public Pair<Cursor, Cursor> loadInBackground() {
        Cursor openSrcCur = null;
        Cursor openPhotoClusterCur = null;
        try {
            openSrcCur = getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection, mSelection,
                    mSelectionArgs, mSortOrder);
        } catch (SQLiteException e) {
            // Ignore if the query is bogus.
        }
        // The appended text relies on the selection being wrapped in parentheses: it closes them
        // so that a GROUP BY on date follows. With no selection, 0=0 serves as an always-true
        // condition, giving (0=0) group by (date).
        String select = TextUtils.isEmpty(mSelection) ? "0=0) group by (date" : mSelection + ") group by (date";
        try {
            openPhotoClusterCur = getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoClusterColumns.PROJECTION, select,
                    mSelectionArgs, mSortOrder);
        } catch (SQLiteException e) {
            // Ignore if the query is bogus.
        }
        // The observer is registered only when both queries succeeded. If one failed, the other
        // cursor is still returned, but changes to the images do not trigger a reload.
        if (null != openSrcCur && null != openPhotoClusterCur) {
            openSrcCur.getCount();// 注册OBserver之前，触发对数据库cursor是否有效的检查
            openSrcCur.registerContentObserver(mObserver);
        }

        return new Pair<Cursor, Cursor>(openPhotoClusterCur, openSrcCur);
    }
}
