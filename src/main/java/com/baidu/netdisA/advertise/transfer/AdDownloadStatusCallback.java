/*
 * Receives transfer status for one row of the ad downloads table, found by downloadId as its _id,
 * and writes it back through the ContentResolver. Progress goes into offset_size while the row is
 * in state 104. A status change marks the row 106 with a filter code and deletes the local file.
 * Completion marks it 110, logs statistics, tries to install an APK and asks the media scanner to
 * index the file.
 */
package com.baidu.netdisA.advertise.transfer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.advertise.stats.AdvertiseStatsManager;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;

import java.io.File;

public class AdDownloadStatusCallback implements IStatusCallback {

    /** 内容解析器 */
    private final ContentResolver resolver;
    /** 下载任务ID标识 */
    private final int downloadId;
    /** 广告下载相应的Uri */
    private final Uri downloadsUri;
    /** 修改数据库数据的ContentValues对象 */
    private final ContentValues values;

    private String tag;
    private AdvertiseDao recorder;

    /**
     * 构造函数
     *
     * @param resolver
     *            内容解析器
     * @param downloadId
     *            下载任务ID
     * @param tag
     *            任务标识
     */
    public AdDownloadStatusCallback(ContentResolver resolver, String tag, int downloadId) {
        this.resolver = resolver;
        this.tag = tag;
        this.downloadId = downloadId;
        this.downloadsUri = AdvertiseContract.Downloads.downloadsUri;
        this.values = new ContentValues();
        this.recorder = new AdvertiseDao();
    }


    /**
     * 下载失败时删除本地文件
     */
    private void deleteLocalFile() {
        // Uses the application's resolver rather than the one passed in, and reads local_url from
        // the row with this _id. The file is deleted only when the path is non-empty, and any
        // error is swallowed.
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(AdvertiseContract.Downloads.downloadsUri,
                AdvertiseContract.Downloads.Query.projection, "_id=?",
                new String[]{String.valueOf(downloadId)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String localPath = cursor.getString(cursor
                            .getColumnIndex("local_url"));
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        file.delete();
                    }
                }
            } catch (Exception e) {

            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns true only for an APK path for which PackageUtils.installApk returns true. Calling
     * this launches the install, so it is not a plain check.
     */
    private boolean canInstall(String localUrl) {
        if (!FileType.isApk(localUrl)) {
            return false;
        }
        if (!PackageUtils.installApk(
                BaseApplication.getAppContext(), localUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int updateProgress(long current, long total) {
        // The shared ContentValues is cleared first, so no key from an earlier call is written
        // again.
        values.clear();
        values.put("offset_size", current);
        // The state=104 filter makes this a no-op once the row has left that state, so late
        // progress cannot overwrite it. The return value is the number of rows changed, 0 or 1
        // since _id is unique.
        return resolver.update(downloadsUri, values, "_id=? AND state=?", new String[] {
                String.valueOf(downloadId), "104" });
    }

    @Override
    public void onStatusChanged(int status) {
        int filterErrorCode;
        // Maps the status to the filter error code stored with the failure: 1000 gives 3, 31066
        // gives 1, anything else 0. For example, status 500 is stored as 106 with code 0.
        switch(status) {
            case 1000:
                filterErrorCode = 3;
                break;
            case 31066:
                filterErrorCode = 1;
                break;
            default:
                filterErrorCode = 0;
                break;
        }
        // Every status that reaches here is handled as a failure: the local file is deleted and
        // the row is set to 106.
        deleteLocalFile();
        recorder.updateDownloadState(resolver, downloadsUri, downloadId,
                106, filterErrorCode);
    }

    @Override
    public void onComplete(String local) {
        // State is set to 110 before the row is read back, so a failure below leaves the completed
        // state in place.
        recorder.updateDownloadState(resolver, downloadsUri, downloadId,
                110,
                0);
        // Columns are read by position, so indices 0 to 3 follow the order of this array.
        Cursor cursor = resolver.query(ContentUris.withAppendedId(downloadsUri, downloadId),
                new String[]{"local_url", "remote_url", "advertise_id", "package_name"}, null, null, null);
        if (cursor != null) {
            try{
                if(cursor.moveToFirst()) {
                    String localUrl = cursor.getString(0);
                    String remoteUrl = cursor.getString(1);
                    String advertiseId = cursor.getString(2);
                    String packageName = cursor.getString(3);
                /*
                 * 下载完成添加日志
                 */
                    String name = FileUtils.getFileName(localUrl);
                    NetdiskStatisticsLogForMutilFields.getInstance().log("advertise_download_complete", FileUtils.getFileName(localUrl));
                    AdvertiseStatsManager.getInstance().recordEvent(advertiseId, "download_success",
                            packageName, name, remoteUrl);
                    // This call starts the install; install_begin is recorded only when it returns
                    // true.
                    boolean canInstall = canInstall(localUrl);
                    if (canInstall) {
                        AdvertiseStatsManager.getInstance().recordEvent(advertiseId, "install_begin",
                                packageName, name, remoteUrl);
                    }
                    Uri uri = Uri.parse("file://" + localUrl);
                    BaseApplication.getAppContext().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }

        }
    }
}
