/*
 * Dismisses the share-file guide: it stores true under cloudp2p_sharefile_guide in the config
 * store, applies the change, then hides the activity's guide view.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

class CategoryGuideClickListener implements View.OnClickListener {
    final CategoryFileListActivity activity;

    CategoryGuideClickListener(CategoryFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ConfigStore.getInstance().putBoolean("cloudp2p_sharefile_guide", true);
        ConfigStore.getInstance().apply();
        activity.mGuide.setVisibility(View.GONE);
    }
}
