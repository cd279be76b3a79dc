/*
 * Holds the avatar, name and check views of one account row, so the adapter can bind a recycled
 * row without looking its views up again.
 */
package com.baidu.netdisA.ui.open;

import android.widget.ImageView;
import android.widget.TextView;

class AccountItemHolder {

    final AccountListAdapter adapter;
    ImageView avatarView;
    TextView nameView;
    ImageView checkView;

    AccountItemHolder(AccountListAdapter adapter) {
        this.adapter = adapter;
    }
}
