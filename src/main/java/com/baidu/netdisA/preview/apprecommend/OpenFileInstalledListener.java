/*
 * Continuation for AppRecommendHelper.openFile: after the async check of the extension's stored
 * default app, it opens the file with that app when installed, otherwise it reports APP_ERROR to
 * the caller's listener.
 */
package com.baidu.netdisA.preview.apprecommend;

import android.content.Context;

import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendCheckInstalledListener;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;

import java.io.File;

class OpenFileInstalledListener implements IAppRecommendCheckInstalledListener {

    final AppRecommendHelper helper;
    /**
     * Extension without its dot, as computed by openFile, reused here to find the default class.
     */
    final String extension;
    final Context context;
    final File file;
    final String defaultApp;
    final IAppRecommendOpenFileListener listener;

    OpenFileInstalledListener(AppRecommendHelper helper, String extension, Context context, File file,
            String defaultApp, IAppRecommendOpenFileListener listener) {
        this.helper = helper;
        this.extension = extension;
        this.context = context;
        this.file = file;
        this.defaultApp = defaultApp;
        this.listener = listener;
    }

    @Override
    public void onCheckResult(int result) {
        if (result == AppRecommendHelper.AppInstallStatus.APP_AVAILABLE) {
            // For extension "pdf" this reads key_default_app_class_pdf; if no class was saved,
            // openFileWithApp falls back to setPackage on defaultApp.
            String defaultClass = helper.getDefaultClass(extension);
            helper.openFileWithApp(context, file, defaultApp, defaultClass, listener);
        } else {
            if (listener != null) {
                listener.onOpenError(AppRecommendHelper.OpenFileError.APP_ERROR);
            }
        }
    }
}
