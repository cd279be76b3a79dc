/*
 * Holds the icon, info text, name text and more button of one row in the unzip file list, together
 * with the adapter that owns the row.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class FileItemViewHolder {
    final UnzipFileListAdapter adapter;
    ImageView iconView;
    TextView infoView;
    ImageButton moreButton;
    TextView nameView;

    private FileItemViewHolder(UnzipFileListAdapter adapter) {
        this.adapter = adapter;
    }

    // Lets the adapter reach the private constructor.
    FileItemViewHolder(UnzipFileListAdapter adapter, byte unused) {
        this(adapter);
    }
}
