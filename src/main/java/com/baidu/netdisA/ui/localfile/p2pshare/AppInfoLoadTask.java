/*
 * Loads one app row's label, icon, APK size and package name in the background, then caches it and
 * fills the row on the main thread. The task must be started with a ResolveInfo and the row View,
 * in that order. loadAppInfo sets resolveInfo and appView, and onPostExecute reads them
 * afterwards. onPostExecute always stores the result in the owner's appInfoCache before binding.
 * It binds only if the owner's packageNames map, keyed by the view's hashCode, still names this
 * app, so a recycled row is not overwritten with stale data.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;

import java.io.File;

final class AppInfoLoadTask extends BaseAsyncTask {

    private ResolveInfo resolveInfo;

    private View appView;

    final AppItemBinder owner;

    private AppInfoLoadTask(AppItemBinder binder) {
        this.owner = binder;
    }

    AppInfoLoadTask(AppItemBinder binder, byte unused) {
        this(binder);
    }

    /**
     * True when the map has no entry for this view or names another package; for example, a row
     * recycled to show app B while A was loading reports A as stale.
     */
    private boolean isStale(String packageName) {
        String ori = (String) owner.packageNames.get(appView.hashCode());
        if (ori == null || !ori.equals(packageName)) {
            return true;
        }
        return false;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadAppInfo(params);
    }

    /**
     * Bind loaded item info to view.
     *
     * @param appInfo loaded item info.
     */
    protected void bindAppInfo(AppItemInfo appInfo) {
        super.onPostExecute(appInfo);
        // A null result or a task that never ran loadAppInfo has no row to bind.
        if (appInfo == null || appView == null) {
            return;
        }
        if (isStale(appInfo.packageName)) {
            // A row that now shows another app is left as it is rather than filled with this app's data.
        } else {
            ImageView icon = (ImageView) appView.findViewById(R.id.icon);
            TextView title = (TextView) appView.findViewById(R.id.label);
            TextView summary = (TextView) appView.findViewById(R.id.file_size);
            title.setText(appInfo.label);
            final Context appContext = NetDiskApplication.getAppContext();
            // Turns the APK byte length into readable text such as 2.5 MB.
            summary.setText(Formatter.formatFileSize(appContext, appInfo.size));
            icon.setImageDrawable(appInfo.icon);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Object result) {
        AppItemInfo appInfo = (AppItemInfo) result;
        if (appInfo != null) {
            // Caching comes before the staleness check, so the loaded info is kept even when its
            // row has moved on to another app.
            owner.appInfoCache.put(appInfo.packageName, appInfo);
        }
        bindAppInfo(appInfo);
    }

    /**
     * Load item info; it is put into the cache on the main thread after loading.
     *
     * @param params resolveInfo & view to bind
     *
     * @return loaded app info
     */
    protected AppItemInfo loadAppInfo(Object... params) {
        // Parameter order is fixed: index 0 must be the ResolveInfo and index 1 the row View;
        // other types fail the casts.
        resolveInfo = (ResolveInfo) params[0];
        appView = (View) params[1];

        AppItemInfo appInfo = new AppItemInfo();
        final Context appContext = NetDiskApplication.getAppContext();
        appInfo.label = resolveInfo.loadLabel(appContext.getPackageManager()).toString();
        File apkFile = new File(resolveInfo.activityInfo.applicationInfo.sourceDir);
        // The size is the length of the installed APK at sourceDir; File.length gives 0 if that
        // file cannot be read.
        appInfo.size = apkFile.length();
        appInfo.icon = resolveInfo.loadIcon(appContext.getPackageManager());
        appInfo.packageName = resolveInfo.activityInfo.applicationInfo.packageName;

        return appInfo;
    }
}
