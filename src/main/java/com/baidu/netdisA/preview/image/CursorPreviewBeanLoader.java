/*
 * Paged loader that reads FileWrapper rows from a content-provider cursor and keeps only entries
 * that are images and not directories. The static factories run the query synchronously and return
 * null when the resolver gives no cursor. The recycle-bin factory differs only in the cursor class
 * and wrapper factory it uses. addItem and cancel lock the same loader monitor, so cancel cannot
 * close the cursor in the middle of an addItem call.
 */
package com.baidu.netdisA.preview.image;

import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.io.model.RecycleBinFileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;

/**
 * 网盘浏览图片加载类
 */
public class CursorPreviewBeanLoader extends PagedPreviewBeanLoader {

    protected ObjectCursor cursor;

    protected CursorPreviewBeanLoader(ObjectCursor cur, int initPosition) {
        super(initPosition);
        cursor = cur;
    }

    public static CursorPreviewBeanLoader createFileLoader(PreviewBeanLoaderParams params) {

        Cursor cur = BaseApplication.getAppContext().getContentResolver()
                .query(params.uri, params.projection, params.selection, params.selectionArgs, params.sort);
        if (cur != null) {
            return new CursorPreviewBeanLoader(new ObjectCursor<FileWrapper>(cur,
                    FileWrapper.FACTORY), params.position);
        } else {
            return null;
        }
    }

    public static CursorPreviewBeanLoader createRecycleBinLoader(PreviewBeanLoaderParams params) {

        Cursor cur = BaseApplication.getAppContext().getContentResolver()
                .query(params.uri, params.projection, params.selection, params.selectionArgs, params.sort);
        if (cur != null) {
            return new CursorPreviewBeanLoader(new CloudFileCursor(cur,
                    RecycleBinFileWrapper.FACTORY), params.position);
        } else {
            return null;
        }
    }

    @Override
    public int getCacheSize() {
        return 1000;
    }

    @Override
    protected synchronized int addItem(int position, int stepCount, boolean asc) {
        // Missing rows, a closed cursor and non-image rows leave stepCount unchanged, so callers
        // count only the beans actually added. asc true prepends, which keeps source order during
        // a backward fill.
        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            FileWrapper fileWrapper = (FileWrapper) cursor.create();
            if (fileWrapper.isImage() && !fileWrapper.isDir()) {
                synchronized (beans) {
                    if (asc) {
                        beans.add(0, new ImagePreviewBean(fileWrapper));
                    } else {
                        beans.add(new ImagePreviewBean(fileWrapper));
                    }
                    stepCount++;
                }

            }
        }
        return stepCount;
    }

    /**
     * Used by CursorQueryThread to wrap a fresh query result before handing it to setCursor.
     */
    protected ObjectCursor<FileWrapper> wrapCursor(Cursor cur) {
        return new ObjectCursor<FileWrapper>(cur, FileWrapper.FACTORY);
    }

    @Override
    protected int getTotalCount() {
        int end = 0;

        if (cursor != null) {
            // This count is the exclusive upper bound that forward fills and loadBackward use.
            end = cursor.getCount();
        }

        return end;
    }

    @Override
    public synchronized void cancel() {

        if (cursor != null) {

            // Closing first means any later addItem sees isClosed and adds nothing, and the
            // cancelled flag then stops a running fill loop after its current step.
            cursor.close();
        }

        cancelled = true;
    }

}
