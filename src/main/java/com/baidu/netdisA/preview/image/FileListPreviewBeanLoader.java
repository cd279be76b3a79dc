/*
 * Loader that starts from an in-memory list of files and may later switch to a cursor. Until
 * loadCursor's background query delivers a cursor, loadInitial builds a bean for every file in one
 * pass. It uses a single batched download-record lookup to map server paths to local copies. Once
 * setCursor runs, the inherited cursor paging takes over, and any placeholders added in the
 * meantime are removed.
 */
package com.baidu.netdisA.preview.image;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;

import java.util.ArrayList;
import java.util.HashMap;

public class FileListPreviewBeanLoader extends CursorPreviewBeanLoader {

    protected FileListPreviewBeanLoader(int initPosition, ArrayList<FileWrapper> files) {
        super(null, initPosition);
        this.files = files;
    }

    protected ArrayList<FileWrapper> files;

    public static FileListPreviewBeanLoader create(int pos, ArrayList<FileWrapper> files) {

        return new FileListPreviewBeanLoader(pos, files);
    }

    private HashMap<String, String> buildPathMap() {

        HashMap<String, String> pathMap = new HashMap<String, String>();

        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();

        DownloadTaskDao dao = new DownloadTaskDao(AccountUtils.getInstance().getBduss());

        ArrayList<String> serverPaths = new ArrayList<String>(files.size());
        for (FileWrapper file : files) {
            serverPaths.add(file.getFilePath());
        }
        Cursor cursor = dao.queryTaskFilesByPaths(resolver, serverPaths);

        // Each download record maps server_path to local_path. A later row with the same server
        // path overwrites the earlier one.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String serverPath = cursor.getString(cursor
                        .getColumnIndex("server_path"));
                String localPath = cursor.getString(cursor
                        .getColumnIndex("local_path"));
                pathMap.put(serverPath, localPath);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        new StringBuilder().append("getPathMap ").append(pathMap);
        return pathMap;
    }

    public void setCursor(ObjectCursor cur) {

        // The previous cursor is closed before it is replaced. If cancel happened while the query
        // ran, the new cursor is closed at once and the placeholders are left as they are.
        if (cursor != null) {
            cursor.close();
        }

        cursor = cur;

        if (cancelled && cursor != null) {
            cursor.close();
            return;
        }
        resetPlaceholders();
    }

    @Override
    public void loadCursor(PreviewBeanLoaderParams params) {
        // After cancel, no query thread is started, so a cancelled loader never receives a cursor
        // this way.
        if (!cancelled) {
            CursorQueryThread w = new CursorQueryThread(this, params);
            w.start();
        }
    }

    @Override
    protected boolean isCursorNull() {
        return cursor == null;
    }

    @Override
    public int loadInitial() {
        // Without a cursor yet, the whole list is loaded at once instead of being paged.
        if (isCursorNull()) {
            return loadFromList();
        }

        return super.loadInitial();
    }

    protected int loadFromList() {
        if (files.size() == 0) {
            return 0;
        }

        int firstPosition = initialPosition;

        HashMap<String, String> pathMap = buildPathMap();

        for (int i = 0; i < files.size(); i++) {

            FileWrapper wrapper = files.get(i);

            beans.add(new ImagePreviewBean(wrapper, pathMap));

        }

        pathMap.clear();

        new StringBuilder().append("forwardPosition = ").append(forwardPosition)
                .append(" backwardPosition ").append(backwardPosition);

        initialized = true;

        // With forwardPosition still -1 and initialPosition 3, this returns 4. A setPositions call
        // before loading changes this offset.
        int realPositionValue = firstPosition - forwardPosition;

        return realPositionValue;
    }

}
