/*
 * Background task that reads a video's saved playback record from a content provider and reports
 * its status and any subtitle details to a callback. The record is found by the account's BDUSS
 * and the file key. On the worker thread, loadSubtitleInfo packs its results into a two-element
 * array of status and SubtitleLocalInfo, and onPostExecute unpacks that array into
 * onVideoHistoryFinish.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.model.SubtitleLocalInfo;
import com.baidu.netdisA.preview.video.storage.db.VideoContract;
import com.baidu.netdisA.preview.video.storage.db.VideoRecorderColumns;

/**
 * 从db中获取字幕信息
 *
 */
class SubtitleLoadTask extends BaseAsyncTask {
    final NormalVideoSource source;
    final Context context;
    final String fileKey;
    final IVideoAsynTaskFinishCallbacker callback;
    
    SubtitleLoadTask(NormalVideoSource v, Context mContext ,String fileK,IVideoAsynTaskFinishCallbacker m) {
        source = v;
        context = mContext;
        fileKey = fileK;
        callback = m;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        return loadSubtitleInfo();
    }
    
    @Override
    protected void onPostExecute(Object result) {
        onSubtitleInfoLoaded((Object[])result);
    }
    
    protected Object[] loadSubtitleInfo() {
        Cursor cursor = null;
        SubtitleLocalInfo localInfo = null;
        int recorderStatus = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(VideoRecorderColumns.buildFileUri(
                    AccountUtils.getInstance().getBduss(),
                    fileKey), VideoContract.VideoRecorderQuery.PROJECTION,
                    null,
                    null,
                    null);
            // Columns are read by position, so these indexes must match the order of
            // VideoContract.VideoRecorderQuery.PROJECTION; only the first row is used.
            if (cursor != null && cursor.moveToFirst()) {
                String type = cursor.getString(1);
                // If column 1 is empty, the record counts as absent: the status stays 0 and no
                // subtitle info is built.
                if (!TextUtils.isEmpty(type)) {
                    recorderStatus = cursor.getInt(2);
                    String filePath = cursor.getString(4);
                    String name = cursor.getString(5);
                    // Subtitle info is built only when both the path and the name columns are
                    // non-empty; otherwise the status is still returned, with null info.
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(name)) {
                        localInfo = new SubtitleLocalInfo();
                        localInfo.id = cursor.getString(3);
                        localInfo.filePath = filePath;
                        localInfo.name = name;
                        localInfo.display_name = cursor.getString(6);
                        localInfo.adjust = cursor.getInt(7);
                        localInfo.setLocalFilePath(cursor.getString(8));
                        localInfo.setMd5(cursor.getString(9));
                        localInfo.callback = cursor.getString(10);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Every path returns an array, e.g. {0, null} when the query throws or matches no row;
        // index 0 holds the boxed status and index 1 holds the info.
        return new Object[]{recorderStatus, localInfo};
    }
    
    protected void onSubtitleInfoLoaded(Object[] result) {
        super.onPostExecute(result);
        
        if (callback != null) {
            if (result == null) {
                callback.onVideoHistoryFinish(0, null);
            } else {
                callback.onVideoHistoryFinish((Integer)result[0], (SubtitleLocalInfo)result[1]);
            }
        }
    }
}
