/*
 * Tests the loaders that fold media rows into one row per folder bucket. A content provider
 * registered under the media authority answers every query with the static rows and records the
 * Uri it was asked for. Each row holds an id, a path and a bucket id in that order. The image test
 * expects two buckets with their folder path, a count that skips a row with an empty path, and up
 * to four cover paths. The video test expects cover media ids, with 0 for an unused slot.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BucketCursorLoaderTest {

    /** Media rows, newest first, as the media store answers the loader's query. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by each test before loading; every inner array must have as many values as the
         * loader's projection has columns, or addRow throws.
         */
        public static Object[][] rows;
        /**
         * Lets the tests check which media table the loader read.
         */
        static Uri lastUri;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            lastUri = uri;
            // The cursor's columns are the caller's projection, so the column names are whatever
            // the loader asked for; selection, arguments and sort order are ignored, so the rows
            // must already be in the order the loader expects.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void groupsImagesByFolderWithCountAndFourNewestCovers() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.rows = new Object[][]{
                {11, "/sdcard/DCIM/Camera/6.jpg", "cam"},
                {12, "/sdcard/Pictures/shot.png", "pic"},
                {13, "/sdcard/DCIM/Camera/5.jpg", "cam"},
                {14, "", "cam"},
                {15, "/sdcard/DCIM/Camera/4.jpg", "cam"},
                {16, "/sdcard/DCIM/Camera/3.jpg", "cam"},
                {17, "/sdcard/DCIM/Camera/2.jpg", "cam"},
        };

        MatrixCursor cursor = new BucketCursorLoader(RuntimeEnvironment.getApplication()).loadInBackground();

        // The first path segment external shows the loader read external storage's media.
        assertEquals("external", MediaProvider.lastUri.getPathSegments().get(0));
        // Six rows have a path: five under Camera and one under Pictures, giving two buckets.
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("cam", cursor.getString(cursor.getColumnIndex("BUCKET_ID")));
        assertEquals("/sdcard/DCIM/Camera", cursor.getString(cursor.getColumnIndex("NAME")));
        // The row without a path is not counted.
        assertEquals(5, cursor.getInt(cursor.getColumnIndex("_count")));
        // Covers follow row order: 6.jpg is the first camera row with a path and 3.jpg the fourth,
        // since the empty row is skipped; 2.jpg, the fifth, gets no slot.
        assertEquals("/sdcard/DCIM/Camera/6.jpg", cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_0")));
        assertEquals("/sdcard/DCIM/Camera/3.jpg", cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_3")));
        cursor.moveToNext();
        assertEquals("/sdcard/Pictures", cursor.getString(cursor.getColumnIndex("NAME")));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("_count")));
        // A bucket with one image fills only slot 0, and the unused slots read as null.
        assertNull(cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_1")));
    }

    @Test
    public void videoBucketsCarryCoverMediaIds() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.rows = new Object[][]{
                {21, "/sdcard/Movies/a.mp4", "mov"},
                {22, "/sdcard/Movies/b.mp4", "mov"},
        };

        MatrixCursor cursor = new VideoBucketCursorLoader(RuntimeEnvironment.getApplication()).loadInBackground();

        // Segment 1 being video shows this loader reads the video table.
        assertEquals("video", MediaProvider.lastUri.getPathSegments().get(1));
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("_count")));
        // Video covers are ids in the COVER_PHOTO_ID columns, taken in row order: 21 then 22.
        assertEquals(21L, cursor.getLong(cursor.getColumnIndex("COVER_PHOTO_ID_0")));
        assertEquals(22L, cursor.getLong(cursor.getColumnIndex("COVER_PHOTO_ID_1")));
        // The third slot has no video, and an empty slot reads as 0 through getLong.
        assertEquals(0L, cursor.getLong(cursor.getColumnIndex("COVER_PHOTO_ID_2")));
    }
}
