/*
 * Turns a cursor holding one row per shared file into a MatrixCursor holding one row per feed, so
 * each feed gets its author, feed and album fields plus up to ten file slots in a single row.
 * Input rows are read in order and grouped by consecutive equal feed_id values. A new feed_id
 * flushes the row being built and starts another, and the last input row flushes whatever is
 * pending. The output layout comes from COLUMNS, which buildColumns creates once, and the indices
 * written in convertToMatrixCursor must stay in step with it. A single shared instance is handed
 * out by getInstance.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;

import java.util.ArrayList;

public class FeedCursorCreator implements ICursorCreator {

    /**
     * 将同一 feed_id 的多行文件记录合并为一行
     * 
     * @param cursor
     * @return MatrixCursor
     */
    public MatrixCursor convertToMatrixCursor(Cursor cursor) {
        // The output has COLUMNS.length (117) columns; when moveToFirst fails on empty input, it
        // is returned with no rows.
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        if (cursor.moveToFirst()) {
            int cursorCount = cursor.getCount();
            // Slot of the current file within its feed: 0 for the row that opened the feed, then
            // incremented for each later row with the same feed_id.
            int positionInMovieCursor = 0;
            // feed_id of the feed being built, compared with each row's feed_id to detect where
            // one feed ends and the next begins.
            String feedId = "";
            // Row under construction; it stays null until the first feed is opened, which is why
            // the flush at a feed boundary checks for null.
            Object[] someCursorRow = null;
            for (int i = 0; i < cursorCount; i++) {
                if (cursor.moveToPosition(i)) {
                    String tmpFeedId = cursor.getString(cursor.getColumnIndex("feed_id"));
                    // Rows of one feed must be adjacent in the input; a feed_id that reappears
                    // after a different feed opens a second output row for it.
                    if (feedId.equals(tmpFeedId)) {
                        positionInMovieCursor++;
                        // 每条 feed 最多保留 10 个文件, 每个文件占 9 列, 从第 27 列开始
                        if (positionInMovieCursor < 10) {
                            // Example: the third row of a feed has slot 2, so its dlink lands at
                            // 27 + 2 * 9 + 0 = 45 and its thumburl at 53. The tenth file (slot 9)
                            // ends at column 116, the last of the 117. Rows past the tenth still
                            // advance the counter, but their file data is dropped.
                            String m3u8DownloadLinkOrigin = cursor.getString(cursor
                                    .getColumnIndex("dlink"));
                            String pathOrigin = cursor.getString(cursor.getColumnIndex("path"));
                            long sizeOrigin = cursor.getLong(cursor.getColumnIndex("size"));
                            String fsIdOrigin = cursor.getString(cursor.getColumnIndex("fsid"));
                            String fileNameOrigin = cursor.getString(cursor
                                    .getColumnIndex("filename"));
                            int categoryOrigin = cursor.getInt(cursor
                                    .getColumnIndex("file_category"));
                            String thumbUrlOrigin = cursor.getString(cursor
                                    .getColumnIndex("thumburl"));
                            int isDirOrigin = cursor.getInt(cursor.getColumnIndex("is_dir"));
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 0] = m3u8DownloadLinkOrigin;
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 1] = tmpFeedId;
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 2] = categoryOrigin;
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 3] = fileNameOrigin;
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 4] = fsIdOrigin;
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 5] = isDirOrigin;
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 6] = pathOrigin;
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 7] = sizeOrigin;
                            someCursorRow[27
                                    + positionInMovieCursor
                                    * 9 + 8] = thumbUrlOrigin;
                        }
                        // The last input row has no following boundary to trigger a flush, so the
                        // pending row is added here; the same check appears where a last row opens
                        // a new feed.
                        if (cursorCount == (i + 1)) {
                            matrixCursor.addRow(someCursorRow);
                        }
                    } else {
                        // A new feed_id was seen, so the first file of this feed goes into slot 0.
                        positionInMovieCursor = 0;
                        // Flushes the previous feed before its array is replaced; this is skipped
                        // only on the very first row.
                        if (null != someCursorRow) {
                            matrixCursor.addRow(someCursorRow);
                        }
                        // A fresh array for each feed; file slots that the feed does not fill stay
                        // null.
                        someCursorRow = new Object[COLUMNS.length];
                        int idOrigin = cursor.getInt(cursor.getColumnIndex("_id"));
                        String ukOrigin = cursor.getString(cursor.getColumnIndex("uk"));
                        String usernameOrigin = cursor.getString(cursor.getColumnIndex("username"));
                        String avatarurlOrigin = cursor.getString(cursor
                                .getColumnIndex("avatar_url"));
                        String shareIdOrigin = cursor.getString(cursor.getColumnIndex("shareid"));
                        int feedCategoryOrigin = cursor.getInt(cursor
                                .getColumnIndex("feed_category"));
                        int isPublicOrigin = cursor.getInt(cursor.getColumnIndex("is_public"));
                        int isThirdOrigin = cursor.getInt(cursor.getColumnIndex("is_third"));
                        String titleOrigin = cursor.getString(cursor.getColumnIndex("title"));
                        int clientTypeOrigin = cursor.getInt(cursor.getColumnIndex("client_type"));
                        int fileCountOrigin = cursor.getInt(cursor.getColumnIndex("file_count"));
                        long feedTimeOrigin = cursor.getLong(cursor.getColumnIndex("feed_time"));
                        int vcntOrigin = cursor.getInt(cursor.getColumnIndex("vcnt"));
                        int dcntOrigin = cursor.getInt(cursor.getColumnIndex("dcnt"));
                        int tcntOrigin = cursor.getInt(cursor.getColumnIndex("tcnt"));

                        String albumIdOrigin = cursor.getString(cursor.getColumnIndex("album_id"));
                        String coverThumbOrigin = cursor.getString(cursor
                                .getColumnIndex("cover_thumb"));
                        String albumContentOrigin = cursor.getString(cursor
                                .getColumnIndex("album_content"));
                        String descriptionOrigin = cursor.getString(cursor
                                .getColumnIndex("description"));
                        int singleAlbumTypeOrigin = cursor.getInt(cursor.getColumnIndex("type"));
                        long singleOperateTimeOrigin = cursor.getLong(cursor
                                .getColumnIndex("operate_time"));
                        int singleUpdateCountOrigin = cursor.getInt(cursor
                                .getColumnIndex("update_count"));
                        String m3u8DownloadLinkOrigin = cursor.getString(cursor
                                .getColumnIndex("dlink"));
                        String pathOrigin = cursor.getString(cursor.getColumnIndex("path"));
                        long sizeOrigin = cursor.getLong(cursor.getColumnIndex("size"));
                        String fsIdOrigin = cursor.getString(cursor.getColumnIndex("fsid"));
                        String fileNameOrigin = cursor.getString(cursor
                                .getColumnIndex("filename"));
                        int categoryOrigin = cursor.getInt(cursor
                                .getColumnIndex("file_category"));
                        String thumbUrlOrigin = cursor.getString(cursor
                                .getColumnIndex("thumburl"));
                        int isDirOrigin = cursor.getInt(cursor.getColumnIndex("is_dir"));

                        // Feed, author and album fields are copied once from the feed's first row,
                        // and later rows of the same feed contribute only file columns. uk is
                        // written to both 1 and 19, and album_id, album_content and cover_thumb to
                        // 5 and 21, 4 and 22, and 7 and 23, matching the repeated names in
                        // COLUMNS.
                        someCursorRow[0] = idOrigin;
                        someCursorRow[1] = ukOrigin;
                        someCursorRow[2] = usernameOrigin;
                        someCursorRow[3] = avatarurlOrigin;
                        someCursorRow[15] = shareIdOrigin;
                        someCursorRow[9] = feedCategoryOrigin;
                        someCursorRow[10] = tmpFeedId;
                        someCursorRow[13] = isPublicOrigin;
                        someCursorRow[14] = isThirdOrigin;
                        someCursorRow[17] = titleOrigin;
                        someCursorRow[6] = clientTypeOrigin;
                        someCursorRow[12] = fileCountOrigin;
                        someCursorRow[11] = feedTimeOrigin;
                        someCursorRow[20] = vcntOrigin;
                        someCursorRow[8] = dcntOrigin;
                        someCursorRow[16] = tcntOrigin;
                        someCursorRow[19] = ukOrigin;
                        someCursorRow[4] = albumContentOrigin;
                        someCursorRow[5] = albumIdOrigin;
                        someCursorRow[7] = coverThumbOrigin;
                        someCursorRow[21] = albumIdOrigin;
                        someCursorRow[23] = coverThumbOrigin;
                        someCursorRow[22] = albumContentOrigin;
                        someCursorRow[24] = descriptionOrigin;
                        someCursorRow[18] = singleAlbumTypeOrigin;
                        someCursorRow[25] = singleOperateTimeOrigin;
                        someCursorRow[26] = singleUpdateCountOrigin;

                        // The opening row's own file fills slot 0, columns 27 to 35.
                        someCursorRow[27 + 0] = m3u8DownloadLinkOrigin;
                        someCursorRow[27 + 1] = tmpFeedId;
                        someCursorRow[27 + 2] = categoryOrigin;
                        someCursorRow[27 + 3] = fileNameOrigin;
                        someCursorRow[27 + 4] = fsIdOrigin;
                        someCursorRow[27 + 5] = isDirOrigin;
                        someCursorRow[27 + 6] = pathOrigin;
                        someCursorRow[27 + 7] = sizeOrigin;
                        someCursorRow[27 + 8] = thumbUrlOrigin;
                        if (cursorCount == (i + 1)) {
                            matrixCursor.addRow(someCursorRow);
                        }
                        // Stored only after the row is set up, so the next row's comparison sees
                        // this feed as the current one.
                        feedId = tmpFeedId;
                    }
                }
            }
        }
        return matrixCursor;
    }

    @Override
    public Object createFormCursor(Cursor cursor) {
        // ICursorCreator entry point; it hands back the merged MatrixCursor typed as Object.
        return convertToMatrixCursor(cursor);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private FeedCursorCreator() {
    }

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile FeedCursorCreator sInstance = null;

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static FeedCursorCreator getInstance() {
        if (null == sInstance) {
            synchronized (FeedCursorCreator.class) {
                if (null == sInstance) {
                    sInstance = new FeedCursorCreator();
                }
            }
        }
        return sInstance;
    }

    /**
     * Built once when the class loads; its length sizes every output row array.
     */
    private static final String[] COLUMNS = buildColumns();

    /**
     * Builds 27 fixed columns at indices 0 to 26, with uk, album_id, album_content and cover_thumb
     * each listed twice. Ten groups of nine file columns follow, each suffixed with its slot
     * number, e.g. filename_0 at index 30 and filename_9 at index 111.
     */
    static String[] buildColumns() {
        ArrayList<String> columns = new ArrayList<String>();

        addColumn(columns, "_id");
        addColumn(columns, "uk");
        addColumn(columns, "username");
        addColumn(columns, "avatar_url");
        addColumn(columns, "album_content");
        addColumn(columns, "album_id");
        addColumn(columns, "client_type");
        addColumn(columns, "cover_thumb");
        addColumn(columns, "dcnt");
        addColumn(columns, "feed_category");
        addColumn(columns, "feed_id");
        addColumn(columns, "feed_time");
        addColumn(columns, "file_count");
        addColumn(columns, "is_public");
        addColumn(columns, "is_third");
        addColumn(columns, "shareid");
        addColumn(columns, "tcnt");
        addColumn(columns, "title");
        addColumn(columns, "type");
        addColumn(columns, "uk");
        addColumn(columns, "vcnt");

        addColumn(columns, "album_id");
        addColumn(columns, "album_content");
        addColumn(columns, "cover_thumb");
        addColumn(columns, "description");
        addColumn(columns, "operate_time");
        addColumn(columns, "update_count");

        // dlink,feed_id,file_category,filename,fsid,is_dir,path,size,thumburl
        for (int i = 0; i < 10; i++) {
            // The order inside this loop defines offsets 0 to 8, which convertToMatrixCursor
            // writes as 27 + slot * 9 + offset.
            columns.add("dlink_" + i);
            columns.add("feed_id_" + i);
            columns.add("file_category_" + i);
            columns.add("filename_" + i);
            columns.add("fsid_" + i);
            columns.add("is_dir_" + i);
            columns.add("path_" + i);
            columns.add("size_" + i);
            columns.add("thumburl_" + i);
        }

        return columns.toArray(new String[columns.size()]);
    }

    private static void addColumn(ArrayList<String> columns, String columnName) {
        columns.add(columnName);
    }
}
