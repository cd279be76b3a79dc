/*
 * Opens a preview cursor over locally stored files whose fid is in a given list, ordered to match
 * that list, and positioned at a chosen fid. openByFids queries the files content URI for the
 * current account. It builds an IN list and a CASE sort expression from the fids, then works out
 * the start position. The returned loader owns the cursor, and cancel closes it.
 */
package com.baidu.netdisA.share.preview;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.preview.image.CursorPreviewBeanLoader;

import java.util.List;

/**
 * 按 fid 列表打开分享文件的预览游标
 */
public class ShareFileCursor extends CursorPreviewBeanLoader {

    private ShareFileCursor(ObjectCursor<FileWrapper> cursor, int start) {
        super(cursor, start);
    }

    public static ShareFileCursor openByFids(
            Context context, String curFid, List<String> fids) {
        Uri baseUri = CloudFiles.buildFilesUri(AccountUtils.getInstance().getBduss());
        boolean found = true;

        StringBuilder str = new StringBuilder();
        // For fids ["a","b"] this yields the selection "... fid in ( 'a','b' )" and the sort "CASE
        // WHEN fid='a' THEN 0 WHEN fid='b' THEN 1 ELSE 2 END", so rows come back in list order.
        // Every fid is quoted and escaped with sqlEscapeString.
        String sortOrder = "CASE";
        str.append("( ");
        int size = fids.size();
        int index = 0;
        for (String fid : fids) {
            str.append(DatabaseUtils.sqlEscapeString(String.valueOf(fid)));
            sortOrder += " WHEN fid=" + DatabaseUtils.sqlEscapeString(String.valueOf(fids.get(index)))
                    + " THEN " + index;
            index++;
            if (index != size) {
                str.append(",");
            }
        }
        sortOrder += " ELSE " + size + " END";
        str.append(" )");

        String selection =
                "file_category =? AND fid in " + str
                        .toString();

        // The only bound argument is file_category, fixed at "3".
        Cursor cur = context.getContentResolver().query(
                baseUri, CloudFileContract.Query.PROJECTION, selection,
                new String[] {"3"}, sortOrder);

        // When every fid has a row, the CASE order makes each list index equal to its cursor
        // position. A curFid missing from fids gives -1.
        int initPos = fids.indexOf(curFid);

        ShareFileCursor previewCursor = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                // When some rows are missing, list indexes no longer match cursor positions, so
                // the loop scans column 1 of the projection for curFid. If curFid is absent or the
                // scan throws, the cursor is closed and null is returned.
                if (cur.getCount() != fids.size()) {
                    /*
                     * 数量不一致时，逐行查找当前 fid 所在的位置，找不到则不返回
                     */
                    found = false;
                    int position = 0;
                    boolean moved;
                    try {
                        do {
                            if (curFid.equals(cur.getString(1))) {
                                initPos = position;
                                found = true;
                                break;
                            }
                            ++position;
                            moved = cur.moveToNext();
                        } while (moved);
                    } catch (Exception e) {
                        found = false;
                    } finally {
                        if (!found) {
                            cur.close();
                        }
                    }
                }
                if (found) {
                    previewCursor = new ShareFileCursor(
                            new ObjectCursor<FileWrapper>(
                                    cur, FileWrapper.FACTORY), initPos);
                }
            } else {
                // An empty result is closed here. A null or empty query result makes the method
                // return null.
                cur.close();
            }
        }

        return previewCursor;
    }

    @Override
    public int getCacheSize() {
        return 1002;
    }

    @Override
    public synchronized void cancel() {
        if (cursor != null) {
            cursor.close();
        }
    }
}
