package com.baidu.netdisA.backup.albumbackup;

/**
 * Keys into PersonalConfigStore shared by the album backup classes. Changing a value orphans whatever
 * earlier runs stored under the old key.
 */
public interface AlbumBackupConfigKey {

    public static final String GET_BACKUP_CONF_OK = "get_backup_conf_ok";

    public static final String ALBUMBACKUP_REQUEST_LIST = "ALBUMBACKUP_REQUEST_LIST";

    public static final String PHOTO_PROCESS_END_TIME = "photo_process_end_time";
    public static final String VIDEO_PROCESS_END_TIME = "video_process_end_time";

    public static final String NEED_SYNC_PHOTOS = "need_sync_photos";
    public static final String NEED_SYNC_VIDEOS = "need_sync_videos";

    public static final String LAST_CLEAR_BACKUP_FILES_TIME = "last_clear_backup_files_time";
}
