/*
 * Opens the search box's suggestion dropdown only when the box exists, its adapter is non-null and
 * non-empty, and the activity is not being destroyed.
 */
package com.baidu.netdisA.ui.open;

import android.view.WindowManager;

class ShowSearchDropDownRunnable implements Runnable {
    final SearchOpenActivity activity;

    ShowSearchDropDownRunnable(SearchOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mSearchBox != null && activity.mSearchBox.getAdapter() != null
                && !activity.mSearchBox.getAdapter().isEmpty() && !activity.isDestroying()) {
            try {
                activity.mSearchBox.showDropDown();
            } catch (WindowManager.BadTokenException e) {
                // The dropdown cannot be shown without a valid window token
            }
        }
    }
}
