package com.baidu.netdisA.ui.safebox;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu;

class SafeBoxPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MySafeBoxFragment fragment;

    SafeBoxPopupMenuListener(MySafeBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int pos) {
        // Position 0 renames and logs a statistics event. Position 1 moves the selection out of the safe box (2).
        // Other positions do nothing.
        switch (pos) {
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("safe_box_rename_file");
                fragment.mPresenter.renameSelected();
                break;
            case 1:
                fragment.mPresenter.moveSelected(2);
                break;
            default:
                break;
        }
    }
}
