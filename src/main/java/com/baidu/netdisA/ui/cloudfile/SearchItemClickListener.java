/*
 * Starts the activity's search query on a click of any list item. The clicked position and id are
 * not read.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startQuery();
    }
}
