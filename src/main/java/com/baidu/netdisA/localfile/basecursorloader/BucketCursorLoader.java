/*
 * Scans the image table once, newest first, and folds each row into a Bucket keyed by bucket id,
 * counting files and keeping the first four paths as covers. It then turns the buckets into a
 * MatrixCursor with buildRow. The cursor is cached in mCursor and closed when a newer one replaces
 * it, when a load is cancelled or on reset. A content observer, registered on the first start,
 * reloads on media changes.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the external images by folder (media store bucket) into one row per bucket: id, bucket
 * id, folder path, file count and up to four cover images, newest first. Buckets come in the order
 * of their newest file.
 */
public class BucketCursorLoader extends AsyncTaskLoader<MatrixCursor> {

    static final int COVER_COUNT = 4;

    /**
     * Turns a change notification into onContentChanged, which reloads while started and otherwise
     * leaves a flag that takeContentChanged reads on the next start.
     */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    private MatrixCursor mCursor;

    private boolean mObserving;

    public BucketCursorLoader(Context context) {
        super(context);
    }

    /**
     * The media table grouped here.
     */
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    protected String[] getColumns() {
        return new String[]{"_id", "BUCKET_ID", "NAME", "_count", "COVER_PHOTO_PATH_0", "COVER_PHOTO_PATH_1",
                "COVER_PHOTO_PATH_2", "COVER_PHOTO_PATH_3"};
    }

    @Override
    public MatrixCursor loadInBackground() {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID};
        Cursor cursor = null;
        Map<String, Bucket> buckets = new LinkedHashMap<String, Bucket>();
        try {
            // Sorting newest first makes the first file seen in each bucket its newest, so bucket
            // order and covers follow modification time.
            cursor = getContext().getContentResolver().query(getContentUri(), projection, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                // A missing query result, or a SQLiteException below, gives a null result rather
                // than an empty cursor.
                return null;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                String bucketId = cursor.getString(2);
                // Rows without a path or bucket id are left out of every count.
                if (TextUtils.isEmpty(path) || bucketId == null) {
                    continue;
                }
                Bucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    // The folder path comes from the parent of the bucket's first, and so newest,
                    // file.
                    bucket = new Bucket(bucketId, new File(path).getParent());
                    buckets.put(bucketId, bucket);
                }
                bucket.count++;
                // Only the first four files become covers, while count still counts every file.
                if (bucket.coverPaths.size() < COVER_COUNT) {
                    bucket.coverIds.add(cursor.getLong(0));
                    bucket.coverPaths.add(path);
                }
            }
        } catch (SQLiteException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        MatrixCursor result = new MatrixCursor(getColumns());
        // Row ids are positions 0, 1, 2… within this load, so they are not tied to a bucket across
        // reloads.
        int id = 0;
        for (Bucket bucket : buckets.values()) {
            result.addRow(buildRow(id++, bucket));
        }
        return result;
    }

    Object[] buildRow(int id, Bucket bucket) {
        // A bucket of two images gives {id, bucketId, path, 2, p0, p1, null, null}. Cover slots
        // past the found paths stay null.
        Object[] row = new Object[4 + COVER_COUNT];
        row[0] = id;
        row[1] = bucket.bucketId;
        row[2] = bucket.path;
        row[3] = bucket.count;
        for (int i = 0; i < COVER_COUNT; i++) {
            row[4 + i] = i < bucket.coverPaths.size() ? bucket.coverPaths.get(i) : null;
        }
        return row;
    }

    @Override
    public void deliverResult(MatrixCursor cursor) {
        // After reset no one takes results, so the cursor is closed here instead of leaking.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The new cursor is handed on before the old one is closed, so the consumer never holds a
        // closed cursor. Delivering the same cursor again does not close it.
        MatrixCursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    public void onCanceled(MatrixCursor cursor) {
        // Closes the cursor of a load that finished after being cancelled, since it is never
        // delivered.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        // The observer is registered only once however often the loader starts, and onReset
        // removes it.
        if (!mObserving) {
            // A change to the media table reloads the buckets.
            getContext().getContentResolver().registerContentObserver(getContentUri(), true, mObserver);
            mObserving = true;
        }
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mObserving) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserving = false;
        }
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    static class Bucket {
        final String bucketId;
        final String path;
        int count;
        final List<String> coverPaths = new ArrayList<String>(COVER_COUNT);
        final List<Long> coverIds = new ArrayList<Long>(COVER_COUNT);

        Bucket(String bucketId, String path) {
            this.bucketId = bucketId;
            this.path = path;
        }
    }
}
