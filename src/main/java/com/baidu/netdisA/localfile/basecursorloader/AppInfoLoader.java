/*
 * Shows app icons in list rows, serving them from a drawable cache shared by all instances or
 * starting an AppIconTask on a miss. displayIcon records which package each view should show
 * before doing anything else. This lets a task started for an earlier bind of the same view see
 * that the view has moved on.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.baidu.netdisA.localfile.model.AppEntry;

import java.util.HashMap;
import java.util.Map;

public class AppInfoLoader {

    /**
     * Both maps are static, so they are shared by every AppInfoLoader and AppIconTask. Each is
     * guarded by locking the map object itself, which AppIconTask also does.
     */
    static Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();
    static SparseArray<String> iconKeys = new SparseArray<String>();

    public void clearCache() {
        synchronized (drawableCache) {
            drawableCache.clear();
        }
        synchronized (iconKeys) {
            iconKeys.clear();
        }
    }

    public void displayIcon(Context context, AppEntry info, ImageView imageView) {
        final String  packageName = info.packageName;
        synchronized (iconKeys) {
            iconKeys.put(imageView.hashCode(), packageName);
        }

        Drawable drawable = null;
        synchronized (drawableCache) {
            drawable = drawableCache.get(packageName);
        }
        
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            // The placeholder covers the row while the task loads, and it stays if the task finds
            // the view rebound and returns false.
            imageView.setImageResource(com.baidu.netdisA.R.drawable.icon_list_apk);
            AppIconTask task = new AppIconTask(this, context, info.appInfo, imageView);
            task.execute(new Object[0]);
        }
    }
}
