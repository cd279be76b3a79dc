/*
 * Click listener tied to the category file list activity; its onClick body is empty, so clicks on
 * its view trigger no action.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class CategoryEmptyClickListener implements View.OnClickListener {
    final CategoryFileListActivity activity;

    CategoryEmptyClickListener(CategoryFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
