/*
 * Loads one installed application's icon for one ImageView and caches it by package name in
 * AppInfoLoader's shared static cache. loadIcon first checks iconKeys, keyed by the view's hash
 * code, to see whether the view still shows this package. If it does, loadIcon loads the drawable
 * and stores it, and onPostExecute then sets the cached drawable on the view when the result is
 * true.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;

class AppIconTask extends BaseAsyncTask {

    final AppInfoLoader appLoader;
    private Context context;
    private ApplicationInfo appInfo;
    private String packageName;
    private ImageView imageView;

    public AppIconTask(AppInfoLoader appLoader, Context context, ApplicationInfo appInfo, ImageView imageView) {
        this.appLoader = appLoader;
        this.context = context;
        this.appInfo = appInfo;
        // The package name is copied once, so the staleness check and the cache use the same key
        // for the whole life of the task.
        this.packageName = appInfo.packageName;
        this.imageView = imageView;
    }

    /**
     * True when the view has since been bound to another package or its key was cleared, because
     * displayIcon overwrites the entry for the view's hash code on every bind.
     */
    private boolean isViewRecycled() {
        synchronized (AppInfoLoader.iconKeys) {
            return !packageName.equals(AppInfoLoader.iconKeys.get(imageView.hashCode()));
        }
    }

    protected Boolean loadIcon() {
        // view has been recycled
        if (isViewRecycled()) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        Drawable drawable = appInfo.loadIcon(pm);

        synchronized (AppInfoLoader.drawableCache) {
            AppInfoLoader.drawableCache.put(packageName, drawable);
        }

        return true;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadIcon();
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            synchronized (AppInfoLoader.drawableCache) {
                imageView.setImageDrawable(AppInfoLoader.drawableCache.get(packageName));
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((Boolean) result);
    }

}
