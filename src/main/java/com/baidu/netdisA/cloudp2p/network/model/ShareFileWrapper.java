/*
 * Extends FileWrapper with a download-link timestamp and a FileDetailBean, and builds instances
 * from a database Cursor row. createFormCursor reads the named columns and passes the core ones to
 * the FileWrapper constructor. It then attaches the thumbnail URL, download link, details and
 * timestamp to the new object.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.database.Cursor;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;

public class ShareFileWrapper extends FileWrapper {

    private static final String TAG = "ShareFileWrappger";
    /**
     * A blank instance. Its createFormCursor returns a fresh wrapper for each row instead of
     * filling itself.
     */
    public static final ShareFileWrapper FACTORY = new ShareFileWrapper();
    
    /**
     * Value of the dlink_time column. It stays 0 when that column is absent.
     */
    public long dlinkTimestamp;
    public FileDetailBean fileDetailBean;

    public ShareFileWrapper() {
        super();
    }

    public ShareFileWrapper(String fileName, int isDir, long size,
            String path, String md5, String fsId) {
        super(fileName, isDir, size, path, md5, fsId);
    }

    @Override
    public FileWrapper createFormCursor(Cursor cursor) {
        String fileName = cursor.getString(cursor
                .getColumnIndex("server_filename"));
        int isDir = cursor.getInt(cursor
                .getColumnIndex("is_dir"));
        String path = cursor.getString(cursor
                .getColumnIndex("path"));
        long size = cursor.getLong(cursor.getColumnIndex("size"));
        String fsId = cursor.getString(cursor.getColumnIndex("fsid"));
        // md5 and dlink_time are looked up with a guard. A missing column gives index -1, which
        // leaves md5 null and the timestamp 0.
        int columnIndex = cursor.getColumnIndex("md5");
        String md5 = null;
        if (columnIndex >= 0) {
            md5 = cursor.getString(columnIndex);
        }
        String thumbnail_url = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        String dlink = cursor.getString(cursor.getColumnIndex("dlink"));
        columnIndex = cursor.getColumnIndex("dlink_time");
        long dlink_time = 0;
        if(columnIndex >= 0) {
            dlink_time = cursor.getLong(columnIndex);
        }
        FileDetailBean detailBean = new FileDetailBean();
        // FileDetailBean reads its own columns from the cursor's current row.
        detailBean.initFromCursor(cursor);
        
        ShareFileWrapper wrapper = new ShareFileWrapper(fileName, isDir, size, path, md5, fsId);
        wrapper.setThumbUrl(thumbnail_url);
        wrapper.setDlink(dlink);
        wrapper.fileDetailBean = detailBean;
        wrapper.dlinkTimestamp = dlink_time;
        return wrapper;
    }
}
