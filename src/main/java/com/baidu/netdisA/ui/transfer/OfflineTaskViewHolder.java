package com.baidu.netdisA.ui.transfer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for view in the cursor list adapter
 * 
 */
class OfflineTaskViewHolder {
    final OfflineTaskAdapter adapter;

    /**
     * File type icon
     */
    ImageView iconView;

    /**
     * Name of the remote file to download
     */
    TextView nameView;

    /**
     * Task status
     */
    TextView statusView;

    ImageView deleteButton;

    private OfflineTaskViewHolder(final OfflineTaskAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * The byte parameter is ignored. It exists only so this package-visible constructor differs
     * from the private one.
     */
    OfflineTaskViewHolder(final OfflineTaskAdapter adapter, final byte unused) {
        this(adapter);
    }
}
