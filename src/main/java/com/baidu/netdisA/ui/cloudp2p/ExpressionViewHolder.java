/*
 * Holds the image view of one row for ExpressionAdapter, together with a reference to that
 * adapter.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageView;

class ExpressionViewHolder {

    ImageView imageView;

    final ExpressionAdapter adapter;

    ExpressionViewHolder(ExpressionAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
