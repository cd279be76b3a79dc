/*
 * Supplies the two pages of the follow-list tabs: position 0 is the follow list and 1 the contacts
 * list, with matching titles. Each fragment made in getItem gets the host activity's intent extras
 * as arguments, which is where the base fragment reads its guide flag and tab index. Any other
 * position throws IllegalArgumentException.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.support.v4.app.Fragment;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.CachedFragmentPagerAdapter;

/**
 * <pre>
 * 成员列表fragment的适配器
 * </pre>
 */
public class FollowListTabPageAdapter extends CachedFragmentPagerAdapter {
    private static final String TAG = "MemberAndContactsListPageAdapter";

    private BaseActivity mActivity;

    public FollowListTabPageAdapter(BaseActivity activity) {
        super(activity.getSupportFragmentManager());
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // Must match the cases in getPageTitle and createFragment.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title;
        switch (position) {
            case 0:
                title = mActivity.getString(R.string.all_friends_tab);
                break;
            case 1:
                title = mActivity.getString(R.string.group_contacts_tab);
                break;
            default:
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }

        return title;
    }

    private Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new FollowListFragment();
                break;
            case 1:
                fragment = new FollowListContactsFragment();
                break;
            default:
                throw new IllegalArgumentException("createFragment illegalArgument Exception");
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment each call, with arguments set before it is attached.
        Fragment f = createFragment(position);
        // 将FollowListTabActivity中的状态参数传递个子fragment
        f.setArguments(mActivity.getIntent().getExtras());
        return f;
    }
}
