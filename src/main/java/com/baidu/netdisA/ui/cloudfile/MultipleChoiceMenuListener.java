/*
 * Maps the ids of the multiple-choice popup menu to presenter actions: 0 renames, 1 and 2 both
 * move the selection with the arguments 4 and 1, and 3 pushes to a device. Ids 0, 1 and 3 first
 * count a statistics event, id 2 counts none, and any other id does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu;

class MultipleChoiceMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MyNetdiskFragment fragment;

    MultipleChoiceMenuListener(MyNetdiskFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onItemClick(int itemId) {
        switch (itemId) {
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("multiple_choice_rename");
                fragment.mPresenter.renameSelected();
                break;
            case 1:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("multiple_choice_move");
                fragment.mPresenter.moveSelected(4);
                break;
            case 2:
                fragment.mPresenter.moveSelected(1);
                break;
            case 3:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("multiple_choice_push");
                fragment.mPresenter.pushToDevice();
                break;
            default:
                break;
        }
    }
}
