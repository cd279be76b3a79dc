/*
 * Background task that finds a video's file on the device and reports the path to a callback. On
 * the worker thread it first reads the local_path column of the download-task row matching the
 * source's server path. If that gives nothing and the stored TASK_LIST_TYPE setting is 1, it asks
 * the upload task manager for a task with that remote URL instead. The result is stored in the
 * source's mOfflineOriginalPath before it is returned, and onPostExecute passes it to the
 * callback's onVideoPathFinish.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.task.UploadTaskManager;

/**
 * 尝试获取下载成功视频的本地路径
 *
 */
class LocalPathLoadTask extends BaseAsyncTask {
    final NormalVideoSource source;
    final Context context;
    final IVideoAsynTaskFinishCallbacker callback;
    
    LocalPathLoadTask(NormalVideoSource v, Context mContext,IVideoAsynTaskFinishCallbacker m) {
        source = v;
        context = mContext;
        callback = m;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        return loadLocalPath();
    }

    protected String loadLocalPath() {
        
        String localPath = "";
        
        Cursor cur = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            DownloadTaskDao dao = new DownloadTaskDao(AccountUtils.getInstance().getBduss());
            cur = dao.queryTaskFilesByPath(resolver, source.mServerPath);
            // Only the first matching row is read; with no row the path stays empty.
            if (cur != null && cur.moveToFirst()) {
                localPath = cur.getString(cur.getColumnIndex("local_path"));
            }
        }catch(Exception e) {
        }finally {
            // Closing in finally releases the cursor even if the query or column read throws; any
            // exception leaves the path empty and moves on to the upload fallback.
            if(cur != null) {
                cur.close();                
            }
        }
        
        if (TextUtils.isEmpty(localPath)) {
            
            int taskListType = PersonalConfigStore.getInstance().getInt("TASK_LIST_TYPE", -1);
            if (taskListType == 1) {
                UploadTaskManager mgr = new UploadTaskManager(AccountUtils.getInstance().getBduss(),AccountUtils.getInstance().getUid());
                TransferTask task = mgr.getTaskByRemoteUrl(source.mServerPath);
                if (task != null) {
                    localPath = task.getLocalPath();
                }
            }
        }
        
        // The empty string, not null, is stored and returned when neither lookup finds a path.
        source.mOfflineOriginalPath = localPath;
        return source.mOfflineOriginalPath;
    }

    @Override
    protected void onPostExecute(Object result) {
        onLocalPathLoaded((String)result);
    }

    protected void onLocalPathLoaded(String localPath) {
        super.onPostExecute(localPath);
        
        if (callback != null) {
            callback.onVideoPathFinish(localPath);
        }
    }
}
