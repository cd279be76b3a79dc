package com.baidu.netdisA.ui.safebox;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener;

class SearchPopupMenuListener implements OnMenuItemClickListener
{
    /**
     * the SearchSafeBoxFragment.
     */
    private final SearchSafeBoxFragment fragment;
    
    /**
     * SearchPopupMenuListener.
     * @params fragment SearchSafeBoxFragment
     */
    SearchPopupMenuListener(final SearchSafeBoxFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final int position)
    {
        // Positions must follow the menu's item order. Position 0 counts a rename statistic and
        // then renames. Position 1 moves the selection out of the safe box (2). Other positions are ignored.
        switch (position)
        {
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "multiple_choice_rename");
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
