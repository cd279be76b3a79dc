/*
 * Background thread that runs the loader's query away from the caller's thread and, when a cursor
 * comes back, wraps it and passes it to setCursor. A null result leaves the loader working from
 * its list data.
 */
package com.baidu.netdisA.preview.image;

import android.database.Cursor;

/**
 * 游标查询线程
 */
class CursorQueryThread extends Thread {

    final FileListPreviewBeanLoader loader;

    final PreviewBeanLoaderParams params;

    CursorQueryThread(FileListPreviewBeanLoader loader, PreviewBeanLoaderParams params) {
        this.loader = loader;
        this.params = params;
    }

    @Override
    public void run() {
        Cursor cursor = loader.queryCursor(params);
        if (cursor != null) {
            loader.setCursor(loader.wrapCursor(cursor));
        }
    }

}
