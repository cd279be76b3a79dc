/*
 * Row tap handler that only acts in choice mode. It passes the row to setCheckedPosition, then
 * refreshes the title bar and the delete button state; outside choice mode, taps do nothing here.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;
import android.widget.AdapterView;

class PushTransferItemClickListener implements AdapterView.OnItemClickListener {
    final PushTransferListBaseFragment fragment;

    PushTransferItemClickListener(final PushTransferListBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // The adapter row is the list position minus one.
        int adjustIndex = position - 1;
        if (fragment.mAdapter.inChoiceMode()) {
            fragment.mAdapter.setCheckedPosition(adjustIndex);
            fragment.updateTitleBar();
            fragment.updateDeleteButtonStatus();
        }
    }
}
