/*
 * Supplies TransferListTabActivity's pager with fragments and tab titles, reading the page count
 * and the current index from the activity on each call.
 */
package com.baidu.netdisA.ui.transfer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.CachedFragmentPagerAdapter;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;

class TransferTabPagerAdapter extends CachedFragmentPagerAdapter {
    final TransferListTabActivity activity;

    public TransferTabPagerAdapter(TransferListTabActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Not cached, so a change to mPageCount shows on the next getCount call.
        return activity.mPageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments come from the activity. Only the one at the current index is hooked to the
        // title bar, as its popup-menu source and as its selection-mode listener when it
        // implements those interfaces.
        Fragment fragment = activity.createFragment(position);

        if (position == activity.mCurrentIndex) {
            if (fragment instanceof TitleBarWithPopupMenu.OnCreatePopupMenu) {
                activity.getTitleBar().setOnCreatePopupMenuListener(
                        (TitleBarWithPopupMenu.OnCreatePopupMenu) fragment);
            }

            if (fragment instanceof ITitleBarSelectedModeListener) {
                activity.getTitleBar().setSelectedModeListener(
                        (ITitleBarSelectedModeListener) fragment);
            }
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles exist only for positions 0 to 3 (download, upload list, offline, p2p). Any other
        // position throws, so mPageCount above 4 breaks title lookup.
        switch (position) {
            case 0:
                return activity.getString(R.string.transfer_tab_download);

            case 1:
                return activity.getString(R.string.transfer_tab_upload_list);

            case 2:
                return activity.getString(R.string.transfer_tab_offline);

            case 3:
                return activity.getString(R.string.transfer_tab_p2p);

            default:
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
    }
}
