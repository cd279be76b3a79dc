/*
 * Starts an asynchronous ad load and reports the result through a listener. The constructor builds
 * one AdvertiseScheduleLoader task, giving it this object so it can reach the package-private
 * context and listener, and load() runs that task.
 */
package com.baidu.netdisA.ui.advertise.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

public class AdvertiseLoader {

    public interface IOnLoadFinishListener {

        void onLoadFinished(List<AdvertiseImageLoader> loaders);

        void onLoadFailed();
    }

    final Context context;

    final IOnLoadFinishListener listener;

    private final AdvertiseScheduleLoader loadTask;

    public AdvertiseLoader(Context context, @NonNull IOnLoadFinishListener listener) {
        this.context = context;
        this.loadTask = new AdvertiseScheduleLoader(this);
        this.listener = listener;
    }

    public void load() {
        this.loadTask.execute();
    }

}
