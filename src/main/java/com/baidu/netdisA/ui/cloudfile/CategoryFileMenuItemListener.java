/*
 * Maps taps in the category file list's multi-select popup menu to presenter actions, logging a
 * statistics count before each action. Position 0 renames the selection and position 1 pushes it
 * to a device.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener;

class CategoryFileMenuItemListener implements OnMenuItemClickListener {
    CategoryFileMenuItemListener(CategoryFileFragment fragment) {
        this.fragment = fragment;
    }

    final CategoryFileFragment fragment;

    @Override
    public void onItemClick(int position) {
        // Any position other than 0 or 1 falls through and does nothing, so a new menu item needs
        // its own case here.
        switch (position) {
            case 0:
                // 重命名
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("multiple_choice_rename");
                fragment.mPresenter.renameSelected();
                break;
            case 1:
                // 推送到
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("multiple_choice_push");
                fragment.mPresenter.pushToDevice();
                break;
        }
    }
}
