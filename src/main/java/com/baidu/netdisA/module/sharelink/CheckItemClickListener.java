/*
 * Routes a row checkbox click to the owning fragment's checkItem, passing the row position
 * captured when the adapter bound that row.
 */
package com.baidu.netdisA.module.sharelink;

import android.view.View;

class CheckItemClickListener implements View.OnClickListener {
    int position;

    final ShareFileAdapter adapter;

    CheckItemClickListener(ShareFileAdapter abstractcloudfilelistfragmentadapter, int i) {
        adapter = abstractcloudfilelistfragmentadapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.checkItem(position, view);
    }
}
