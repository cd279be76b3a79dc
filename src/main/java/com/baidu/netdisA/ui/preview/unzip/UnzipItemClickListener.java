/*
 * Click handler for one unzip list row that passes the row's position, path and item to the
 * adapter's selection logic.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.view.View;

class UnzipItemClickListener implements View.OnClickListener {
    final UnzipFileListAdapter adapter;
    String itemPath;
    UnzipFileItem item;

    UnzipItemClickListener(UnzipFileListAdapter adapter, String itemViewPath, UnzipFileItem item) {
        this.adapter = adapter;
        this.itemPath = itemViewPath;
        this.item = item;
    }

    public void onClick(View view) {
        // Clicks are ignored unless the adapter has a selection listener set.
        if (this.adapter.mSelectedListener != null) {
            // The clicked view's tag must be an Integer row position; any other tag throws here.
            this.adapter.addSelectItem(((Integer) view.getTag()).intValue(), this.itemPath, this.item);
        }
    }
}
