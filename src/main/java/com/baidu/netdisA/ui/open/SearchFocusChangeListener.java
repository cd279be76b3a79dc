/*
 * On any focus change, gained or lost, shows the search history unless the activity's title bar is
 * in selected mode.
 */
package com.baidu.netdisA.ui.open;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final SearchOpenActivity activity;

    SearchFocusChangeListener(SearchOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!((SearchOpenActivity) activity).mTitleBar.isSelectedMode()) {
            activity.showHistory();
        }
    }
}
