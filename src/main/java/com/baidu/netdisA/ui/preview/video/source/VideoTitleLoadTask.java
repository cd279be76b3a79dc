/*
 * Background task that loads the video's FileWrapper on the worker thread, copies the wrapper's
 * name into the source's mTitle, and passes that title to the callback's onVideoTitleFinish once
 * the task completes.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;

/**
 * 从DB中获取视频标题
 *
 */
class VideoTitleLoadTask extends BaseAsyncTask {
    final NormalVideoSource source;
    final Context context;
    final IVideoAsynTaskFinishCallbacker callback;
    
    VideoTitleLoadTask(NormalVideoSource v, Context mContext,IVideoAsynTaskFinishCallbacker m) {
        source = v;
        context = mContext;
        callback = m;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        return loadVideoTitle();
    }
    
    protected String loadVideoTitle(){
        FileWrapper wrapper = source.getFileWrapper(context);
        // With no wrapper, the source keeps the mTitle it already had, and that earlier value is
        // returned.
        if (wrapper != null) {
            source.mTitle = wrapper.getName();
        }
        new StringBuilder("getVideoTitle RF_DBG onLoadDB  FILE_NAME:").append(source.mTitle);
        return source.mTitle;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        onVideoTitleLoaded((String)result);
    }

    protected void onVideoTitleLoaded(String result) {
        super.onPostExecute(result);
        
        // With a null callback, the title is still stored on the source, but no one is notified.
        if (callback != null) {
            callback.onVideoTitleFinish(result);
        }
    }
}
