/*
 * Feeds a paged image previewer from a content-provider query. create runs the query described by
 * the params and wraps the cursor so each row yields a FileItemCreator. The constructor then
 * advances initialPosition toward the requested row. addItem turns one row's file into an
 * ImagePreviewBean, getTotalCount reports the row count, and cancel closes the cursor.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.preview.image.PagedPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;

import java.io.File;

public class P2PShareImagePreviewLoader extends PagedPreviewBeanLoader {

    private ObjectCursor cursor;

    protected P2PShareImagePreviewLoader(ObjectCursor cursor, int position) {
        super(position);
        this.cursor = cursor;
        seekToPosition(position);
    }

    @SuppressLint("Recycle")
    public static P2PShareImagePreviewLoader create(final PreviewBeanLoaderParams params) {
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        // The cursor stays open for the loader's lifetime and is closed only in cancel.
        Cursor c = resolver.query(params.uri, params.projection, params.selection, params.selectionArgs,
                params.sort);
        ObjectCursor cursor = new ObjectCursor<>(c, FileItemCreator.CREATOR);
        return new P2PShareImagePreviewLoader(cursor, params.position);
    }

    /**
     * Increments initialPosition one row at a time until it equals position or the rows run out.
     * For example, starting at 0 with three rows and position 5, it ends at 3. An empty cursor
     * leaves the value unchanged.
     */
    private void seekToPosition(int position) {
        if (cursor.moveToFirst()) {
            do {
                if (this.initialPosition == position) {
                    break;
                }
                this.initialPosition++;

            } while (cursor.moveToNext());
        }
    }

    @Override
    public int getCacheSize() {
        return 1005;
    }

    @Override
    protected synchronized int addItem(int pos, int count, boolean first) {
        if (!this.cursor.isClosed() && this.cursor.moveToPosition(pos)) {
            FileItemCreator creator = (FileItemCreator)this.cursor.create();
            File file = creator.getFile();
            if (file != null) {
                synchronized (beans) {
                    if (first) {
                        beans.add(0, new ImagePreviewBean(file));
                    } else {
                        beans.add(new ImagePreviewBean(file));
                    }
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    protected int getTotalCount() {
        return cursor.getCount();
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        if (this.cursor != null) {
            this.cursor.close();
        }
    }

}
