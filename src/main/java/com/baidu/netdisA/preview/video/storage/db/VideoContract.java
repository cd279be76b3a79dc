/*
 * Defines the base content URI built from BaseContract.appPackageName and the column projection
 * for reading video_recorder_fileinfo rows.
 */
package com.baidu.netdisA.preview.video.storage.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class VideoContract implements BaseContract {
    public static final Uri CONTENT_URI = Uri.parse("content://" + BaseContract.appPackageName);

    public interface VideoRecorderQuery {
            /**
             * Lists all eleven columns in the same order as the CREATE statements; keep it in step
             * with the schema when adding a column.
             */
            String[] PROJECTION = {
                    "_id",
                    "video_name",
                    "video_position",
                    "video_subtitle_id",
                    "video_subtitle_filepath",
                    "video_subtitle_name",
                    "video_subtitle_displayname",
                    "video_subtitle_adjust",
                    "video_subtitle_loacl_filepath",
                    "video_md5",
                    "video_subtitle_callback",
            };
        }
}
