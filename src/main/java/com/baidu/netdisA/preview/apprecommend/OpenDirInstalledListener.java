/*
 * Continuation for AppRecommendHelper.openDir: once the async install check of the stored default
 * directory app finishes, it opens the directory with that app or reports an error to the caller's
 * listener.
 */
package com.baidu.netdisA.preview.apprecommend;

import android.content.Context;

import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendCheckInstalledListener;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;

import java.io.File;

class OpenDirInstalledListener implements IAppRecommendCheckInstalledListener {
    final AppRecommendHelper helper;
    final Context context;
    final File file;
    final String defaultApp;
    final IAppRecommendOpenFileListener listener;

    OpenDirInstalledListener(AppRecommendHelper helper, Context context, File file,
            String defaultApp, IAppRecommendOpenFileListener listener) {
        this.helper = helper;
        this.context = context;
        this.file = file;
        this.defaultApp = defaultApp;
        this.listener = listener;
    }

    @Override
    public void onCheckResult(int result) {
        // Only APP_AVAILABLE opens the directory; APP_NOT_EXIST and APP_VERSION_INCOMPATIBLE both
        // end as APP_ERROR.
        if (result == AppRecommendHelper.AppInstallStatus.APP_AVAILABLE) {
            // Uses the same fixed key suffix as openDir's package lookup; an empty class makes
            // openDirWithApp target the package only.
            String defaultClass = helper.getDefaultClass("dir_extension");
            helper.openDirWithApp(context, file, defaultApp, defaultClass, listener);
        } else {
            if (listener != null) {
                listener.onOpenError(AppRecommendHelper.OpenFileError.APP_ERROR);
            }
        }
    }
}
