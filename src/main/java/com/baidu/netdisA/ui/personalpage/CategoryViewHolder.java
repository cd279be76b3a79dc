/*
 * Holds the name TextView of one hot user category row; HotUserCategoryAdapter.newView fills it
 * and tags the row with it.
 */
package com.baidu.netdisA.ui.personalpage;

import android.widget.TextView;

class CategoryViewHolder {

    TextView nameText;

    /**
     * 热点用户分类Adapter
     */
    final HotUserCategoryAdapter adapter;

    CategoryViewHolder(HotUserCategoryAdapter adapter) {
        this.adapter = adapter;
    }

}
