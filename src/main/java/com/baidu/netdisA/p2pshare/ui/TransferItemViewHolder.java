/*
 * Caches the views of one transfer list row so the adapter can rebind them without looking them up
 * again. The public view fields start null and are assigned after construction.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TransferItemViewHolder {
    /**
     * Root row view; TransferItemClickListener reads its Integer tag as the child position.
     */
    public View itemView;
    //ui
    public View operationView;
    public TextView title;
    public TextView speed;
    public TextView status;
    public TextView size;
    public ProgressBar progressBar;
    public ImageView arrowIcon;
    public ImageView icon;
    public ImageView statusIcon;
    public RelativeLayout container;
    public CheckBox checkBox;

    final BaseTransferListAdapter adapter;

    public TransferItemViewHolder(BaseTransferListAdapter adapter) {
        this.adapter = adapter;
    }

}
