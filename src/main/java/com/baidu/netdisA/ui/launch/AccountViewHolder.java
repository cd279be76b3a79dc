/*
 * Holds one account row's name, avatar and check-mark views, cached as the row's tag by
 * AccountListAdapter.getView.
 */
package com.baidu.netdisA.ui.launch;

import android.widget.ImageView;
import android.widget.TextView;

class AccountViewHolder {

    final AccountListAdapter outerAdapter;

    TextView nameView;

    ImageView avatarView;

    ImageView checkView;

    AccountViewHolder(final AccountListAdapter adapter) {
        outerAdapter = adapter;
    }
}
