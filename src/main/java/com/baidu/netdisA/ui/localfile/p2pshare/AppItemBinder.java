/*
 * Fills an app row view with its icon, label and formatted size. Info that is already cached for
 * the package is used directly; otherwise the ResolveInfo and view go to AppInfoLoadTask, along
 * with the binder itself.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.annotation.SuppressLint;
import android.content.pm.ResolveInfo;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

class AppItemBinder {
    /**
     * Entries are held weakly by their package-name key, so cached info can vanish once nothing
     * else references that key string.
     */
    final WeakHashMap<String, AppItemInfo> appInfoCache = new WeakHashMap<String, AppItemInfo>();

    @SuppressLint("UseSparseArrays")
    final Map<Integer, String> packageNames = Collections.synchronizedMap(new HashMap<Integer, String>());

    /**
     * Resets a row to the default icon and empty texts.
     */
    final void clearItemViews(View itemView) {
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
        TextView label = (TextView) itemView.findViewById(R.id.label);
        TextView fileSize = (TextView) itemView.findViewById(R.id.file_size);

        icon.setImageResource(R.drawable.app_defaultimage);
        label.setText(null);
        fileSize.setText(null);
    }

    private void bindAppInfo(AppItemInfo appInfo, View itemView) {
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
        TextView label = (TextView) itemView.findViewById(R.id.label);
        TextView fileSize = (TextView) itemView.findViewById(R.id.file_size);

        label.setText(appInfo.label);
        fileSize.setText(Formatter.formatFileSize(NetDiskApplication.getAppContext(), appInfo.size));
        icon.setImageDrawable(appInfo.icon);
    }

    public void bind(ResolveInfo info, View itemView) {
        String packageName = info.activityInfo.applicationInfo.packageName;
        // Recorded before the cache lookup, so the entry reflects this call even when loading goes
        // on asynchronously.
        packageNames.put(itemView.hashCode(), packageName);

        if (appInfoCache.containsKey(packageName)) {
            bindAppInfo(appInfoCache.get(packageName), itemView);
        } else {
            // Cache miss: the task is built with this binder and runs with the ResolveInfo and the
            // row view.
            new AppInfoLoadTask(this, (byte) 0).execute(info, itemView);
        }
    }
}
