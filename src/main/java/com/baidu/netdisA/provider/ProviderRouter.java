/*
 * Sends each provider call to one of eight sub-providers, picked from the uri path alone. The
 * caller's match code is passed through unchanged for the sub-provider to use. All sub-providers
 * share the same IOpenable and thread-local flag. registerUris adds each one's uri patterns to the
 * caller's UriMatcher under a single authority, and notifications use the same path selection as
 * data calls.
 */
package com.baidu.netdisA.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.backup.db.BackupContentProvider;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisA.device.devicepush.provider.DeviceContentProvider;
import com.baidu.netdisA.kernel.storage.db.IContentProvider;
import com.baidu.netdisA.kernel.storage.db.IOpenable;
import com.baidu.netdisA.preview.cloudunzip.provider.UnzipContentProvider;
import com.baidu.netdisA.preview.video.storage.db.VideoRecorderProvider;
import com.baidu.netdisA.transfer.storage.db.download.DownloadTasksProvider;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskProvider;
import com.baidu.netdisA.transfer.storage.db.schema.UploadTaskProvider;

import java.util.List;

/**
 * The router directs the content provider operation to the appropriate handler.
 */
public class ProviderRouter {
    private final IContentProvider unzipProvider;
    private final IContentProvider pathDeviceProvider;
    private final IContentProvider downloadTaskProvider;
    private final IContentProvider uploadTaskProvider;
    /**
     * Kept as the concrete CloudFileProvider, unlike the others, so releaseCloudFiles can call
     * clearCachedResults.
     */
    private final CloudFileProvider cloudFileProvider;
    private final IContentProvider backupProvider;
    private final IContentProvider previewTaskProvider;
    private final IContentProvider videoProvider;

    /**
     * Every sub-provider gets the same IOpenable and thread-local flag, so they all draw on one
     * shared database source.
     */
    ProviderRouter(IOpenable database, ThreadLocal<Boolean> tLocal) {
        pathDeviceProvider = new DeviceContentProvider(database, tLocal);

        downloadTaskProvider = new DownloadTasksProvider(database, tLocal);
        previewTaskProvider = new PreviewTaskProvider(database, tLocal);
        uploadTaskProvider = new UploadTaskProvider(database, tLocal);
        cloudFileProvider = new CloudFileProvider(database, tLocal);
        unzipProvider = new UnzipContentProvider(database, tLocal);

        backupProvider = new BackupContentProvider(database, tLocal);

        videoProvider = new VideoRecorderProvider(database, tLocal);
    }

    /**
     * 获取uri的第一个segment
     */
    private String getFirstPathSegment(Uri uri) {
        // A uri with no path segments makes get(0) throw IndexOutOfBoundsException.
        return uri.getPathSegments().get(0);
    }

    private String getSecondPathSegment(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // Returns null when the path has only one segment.
        return pathSegments.size() > 1 ? pathSegments.get(1) : null;
    }

    /**
     * The first segment is checked first, so a path starting with one of the five names goes there
     * whatever its second segment; only then is the second segment tried for the task providers.
     * For example auth/x/uploadtasks picks uploadTaskProvider, while auth/databases has first
     * segment databases and no second, so it throws UnsupportedOperationException.
     */
    private IContentProvider selectProvider(Uri uri) {
        String firstSegment = getFirstPathSegment(uri);
        IContentProvider selectedProvider = null;
        if ("cloudfiles".equals(firstSegment)) {
            selectedProvider = cloudFileProvider;
        } else if ("path_device".equals(firstSegment)) {
            selectedProvider = pathDeviceProvider;
        } else if ("unzip_files".equals(firstSegment)) {
            selectedProvider = unzipProvider;
        } else if ("backup".equals(firstSegment)) {
            selectedProvider = backupProvider;
        } else if ("video_recorder".equals(firstSegment)) {
            selectedProvider = videoProvider;
        } else {
            String secondSegment = getSecondPathSegment(uri);
            if ("downloadtasks".equals(secondSegment)) {
                selectedProvider = downloadTaskProvider;
            } else if ("uploadtasks".equals(secondSegment)) {
                selectedProvider = uploadTaskProvider;
            } else if ("previewtasks".equals(secondSegment)) {
                selectedProvider = previewTaskProvider;
            } else {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return selectedProvider;
    }

    int update(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        // The data calls here differ only in the sub-provider method they forward to; an
        // unrecognised path throws before any database work.
        return selectProvider(uri).update(match, resolver, db, uri, values, selection,
                selectionArgs);
    }

    int delete(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, String selection,
            String[] selectionArgs) {
        return selectProvider(uri).delete(match, resolver, db, uri, selection, selectionArgs);
    }

    int bulkInsert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues[] values) {
        return selectProvider(uri).bulkInsert(match, resolver, db, uri, values);
    }

    Cursor query(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        return selectProvider(uri).query(match, resolver, db, uri, columns, selection,
                selectionArgs, sortOrder);
    }

    Uri insert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values) {
        return selectProvider(uri).insert(match, resolver, db, uri, values);
    }

    void releaseCloudFiles() {
        // FileSystemProvider calls this before it closes the database.
        cloudFileProvider.clearCachedResults();
    }

    void notifyDeleted(int match, ContentResolver resolver, Uri uri) {
        // A notification for an unrecognised path throws just as a data call does.
        IContentProvider provider = selectProvider(uri);
        provider.notifyDelete(match, resolver, uri);
    }

    void notifyInserted(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        IContentProvider provider = selectProvider(uri);
        provider.notifyInsert(match, resolver, uri, values);
    }

    void notifyChanged(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        IContentProvider provider = selectProvider(uri);
        provider.notifyUpdate(match, resolver, uri, values);
    }

    static void registerUris(String authority, UriMatcher uriMatcher) {
        // Each sub-provider adds its own patterns and codes to the shared matcher; this runs once,
        // from FileSystemProvider's static matcher setup.
        UnzipContentProvider.addUris(authority, uriMatcher);
        DeviceContentProvider.buildUriMatcher(authority, uriMatcher);
        DownloadTasksProvider.addUris(uriMatcher, authority);
        PreviewTaskProvider.addUris(uriMatcher, authority);
        UploadTaskProvider.registerUris(uriMatcher, authority);
        CloudFileProvider.addUris(authority, uriMatcher);
        BackupContentProvider.addUris(authority, uriMatcher);
        VideoRecorderProvider.registerUris(authority, uriMatcher);
    }
}
