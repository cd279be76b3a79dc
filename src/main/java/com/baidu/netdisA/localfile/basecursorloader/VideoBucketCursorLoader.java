package com.baidu.netdisA.localfile.basecursorloader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Groups the external videos by folder like BucketCursorLoader. Each row also carries the media
 * ids of its four covers (COVER_PHOTO_ID_0..3), from which the video thumbnails are shown.
 */
public class VideoBucketCursorLoader extends BucketCursorLoader {

    public VideoBucketCursorLoader(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getColumns() {
        return new String[]{"_id", "BUCKET_ID", "NAME", "_count", "COVER_PHOTO_PATH_0", "COVER_PHOTO_PATH_1",
                "COVER_PHOTO_PATH_2", "COVER_PHOTO_PATH_3", "COVER_PHOTO_ID_0", "COVER_PHOTO_ID_1",
                "COVER_PHOTO_ID_2", "COVER_PHOTO_ID_3"};
    }

    @Override
    Object[] buildRow(int id, Bucket bucket) {
        Object[] base = super.buildRow(id, bucket);
        Object[] row = new Object[base.length + COVER_COUNT];
        System.arraycopy(base, 0, row, 0, base.length);
        for (int i = 0; i < COVER_COUNT; i++) {
            // A missing cover is left null; the adapter reads it as id 0 and keeps the default cover.
            row[base.length + i] = i < bucket.coverIds.size() ? bucket.coverIds.get(i) : null;
        }
        return row;
    }
}
