/*
 * Maps the popup menu positions 0 to 4 to presenter actions on the selected search results.
 * Positions 0, 1, 3 and 4 first increment a statistics counter.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu;

class SearchFragmentMenuListener implements PopupMenu.OnMenuItemClickListener {
    final SearchFragment fragment;

    SearchFragmentMenuListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("search_page_operation_rename");
                fragment.mPresenter.renameSelected();
                return;
            case 1:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("search_page_operation_move");
                // Position 1 passes 4 to moveSelected, while position 2 passes 1. The presenter
                // decides what each value does.
                fragment.mPresenter.moveSelected(4);
                return;
            case 2:
                // Position 2 logs no statistic before acting.
                fragment.mPresenter.moveSelected(1);
                return;
            case 3:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("search_page_operation_click_view_dir");
                fragment.mPresenter.showDetailDialog();
                return;
            case 4:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("search_page_operation_push");
                fragment.mPresenter.pushToDevice();
                return;
            // Positions outside 0 to 4 do nothing.
            default:
                return;
        }
    }
}
