/*
 * Applies a sort choice from the popup menu: the chosen type is stored in the sort preferences and
 * the fragment's list is reloaded with it. Picking the rule already in force returns early, so no
 * count, store or reload happens.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu;

class SortMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MyNetdiskFragment fragment;
    final SortRulePrefs sortSettings;

    SortMenuListener(MyNetdiskFragment fragment1, SortRulePrefs sortSettings1) {
        fragment = fragment1;
        sortSettings = sortSettings1;
    }

    @Override
    public void onItemClick(int itemId) {
        // Starting at 0 means item 0 and any unknown id end with sort type 0; only ids 0 and 1
        // check the current rule, so id 7 stores 0 and reloads even when 0 is already stored.
        int sortType = 0;
        switch (itemId) {
            case 0:
                if (sortSettings.getSortType() == 0) {
                    return;
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("MYNETDISKACTIVITY_SORT_FILENAME_BUTTON_CLICK");
                    break;
                }
            case 1:
                if (sortSettings.getSortType() == 1) {
                    return;
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("MYNETDISKACTIVITY_SORT_DATE_BUTTON_CLICK");
                    sortType = 1;
                    break;
                }
            default:
                break;
        }
        sortSettings.setSortType(sortType);
        fragment.refreshListBySort(sortType);
    }
}
