/*
 * Supplies a pager with two pages: page 0 lists cloud disk files and page 1 lists local file
 * categories. Both fragments get the activity's mBundle as their arguments, so the pick settings
 * (source page, guide flag) reach each tab.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.CachedFragmentPagerAdapter;

class FileCategoryPagerAdapter extends CachedFragmentPagerAdapter {
    private final int pageCount;
    final FileCategoryActivity activity;
    
    public FileCategoryPagerAdapter(
            FileCategoryActivity activity,
            FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        // Fixed at 2, and getPageTitle throws for any position other than 0 and 1, so raising this
        // needs a matching title case.
        pageCount = 2;
    }

    private Fragment createFragment(int position) {
        BaseFragment tab = null;
        switch (position) {
            case 0:
                tab = new NetdiskFileFragment();
                ((NetdiskFileFragment) tab).setArguments(activity.mBundle);
                break;
            // Any position other than 0, even an out-of-range one, yields the local tab.
            default:
                tab = new LocalFileCategoryFragment();
                ((LocalFileCategoryFragment) tab).setArguments(activity.mBundle);
                break;
        }
        return tab;
    }
    
    @Override
    public int getCount() {
        return pageCount;
    }
    
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        String tabString = null;
        switch (position) {
            case 0:
                tabString = activity.getString(R.string.share_file_netdisk);
                break;
            case 1:
                tabString = activity.getString(R.string.share_file_local);
                break;
            default:
                // For example, position 2 fails here with an IllegalArgumentException, while
                // createFragment would still build a local tab for it.
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
        return tabString;
    }
}
