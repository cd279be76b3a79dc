/*
 * Click handler that passes the list captured at construction to the adapter's resume listener.
 * That listener must already be set, because it is called without a null check.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;

import java.util.ArrayList;

class ResumeTasksClickListener implements View.OnClickListener {
    final PushTransferListAdapter adapter;

    final ArrayList list;

    ResumeTasksClickListener(final PushTransferListAdapter adapter,
            final ArrayList list) {
        super();
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public void onClick(final View v) {
        adapter.mResumeListener.onResumeListener(list);
    }
}
