/*
 * Hosts a tabbed pager of cluster fragments by day, month and year, opened with a selected cluster
 * and cluster type taken from the intent extras. The same click listener is attached to every
 * fragment of the pager adapter before the pager is shown, and the tab strip then starts on the
 * tab that matches the incoming type. Any title bar click is handled by a separate listener that
 * holds this activity.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.widget.pagertabstrip.PagerFixedTabStrip;

/**
 * 相册时间轴界面
 * 
 */
public class TimelineClusterSwitchActivity extends BaseActivity {

    private static final String TAG = TimelineClusterSwitchActivity.class.getSimpleName();

    private ClusterPagerAdapter mSectionsPagerAdapter;

    private TimelineClusterInfo mSelectedTimelineClusterInfo;

    private ViewPager mViewPager;

    /**
     * Remains -1 when the intent has no extras, and that value makes the pager open on the day
     * tab.
     */
    private int mSelectedClusterType = -1;

    private static final int TAB_INDEX_DAY = 0;

    private static final int TAB_INDEX_MONTH = 1;

    private static final int TAB_INDEX_YEAR = 2;

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate sets the content view itself, after asking for a window with
        // no title.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_cloud_album_time_line_switch);

        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.page_title_home_cloud_album_time_line_switch);
        mTitleBar.setRightLayoutVisible(false);
        mTitleBar.setTopTitleBarClickListener(new SwitchActivityTitleListener(this));

        // Missing extras leave the selection null and the type at -1, and both are passed on to
        // the pager adapter unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSelectedTimelineClusterInfo = (TimelineClusterInfo)extras.getSerializable(
                    TimelineFragment.EXTRA_CLUSTER_INFO);
            mSelectedClusterType = extras.getInt(TimelineFragment.EXTRA_CLUSTER_TYPE);
        }

        // Create the adapter that will return a fragment for each of the three primary sections
        // of the activity.
        mSectionsPagerAdapter = new ClusterPagerAdapter(
                this, getSupportFragmentManager(), mSelectedTimelineClusterInfo, mSelectedClusterType);
        // Every fragment must already exist inside the adapter at this point, because each one
        // gets its click listener before the pager is attached.
        for (int count = 0; count < mSectionsPagerAdapter.getCount(); count++) {
            TimelineClusterFragment fragment = mSectionsPagerAdapter.getFragment(count);
            fragment.setOnTimelineClusterItemClickListener(new ClusterSelectResultListener(this));
        }

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        PagerFixedTabStrip tabStrip = (PagerFixedTabStrip)findViewById(R.id.pagerTabStrip);
        tabStrip.setViewPager(mViewPager);

        // Maps a cluster type to a tab: 0 (year) goes to tab 2, 1 (month) goes to tab 1, and any
        // other value, including 2 (day) and -1, goes to tab 0.
        int position = 0;
        switch (mSelectedClusterType) {
            case 0: // 按年
                position = TAB_INDEX_YEAR;
                break;
            case 1: // 按月
                position = TAB_INDEX_MONTH;
                break;
            default:
                break;
        }
        tabStrip.initTabPosition(position);
    }
}
