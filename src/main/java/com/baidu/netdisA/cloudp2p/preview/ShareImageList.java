/*
 * Builds an image preview loader from a content-provider query and turns each shared-file row into
 * a ShareImageItem. fromParams runs the query, can recompute the start position from the row count
 * of a second query, and wraps the result with ShareFileWrapper.FACTORY. The base loader calls
 * addItem to fill beans in either direction, skipping directories and non-images. loadCursor is
 * empty, so the cursor comes only from the constructor.
 */
package com.baidu.netdisA.cloudp2p.preview;

import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileCursor;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileWrapper;
import com.baidu.netdisA.preview.image.CursorPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;

/**
 * 包装CursorPreviewBeanLoader，重载addItem，将ShareFileWrapper替换成ShareImageItem
 */
public class ShareImageList extends CursorPreviewBeanLoader {
    /**
     * Left empty: the cursor is already supplied through the constructor by fromParams.
     */
    @Override
    public void loadCursor(PreviewBeanLoaderParams loaderParams) {
    }

    public ShareImageList(CloudFileCursor cursor, int position) {
        super(cursor, position);
    }

    /**
     * 创建ShareImageList
     * @param previewBeanLoaderParams 图片列表的查询参数
     * @param moreRightSwip 是否根据另一列表修正当前位置
     * @param playablePreviewBeanLoaderParams 另一列表的查询参数
     * @param index 加到另一列表数量上的偏移
     * @return ShareImageList，查询失败时为null
     */
    public static ShareImageList fromParams(PreviewBeanLoaderParams previewBeanLoaderParams, boolean moreRightSwip,
            PreviewBeanLoaderParams playablePreviewBeanLoaderParams, int index) {
        CloudFileCursor cursor = null;
        Cursor c =
                BaseApplication.getAppContext().getContentResolver()
                        .query(previewBeanLoaderParams.uri, previewBeanLoaderParams.projection,
                                previewBeanLoaderParams.selection, previewBeanLoaderParams.selectionArgs,
                                previewBeanLoaderParams.sort);
        // Example: the second query returns 12 rows and index is 3, so position becomes 15; this
        // writes into the caller's params object.
        if (moreRightSwip) {
            // 当前位置 = 另一列表的数量 + index
            Cursor co =
                    BaseApplication.getAppContext().getContentResolver()
                            .query(playablePreviewBeanLoaderParams.uri, playablePreviewBeanLoaderParams.projection,
                                    playablePreviewBeanLoaderParams.selection, playablePreviewBeanLoaderParams.selectionArgs,
                                    playablePreviewBeanLoaderParams.sort);
            // A null second cursor leaves the position unchanged; exceptions from getCount are
            // swallowed, and the cursor is always closed.
            if (co != null) {
                try {
                    previewBeanLoaderParams.position = co.getCount() + index;
                } catch (Exception e) {
                } finally {
                    co.close();
                }
            }
        }
        // A null main query result makes fromParams return null.
        if (c != null) {
            cursor = new CloudFileCursor(c, ShareFileWrapper.FACTORY);
        }
        return cursor != null ? new ShareImageList(cursor, previewBeanLoaderParams.position) : null;
    }

    /**
     * 包装ShareFileWrapper
     */
    @Override
    protected synchronized int addItem(int dataPosition, int beanPosition, boolean forward) {
        // A closed cursor or an out-of-range dataPosition adds nothing and returns beanPosition
        // unchanged.
        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(dataPosition)) {
            ShareFileWrapper shareFileWrapper = (ShareFileWrapper) cursor.create();
            // Directories and non-image files are skipped without changing beanPosition.
            if (shareFileWrapper.isImage() && !shareFileWrapper.isDir()) {
                // Also holds the beans list's own monitor while changing it, in addition to the
                // method's lock.
                synchronized (beans) {
                    // forward puts the bean at the front of the list; otherwise it is appended.
                    if (forward) {
                        beans.add(0, new ShareImageItem(shareFileWrapper));
                    } else {
                        beans.add(new ShareImageItem(shareFileWrapper));
                    }
                    // Grows only when a bean was added. Example: input 4 with an image row gives
                    // 5; with a directory row, 4 is returned.
                    beanPosition++;
                }
            }
        }
        return beanPosition;
    }
}
