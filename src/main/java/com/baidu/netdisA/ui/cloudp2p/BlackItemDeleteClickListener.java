/*
 * Click handler for one blacklist row that asks the owning activity to delete that entry, passing
 * the row id and name captured when the row was bound.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class BlackItemDeleteClickListener implements View.OnClickListener {
    final BlackListViewBinder binder;
    final long itemId;
    final String itemName;

    BlackItemDeleteClickListener(BlackListViewBinder binder, long itemId, String itemName) {
        this.binder = binder;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    @Override
    public void onClick(View v) {
        binder.activity.deleteBlack(itemId, itemName);
    }
}
