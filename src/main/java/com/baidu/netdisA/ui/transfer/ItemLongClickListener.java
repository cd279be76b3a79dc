/*
 * Long-press handler that puts the list into multi-select mode on the pressed row; presses made
 * while already in choice mode change nothing.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PushTransferListBaseFragment fragment;

    ItemLongClickListener(final PushTransferListBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // List positions are offset by one from adapter indexes, so a press at position 1 passes
        // adapter row 0 to setCheckedPosition.
        int adjustIndex = position - 1;
        if (fragment.mAdapter.inChoiceMode()) {
            // 已处于选择模式，不进行操作
        } else {
            fragment.mAdapter.setCheckedPosition(adjustIndex);
            fragment.updateTitleBar();
            fragment.setChoiceMode(true);
        }
        // Returning true consumes the long press in both branches.
        return true;
    }
}
