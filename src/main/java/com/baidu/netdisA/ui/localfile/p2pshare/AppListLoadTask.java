/*
 * Builds, off the main thread, the two lists the app screen shows: up to four recently used apps
 * and all launcher apps, each with apps that the fragment's isSystemAppOrBaiduYun check rejects
 * left out. loadAppList runs from doInBackground and returns a Pair of (recent, all). It returns
 * null when the activity or ActivityManager is missing. bindAppList runs from onPostExecute on the
 * main thread and either fills the fragment's adapter or shows a no-data state.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Pair;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AppListLoadTask extends BaseAsyncTask {
    final P2PShareFileAppFragment fragment;

    AppListLoadTask(P2PShareFileAppFragment fragment) {
        this.fragment = fragment;
    }

    protected Pair<List<ResolveInfo>, List<ResolveInfo>> loadAppList() {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity; returning null makes bindAppList do nothing.
        if (activity == null) {
            return null;
        }
        PackageManager pm = activity.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mApps = pm.queryIntentActivities(mainIntent, 0);
        int activitySize = mApps.size();

        ActivityManager am = (ActivityManager) fragment.getActivity()
            .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // Asks for as many recent tasks as there are launcher activities;
        // RECENT_IGNORE_UNAVAILABLE skips tasks that cannot be relaunched.
        List<ActivityManager.RecentTaskInfo> rtis = am.getRecentTasks(activitySize,
            ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        List<ResolveInfo> mRecentApps = new ArrayList<ResolveInfo>();
        int count = 0;
        for (ActivityManager.RecentTaskInfo rti : rtis) {
            // Caps the recent list at four entries. For example, tasks A, A, system, B, C, D, E
            // yield A, B, C, D.
            if (count == 4) {
                break;
            }
            ResolveInfo resolveInfo = pm.resolveActivity(rti.baseIntent, 0);
            if (resolveInfo == null) {
                continue;
            }
            if (fragment.isSystemAppOrBaiduYun(resolveInfo)) {
                continue;
            }
            // Deduplicates by package, so several tasks or activities of one app count once toward
            // the four.
            if (containsApp(mRecentApps, resolveInfo)) {
                continue;
            }
            mRecentApps.add(resolveInfo);
            new StringBuilder("add resolveInfo :").append(resolveInfo);
            ++count;
        }
        // remove system apps and this app itself
        Iterator<ResolveInfo> itor = mApps.iterator();
        // The full list is filtered separately after the recent scan; the recent list has already
        // applied the same check entry by entry.
        while (itor.hasNext()) {
            ResolveInfo info = itor.next();
            if (fragment.isSystemAppOrBaiduYun(info)) {
                itor.remove();
            }
        }

        return new Pair<List<ResolveInfo>, List<ResolveInfo>>(mRecentApps, mApps);
    }

    /**
     * Compares only activityInfo.packageName, so two different activities of the same package
     * count as a match.
     */
    private static boolean containsApp(List<ResolveInfo> list, ResolveInfo target) {
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.equals(target.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadAppList();
    }

    protected void bindAppList(Pair<List<ResolveInfo>, List<ResolveInfo>> data) {
        // Null means loading was skipped, so the view is left as it was.
        if (data != null) {
            List<ResolveInfo> recentApps = data.first;
            List<ResolveInfo> apps = data.second;

            // Only the full list decides emptiness; an empty recent list alone still updates the
            // adapter.
            if (CollectionUtils.isCollectionEmpty(apps)) {
                fragment.mEmptyView.setLoadNoData(R.string.no_data_info_cannot_loaded);
            } else {
                fragment.mAppsAdapter.setData(recentApps, apps);
                fragment.mAppsAdapter.notifyDataSetChanged();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Object result) {
        bindAppList((Pair<List<ResolveInfo>, List<ResolveInfo>>) result);
    }
}
