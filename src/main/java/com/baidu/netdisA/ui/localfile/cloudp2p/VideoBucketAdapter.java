/*
 * Fills a video bucket's cover with four thumbnails taken from the COVER_PHOTO_ID_0 to
 * COVER_PHOTO_ID_3 columns, each with the default cover as its placeholder. The rest of the row is
 * bound by BucketAdapter, which calls this hook.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;

public class VideoBucketAdapter extends BucketAdapter {

    public VideoBucketAdapter(Context context, int chooseMode) {
        super(context, chooseMode);
    }

    @Override
    protected void setCoverPhoto(View view, Cursor cursor) {
        // The four cover columns map one to one onto the views: COVER_PHOTO_ID_0 goes to
        // iv_cover_photo_1, and so on through COVER_PHOTO_ID_3 to iv_cover_photo_4.
        long photoId1 = cursor.getLong(cursor.getColumnIndex("COVER_PHOTO_ID_0"));
        long photoId2 = cursor.getLong(cursor.getColumnIndex("COVER_PHOTO_ID_1"));
        long photoId3 = cursor.getLong(cursor.getColumnIndex("COVER_PHOTO_ID_2"));
        long photoId4 = cursor.getLong(cursor.getColumnIndex("COVER_PHOTO_ID_3"));
        ImageView photo1 = (ImageView) view.findViewById(R.id.iv_cover_photo_1);
        ImageView photo2 = (ImageView) view.findViewById(R.id.iv_cover_photo_2);
        ImageView photo3 = (ImageView) view.findViewById(R.id.iv_cover_photo_3);
        ImageView photo4 = (ImageView) view.findViewById(R.id.iv_cover_photo_4);
        // Each id is passed unchecked to the thumbnail loader, with file_list_default_cover as the
        // placeholder image.
        ImageLoaderManager.getInstance().displayMediaThumbnail(photoId1, photo1, R.drawable.file_list_default_cover);
        ImageLoaderManager.getInstance().displayMediaThumbnail(photoId2, photo2, R.drawable.file_list_default_cover);
        ImageLoaderManager.getInstance().displayMediaThumbnail(photoId3, photo3, R.drawable.file_list_default_cover);
        ImageLoaderManager.getInstance().displayMediaThumbnail(photoId4, photo4, R.drawable.file_list_default_cover);
    }

}
