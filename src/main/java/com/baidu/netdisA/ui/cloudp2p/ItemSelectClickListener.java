/*
 * Adds the clicked row's file and uk to the adapter's selection, then reports the row and the new
 * selection size to the adapter's listener.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;

/**
 * 选择的Listener。
 */
class ItemSelectClickListener implements View.OnClickListener {

    final MboxDetailListAdapter adapter;
    CloudFile file;
    long uk;

    ItemSelectClickListener(MboxDetailListAdapter adapter,long uk, CloudFile file) {
        this.adapter = adapter;
        this.uk = uk;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, the click records nothing. The view tag must hold the row position
        // as an Integer, or the casts fail.
        if (adapter.mSelectedListener != null) {
            adapter.addSelectItem((Integer)v.getTag(), uk, file);
            adapter.mSelectedListener.onSelectedItemChange((Integer)v.getTag(), adapter.mSelectMap.size());
        }
    }
}
