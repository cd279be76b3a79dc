/*
 * Paged loader over a URI query run once in the constructor, turning rows whose first column is an
 * image path into local-file beans. Column 0 is read as the path and column 1 as a flag passed to
 * extractName. Non-image rows are skipped without being counted. cancel sets the cancelled flag
 * and closes the cursor under the same lock that addItem holds.
 */
package com.baidu.netdisA.preview.image;

import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.transfer.file.TransferFileChecker;

public class UriPreviewBeanLoader extends PagedPreviewBeanLoader {

    private Cursor cursor;

    private final Uri uri;

    public UriPreviewBeanLoader(PreviewBeanLoaderParams params) {
        super(params.position);

        uri = params.uri;

        // Only projection and sort from params are used; the selection and its arguments are
        // passed as null.
        cursor = BaseApplication.getAppContext().getContentResolver()
                .query(uri, params.projection, null, null, params.sort);
    }

    private String extractName(String path, String video) {
        // 获取文件名称
        String name = TransferFileChecker.getFileName(path);
        // For this flag, a name starting with a dot has every dot removed; for example, .photo.jpg
        // becomes photojpg.
        if ("3".equals(video)) {
            if (name.startsWith(".")) {
                name = name.replace(".", "");
            }
        }
        return name;
    }

    @Override
    public int getCacheSize() {
        return 1001;
    }

    @Override
    protected synchronized int addItem(int pos, int count, boolean asc) {
        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(pos)) {
            String path = cursor.getString(0);
            String video = cursor.getString(1);
            if (FileType.isImage(path)) {
                synchronized (beans) {
                    if (asc) {
                        beans.add(0, new ImagePreviewBean(extractName(path, video), path));
                    } else {
                        beans.add(new ImagePreviewBean(extractName(path, video), path));
                    }
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getTotalCount() {
        int end = 0;

        if (cursor != null) {

            end = cursor.getCount();
        }

        return end;
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        if (cursor != null) {
            cursor.close();
        }
    }

}
