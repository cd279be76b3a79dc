/*
 * Pages the three cluster views of the switch screen: date, location and source. It builds all
 * three fragments up front and hands the current cluster only to the page that matches the given
 * type. Titles come from the activity's string resources.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.netdisA.R;

class ClusterPagerAdapter  extends FragmentPagerAdapter{
    private TimelineClusterFragment[] fragments;
    final TimelineClusterSwitchActivity activity;

    public ClusterPagerAdapter(TimelineClusterSwitchActivity activity, FragmentManager fm, TimelineClusterInfo clusterInfo, int type) {
        super(fm);
        this.activity = activity;

        // 三个页面的Fragment在构造时全部预先创建，当前类型的页面带上分组信息
        fragments = new TimelineClusterFragment[getCount()];
        // Page index and cluster type run in opposite order: page 0 is type 2, page 1 is type 1
        // and page 2 is type 0. For example, type 1 gives the cluster info to page 1 only.
        fragments[0] = (type == 2) ? TimelineClusterFragment.newInstance(
                2, clusterInfo) : TimelineClusterFragment
                .newInstance(2);
        fragments[1] = (type == 1) ? TimelineClusterFragment
                .newInstance(1, clusterInfo) : TimelineClusterFragment
                .newInstance(1);
        fragments[2] = (type == 0) ? TimelineClusterFragment.newInstance(
                0, clusterInfo) : TimelineClusterFragment.newInstance(
                0);
    }

    @Override
    public int getCount() {
        // 构造Adapter时候就需要确定Page,这里直接返回3个
        return 3;
    }

    /**
     * Returns the prebuilt fragment. A position outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public TimelineClusterFragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The empty default is never returned, because every position either sets a title or
        // throws.
        CharSequence title = "";
        switch (position) {
        case 0:
            title = activity.getString(R.string.timeline_tab_date);
            break;
        case 1:
            title = activity.getString(R.string.timeline_tab_location);
            break;
        case 2:
            title = activity.getString(R.string.timeline_tab_source);
            break;
        default:
            // Only positions 0, 1 and 2 have titles, and any other position fails loudly.
            throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
        return title;
    }
}
