/*
 * Builds the picker's list on a background thread from the package manager, one AppEntry per
 * installed app that is not a system app and not this app itself, sorted with AppNameComparator.
 * The finished list is cached in apps, handed back at once on each restart, and dropped on reset.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import com.baidu.netdisA.localfile.model.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the apps the user installed (system apps left out), sorted by label, for the app picker.
 */
public class AppLoader extends AsyncTaskLoader<List<AppEntry>> {

    private List<AppEntry> apps;

    public AppLoader(Context context) {
        super(context);
    }

    @Override
    public List<AppEntry> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<AppEntry> entries = new ArrayList<AppEntry>();
        if (packages != null) {
            for (PackageInfo info : packages) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Entries without application info, system-flagged apps and this app's own package
                // are skipped.
                if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || getContext().getPackageName().equals(appInfo.packageName)) {
                    continue;
                }
                CharSequence label = appInfo.loadLabel(pm);
                // An app with no label is listed under its package name, and a missing version
                // name becomes empty text.
                entries.add(new AppEntry(appInfo, label == null ? appInfo.packageName : label.toString(),
                        info.versionName == null ? "" : info.versionName));
            }
        }
        Collections.sort(entries, new AppNameComparator(this));
        return entries;
    }

    @Override
    public void deliverResult(List<AppEntry> data) {
        // The list is cached even while stopped, so the next start can deliver it without
        // reloading.
        apps = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (apps != null) {
            deliverResult(apps);
        }
        // A reload runs when nothing is cached yet or a change was flagged while stopped.
        if (takeContentChanged() || apps == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        apps = null;
    }
}
