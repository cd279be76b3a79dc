/*
 * Shows the file category guide when the activity can still display it: if the category navigation
 * bar's window is not GONE and the activity is not being destroyed, it selects the bar, opens the
 * category window anchored to it, and stores FILE_CATEGORY_GUIDE as true.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

class FileCategoryGuideRunnable implements Runnable {
    final MyNetdiskActivity activity;

    FileCategoryGuideRunnable(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mNavigationBarCategory.getWindowVisibility() != View.GONE
                && !activity.isDestroying()) {
            // The bar is marked selected before the window opens, so it shows as active while the
            // window is up.
            activity.mNavigationBarCategory.setSelected(true);
            activity.showFileCategoryWindow(activity.mNavigationBarCategory);
            PersonalConfigStore.getInstance().putBoolean(
                    "FILE_CATEGORY_GUIDE", true);
            PersonalConfigStore.getInstance().apply();
        }
    }
}
