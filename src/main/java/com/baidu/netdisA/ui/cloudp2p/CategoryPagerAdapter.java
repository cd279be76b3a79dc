/*
 * Pager adapter for the category activity's four fixed tabs: all, video, music and image.
 * Fragments come from the activity's createFragment. The fragment built for the activity's current
 * index is also registered as the title bar's selection-mode and click listener.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.CachedFragmentPagerAdapter;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;

class CategoryPagerAdapter extends CachedFragmentPagerAdapter {
    final CategoryFileListActivity activity;
    private final int pageCount;

    public CategoryPagerAdapter(CategoryFileListActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        // The count is fixed at four and must match the cases in getPageTitle, which throws for
        // any other position.
        this.pageCount = 4;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int index) {
        Fragment fragment = activity.createFragment(index);
        // The casts below require the fragment for the current index to implement both title bar
        // listener interfaces; otherwise a ClassCastException is thrown here.
        if (activity.mCurrentIndex == index) {
            // 当前页面的fragment注册为titlebar监听器
            activity.mTitleBar.setSelectedModeListener((ITitleBarSelectedModeListener) fragment);
            activity.mTitleBar.setTopTitleBarClickListener((ICommonTitleBarClickListener) fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch (position) {
        case 0:
            title = activity.getString(R.string.open_category_pager_all);
            break;

        case 1:
            title = activity.getString(R.string.open_category_pager_video);
            break;

        case 2:
            title = activity.getString(R.string.open_category_pager_music);
            break;

        case 3:
            title = activity.getString(R.string.open_category_pager_image);
            break;

        default:
            // For example, position 4 throws IllegalArgumentException with the position in its
            // message.
            throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }

        return title;
    }

}
