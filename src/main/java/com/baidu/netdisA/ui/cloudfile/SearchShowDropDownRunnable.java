/*
 * Opens the search box's suggestion drop-down only if the box exists and has a non-empty adapter.
 * Nothing opens if the activity is being destroyed. A BadTokenException from showing the window is
 * caught and swallowed.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.WindowManager;

class SearchShowDropDownRunnable implements Runnable {
    final SearchActivity activity;

    SearchShowDropDownRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mSearchBox != null && activity.mSearchBox.getAdapter() != null && !activity.mSearchBox.getAdapter().isEmpty()) {
            if (activity.isDestroying()) {
                return;
            }
            try {
                activity.mSearchBox.showDropDown();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }
}
