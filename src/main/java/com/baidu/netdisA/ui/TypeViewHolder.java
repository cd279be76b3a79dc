/*
 * Holds the name and icon views of one TypeAdapter row, along with that adapter.
 */
package com.baidu.netdisA.ui;

import android.widget.ImageView;
import android.widget.TextView;

class TypeViewHolder {

    final TypeAdapter adapter;
    TextView nameView;
    ImageView iconView;

    TypeViewHolder(final TypeAdapter adapter) {
        this.adapter = adapter;
    }
    
}
