/*
 * Hosts a three-page pager of cloud image tabs (timeline, latest images and location) and keeps
 * the title bar, tab label and page state in step with the selected page. Page changes from the
 * tab strip go through switchTab, which logs the click, resets choice mode on the page being left,
 * records the previous and current indexes and rebinds the title bar listener. When the prepare
 * status read in onResume is 2, selecting the location page opens LocationActivity after a delay.
 * The next onResume then moves the pager back to the earlier page.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.cloudimage.service.CloudImageService;
import com.baidu.netdisA.cloudimage.ui.location.LocationActivity;
import com.baidu.netdisA.cloudimage.ui.location.LocationLoadingFragment;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.IBackKeyListener;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.widget.pagertabstrip.OnTabClickListener;
import com.baidu.netdisA.widget.pagertabstrip.PagerFixedTabStrip;

import java.text.MessageFormat;
import java.util.Objects;

public class CloudImageFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        IBackKeyListener, OnTabClickListener {
    public static final String ACTION_CLOUD_IMAGE_TAB_DISPLAY =
            "com.baidu.netdisA.action.ACTION_CLOUD_IMAGE_TAB_DISPLAY";

    /**
     * Delay in milliseconds before switchToLocation starts LocationActivity.
     */
    public static final int SWITCH_LOCATION_DELAY = 300;
    public static final int INDEX_TIMELINE_TAB = 0;
    public static final int INDEX_LATESTIMAGE_TAB = 1;
    public static final int INDEX_LOCATION_TAB = 2;
    public static final String TAG = "CloudImageActivity";
    private ViewPager mViewPager;
    private CloudImagePagerAdapter mPageAdapter;

    /**
     * Label of the timeline tab, rewritten by setTimelineTabText; it has to be assigned before
     * that method runs.
     */
    TextView mTimelineTab;

    /**
     * Page index treated as shown. It starts at 0, the timeline page, and only switchTab updates
     * it.
     */
    int mCurrentIndex;
    /**
     * Page that onResume returns to when leaving the location page. It starts at 1, the
     * latest-image page, until a switch records a real value.
     */
    private int mPreviousIndex = 1;
    private CommonTitleBar mTitleBar;
    /**
     * Prepare status cached in onResume from the cloud_image_prepare_status setting, default 0.
     * The value 2 enables the jump to LocationActivity.
     */
    private int mDataStatus;

    /**
     * Registered with HandlerBroadcaster in initHandler and unregistered in onDestroyView.
     */
    private final Handler handler = new CloudImageHandler(this);

    /**
     * Sets choice mode 0 on the latest-image or timeline page; the location page is left alone.
     * switchTab calls this before updating mCurrentIndex, so it acts on the page being left.
     */
    private void cancelEditMode() {
        if (mCurrentIndex == INDEX_LATESTIMAGE_TAB) {
            ((LatestImageFragment) getCurrentFragment()).setChoiceMode(0);
        } else if (mCurrentIndex == INDEX_TIMELINE_TAB) {
            ((TimelineFragment) getCurrentFragment()).setChoiceMode(0);
        }
    }

    /**
     * 创建Fragment。
     */
    final Fragment createFragment(int index) {
        // Index 0 gives a timeline page that reports cluster-type changes back to this fragment,
        // and 1 gives the latest-image page. Any other index, such as 2, gives the location
        // loading page.
        Fragment newFragment;
        if (index == INDEX_TIMELINE_TAB) {
            TimelineFragment timelineFragment = new TimelineFragment();
            newFragment = timelineFragment;
            timelineFragment.setOnTimelineClusterTypeChangeListener(new TimelineClusterTypeListener(this));
        } else if (index == INDEX_LATESTIMAGE_TAB) {
            newFragment = new LatestImageFragment();
        } else {
            newFragment = new LocationLoadingFragment();
        }

        return newFragment;
    }

    final Fragment getCurrentFragment() {
        // Looks the page up in the adapter by mCurrentIndex; onActivityResult checks the result
        // for null before forwarding.
        return mPageAdapter.getFragment(mCurrentIndex);
    }

    private void initView(View parent) {
        mViewPager = (ViewPager) parent.findViewById(R.id.viewpager);
        mPageAdapter = new CloudImagePagerAdapter(this, getFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        PagerFixedTabStrip tabStrip = (PagerFixedTabStrip) parent.findViewById(R.id.tabs);
        tabStrip.setViewPager(mViewPager);
        // Page changes and tab taps reach this fragment through the tab strip's listeners,
        // onPageSelected and onClick.
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setOnTabClickListener(this);
    }

    /**
     * 设置时间线Tab的文本。
     */
    final void setTimelineTabText(int clusterType) {
        // Cluster types 0, 1 and 2 pick the day, month and year labels, and any other value throws
        // IllegalArgumentException. The chosen label is the MessageFormat argument for the
        // timeline_tab pattern; for example, type 1 supplies the by-month string.
        int strId;
        switch (clusterType) {
            case 0:
                strId = R.string.timeline_cluster_by_day;
                break;
            case 1:
                strId = R.string.timeline_cluster_by_month;
                break;
            case 2:
                strId = R.string.timeline_cluster_by_year;
                break;
            default:
                throw new IllegalArgumentException("非法的聚类类型：" + clusterType);
        }

        String passagePattern = getString(R.string.timeline_tab);
        String subsegment = getString(strId);
        mTimelineTab.setText(MessageFormat.format(passagePattern, subsegment));
    }

    final void setTopBarListener(Fragment current) {
        // Only pages implementing ITitleBarSelectedModeListener are bound; otherwise the title bar
        // keeps its previous listener. The null check covers getTitleBar having returned null in
        // onCreate.
        if (mTitleBar != null && current instanceof ITitleBarSelectedModeListener) {
            mTitleBar.setSelectedModeListener((ITitleBarSelectedModeListener) current);
        }
    }

    protected Handler initHandler() {
        // Pairs with the unregister in onDestroyView; onViewCreated calls this once for each
        // created view.
        HandlerBroadcaster.register(handler);
        return handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes only to the page currently shown, not to the other pages.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // The current page gets the back key first, and the cast requires it to extend
        // BaseFragment. Default handling runs only when the page does not consume the key.
        if (((BaseFragment) getCurrentFragment()).onBackKeyPressed()) {
            return true;
        }
        return super.onBackKeyPressed();
    }

    @Override
    public void onClick(View v, int position) {
        // A tap opens the cluster menu only when the timeline page is already selected and the
        // tapped tab is position 0, the timeline tab itself.
        if (mCurrentIndex == INDEX_TIMELINE_TAB && position == 0) {
            showPopupMenu(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; setTopBarListener later binds page listeners to this title bar.
        mTitleBar = ((BaseActivity) getActivity()).getTitleBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and attach false; the returned view is what the fragment
        // supplies as its layout.
        return inflater.inflate(R.layout.fragment_cloudimage, null, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerBroadcaster.unregister(handler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, it announces the tab display through
        // onNewIntent.
        if (!hidden) {
            onNewIntent();
        }
    }

    /**
     * 发送云图Tab显示的本地广播
     */
    public void onNewIntent() {
        // Uses the application context, so sending the local broadcast does not need this
        // fragment's activity.
        LocalBroadcastManager.getInstance(NetDiskApplication.appContext)
                .sendBroadcast(new Intent(ACTION_CLOUD_IMAGE_TAB_DISPLAY));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Prepare is started with no result receiver, and the status is read from the config store
        // right after the start request.
        CloudImageService.startPrepare(NetDiskApplication.appContext, null);
        mDataStatus = PersonalConfigStore.getInstance().getInt("cloud_image_prepare_status", 0);

        // Returning while the location page is selected and the status is 2 moves the pager to
        // mPreviousIndex. For example, previous 1 and current 2 leads back to the latest-image
        // page.
        if (mCurrentIndex == INDEX_LOCATION_TAB && mDataStatus == 2) {
            mViewPager.setCurrentItem(mPreviousIndex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initHandler();
    }

    /**
     * 根据当前Fragment重新设置Top Bar的监听。
     */
    public void setTopBarListener() {
        setTopBarListener(getCurrentFragment());
    }

    /**
     * 打开定位页面
     */
    public void startLocationActivity() {
        // Skips the start when the fragment is no longer added by the time the delayed runner
        // fires, since startActivity needs an attached fragment.
        if (isAdded()) {
            Intent intent = new Intent(NetDiskApplication.appContext, LocationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 当前为定位Tab时上报日志，并按数据状态延时打开定位页面。
     */
    public void switchToLocation() {
        // Acts only while the location page is current. With status 2 it posts
        // LocationActivityRunner on a new Handler for SWITCH_LOCATION_DELAY, 300 ms. For any other
        // status only the click is logged.
        if (mCurrentIndex == INDEX_LOCATION_TAB) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                              "CLOUD_IMAGE_LOCATION_TAB_CLICK");
            if (mDataStatus == 2) {
                new Handler().postDelayed(new LocationActivityRunner(this), SWITCH_LOCATION_DELAY);
            }
        }
    }

    /**
     * 展示时间线聚类方式Menu。
     *
     * @param anchorView 用于和Menu的展示边界对齐。
     */
    private void showPopupMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(NetDiskApplication.appContext);
        popupMenu.setDividerEnabled(true);
        // Each item is as wide as the measured anchor tab, so the menu lines up with the tab.
        int anchorWidth = anchorView.getMeasuredWidth();
        popupMenu.setItemWidth(anchorWidth);
        // Item ids 2, 1 and 0 equal the cluster types accepted by setTimelineTabText, listed year,
        // month, day from top to bottom.
        popupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(popupMenu), 2,
                getString(R.string.timeline_cluster_by_year)));
        popupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(popupMenu), 1,
                getString(R.string.timeline_cluster_by_month)));
        popupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(popupMenu), 0,
                getString(R.string.timeline_cluster_by_day)));

        popupMenu.setOnMenuItemClickListener(new TimelineMenuItemListener(this));
        popupMenu.show(anchorView);
    }

    private void switchTab(int position) {
        // Location page clicks are logged in switchToLocation, not here.
        if (position == INDEX_TIMELINE_TAB) {
            // 切换到时间线Tab的log上报
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                              "CLOUD_IMAGE_TIMILINE_TAB_CLICK");
        } else if (position == INDEX_LATESTIMAGE_TAB) {
            // 切换到最新图Tab的log上报
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                              "CLOUD_IMAGE_LASTEST_IMAGE_TAB_CLICK");
        }

        // Order matters: edit mode is cancelled and mPreviousIndex saved while mCurrentIndex still
        // names the old page, and the title bar and location checks then see the new page.
        // Example: moving from 1 to 2 clears choice mode on the latest-image page, sets previous
        // to 1 and current to 2, and may schedule LocationActivity.
        cancelEditMode();
        mPreviousIndex = mCurrentIndex;
        mCurrentIndex = position;
        setTopBarListener(getCurrentFragment());
        switchToLocation();
    }
}
