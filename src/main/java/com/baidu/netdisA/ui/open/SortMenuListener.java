/*
 * Saves the sort type picked from a popup menu and re-sorts the fragment. Picking the type that is
 * already saved does nothing.
 */
package com.baidu.netdisA.ui.open;

import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener;

class SortMenuListener implements OnMenuItemClickListener {

    final NetdiskOpenFragment fragment;

    SortMenuListener(NetdiskOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int index) {
        int sortType = 0;
        // Indexes 0 and 1 map to sort types 0 and 1. Any other index leaves sortType at 0, which
        // is then saved and applied.
        switch (index) {
            case 0:
                if (new SortRulePrefs().getSortType() == 0) {
                    return;
                } else {
                    sortType = 0;
                }
                break;
            case 1:
                if (new SortRulePrefs().getSortType() == 1) {
                    return;
                } else {
                    sortType = 1;
                }
                break;
            default:
                break;
        }
        new SortRulePrefs().setSortType(sortType);

        fragment.refreshListBySort(sortType);
    }
}
