package com.baidu.netdisA.kernel.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriPathResolver {

    private Uri pathToUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (!path.startsWith("file:")) {
            path = "file://" + path;
        }

        return Uri.parse(path);
    }

    /**
     * Returns the _data value of the first row only. No row, a null cursor, or any exception (such
     * as a missing column from getColumnIndexOrThrow) gives null. MediaColumns.DATA and
     * Images.Media.DATA are both "_data".
     */
    private String queryDataPath(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {
        String info = "uri:" + uri;

        String[] projection = {MediaStore.MediaColumns.DATA};
        String path;
        String imagePath = null;

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(columnIndex);
                    imagePath = path;
                }
            }
        } catch (Exception e) {
            String exceptionMessage = e.getMessage();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return imagePath;
    }

    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Document Uris (API 19+) are checked first, then the content scheme, then the file scheme;
     * any other scheme returns null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getPath(Context context, Uri imageUri) {
        if (null == context || null == imageUri) {
            return null;
        }

        String info = "imageUri:" + imageUri;

        String path = null;
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, imageUri)) {
            if (isExternalStorageDocument(imageUri)) {
                final String docId = DocumentsContract.getDocumentId(imageUri);
                // A docId such as "primary:DCIM/x.jpg" becomes the external storage directory plus
                // "/DCIM/x.jpg". Other volume types leave path null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(imageUri)) {
                final String id = DocumentsContract.getDocumentId(imageUri);
                // A downloads document id that is not numeric gives null.
                try {
                    // A numeric id is appended to the public downloads Uri, and that row's _data
                    // is looked up.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(id));

                    path = queryDataPath(context, uri, null, null);
                } catch (NumberFormatException e) {
                    path = null;
                }
            } else if (isMediaDocument(imageUri)) {
                // A docId such as "image:42" selects the Images collection and queries the row
                // with _id 42.
                final String docId = DocumentsContract.getDocumentId(imageUri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[] {
                        split[1]
                };

                path = queryDataPath(context, uri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {

            // For the authority matched by isGooglePhotosUri, the last path segment is returned as
            // the path without any query.
            if (isGooglePhotosUri(imageUri)) {
                path = imageUri.getLastPathSegment();
            } else {

                // For the authority matched by isHuaweiFileProviderUri, a non-empty last segment
                // is mapped straight into that app's files directory. An empty segment falls
                // through to the generic query.
                if (isHuaweiFileProviderUri(imageUri)) {
                    final String lastPathSegment = imageUri.getLastPathSegment();
                    if (!TextUtils.isEmpty(lastPathSegment)) {
                        return "/data/data/com.huawei.intelligent/files/" + lastPathSegment;
                    }
                }

                path = queryDataPath(context, imageUri, null, null);
            }
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            // File Uris already carry the path.
            path = imageUri.getPath();
        }

        return path;
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private boolean isHuaweiFileProviderUri(Uri uri) {
        return "com.huawei.intelligent.fileprovider".equals(uri.getAuthority());
    }

    /**
     * Public entry point; a null context or Uri returns null.
     */
    public Uri getFileUri(Context context, Uri imageUri) {
        String path = getPath(context, imageUri);
        return pathToUri(path);
    }
}
