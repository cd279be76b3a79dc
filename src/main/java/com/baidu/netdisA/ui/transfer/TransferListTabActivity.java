/*
 * Hosts the transfer screen: a ViewPager of four tab fragments (download 0, upload 1, offline 2,
 * push 3) under a fixed tab strip and a title bar with a popup menu. The static helpers build
 * intents that carry the starting tab in EXTRA_TAB_INDEX_KEY. initView calls initTabs with the
 * launch intent, and onNewIntent calls it again for later intents. A page selection runs
 * onPageSelected, then switchTab, which deselects the old fragment, selects the new one, logs
 * statistics and clears notifications, before the title bar listeners are pointed at the new
 * fragment. A TransferListHandler is registered with two registries in onCreate and removed in
 * onDestroy.
 */
package com.baidu.netdisA.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.antivirus.AntivirusScanner;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarWithPopupMenu;
import com.baidu.netdisA.util.HandlerRegistry;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.widget.pagertabstrip.PagerFixedTabStrip;

/**
 * 传输界面Activity
 *
 */
public class TransferListTabActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, ICommonTitleBarClickListener {

    public static final String EXTRA_TAB_INDEX_KEY = "EXTRA_TAB_INDEX_KEY";
    public static final String EXTRA_SECURITY_SCAN_FILE = "EXTRA_SECURITY_SCAN_FILE";
    public static final String EXTRA_SPEED_UP_SHOW = "EXTRA_SPEED_UP_SHOW";
    private static final String TAG = "TransferListTabActivity";
    public static final int INDEX_OFFLINE_TAB = 2;
    public static final int INDEX_DOWNLOAD_TAB = 0;
    public static final int INDEX_UPLOAD_TAB = 1;
    public static final int MODE_MAIN_ACTIVITY = 12;
    private static final int PAGE_COUNT = 4;
    /**
     * Index of the selected tab, starting at 0; only switchTab assigns it, and
     * handleFragmentChange and getCurrentFragment read it.
     */
    protected int mCurrentIndex;

    /**
     * Page count; initView sets the offscreen limit from it, and initTabs puts it back to 4
     * whenever it is 1.
     */
    int mPageCount = 4;

    private TransferTabPagerAdapter mPageAdapter;
    ViewPager mViewPager;
    private PagerFixedTabStrip mPagerTabStrip;
    private TransferListHandler mTransferHandler;

    /**
     * Maps a pager position to a new tab fragment, with position 3 being the push tab; any
     * position outside 0 to 3 throws IllegalArgumentException.
     */
    final Fragment createFragment(int position) {
        BaseFragment fragment = null;
        if (position == INDEX_DOWNLOAD_TAB) {
            fragment = DownloadListFragment.createTransferListFragment();
        } else if (position == 3) {
            fragment = new PushTransferListFragment();
        } else if (position == INDEX_OFFLINE_TAB) {
            fragment = OfflineListFragment.createOfflineListFragment();
        } else if (position == INDEX_UPLOAD_TAB) {
            fragment = UploadListFragment.createTransferListFragment();
        } else {
            throw new IllegalArgumentException("createFragment illegalArgument Exception");
        }
        return fragment;
    }

    /**
     * The tab index is whatever integer FinishedIndicatorHelper's state holds; initTabs turns -1
     * into the download tab.
     */
    public static Intent getDefaultIntent(Context context) {
        Intent intent = new Intent(context, TransferListTabActivity.class);
        int currentState = FinishedIndicatorHelper.getInstance().getState();
        intent.putExtra(EXTRA_TAB_INDEX_KEY, currentState);
        return intent;
    }

    public static Intent getDownloadTabIntent(Context context) {
        return new Intent(context, TransferListTabActivity.class).putExtra(EXTRA_TAB_INDEX_KEY,
                INDEX_DOWNLOAD_TAB);
    }

    /**
     * Targets the nested subclass, which also hides finished indicators on every resume.
     */
    public static Intent getNewPageOfflineTabIntent(Context context) {
        return new Intent(context, TransferListTabActivity3.class).putExtra(EXTRA_TAB_INDEX_KEY,
                INDEX_OFFLINE_TAB);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes activities stacked above an existing instance of this
     * screen.
     */
    public static Intent getOfflineTabIntent(Context context) {
        return new Intent(context, TransferListTabActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_TAB_INDEX_KEY, INDEX_OFFLINE_TAB);
    }

    public static Intent getPushTabIntent(Context context) {
        return new Intent(context, TransferListTabActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_TAB_INDEX_KEY, 3);
    }

    public static Intent getUploadTabIntent(Context context) {
        return new Intent(context, TransferListTabActivity.class).putExtra(EXTRA_TAB_INDEX_KEY,
                INDEX_UPLOAD_TAB);
    }

    /**
     * Chooses the starting tab from an intent: the extra if present, otherwise the tab already
     * selected.
     */
    private void initTabs(Intent intent) {
        showTabs();
        // A count of 1 is restored to the full 4 pages, and the adapter is told so that the pager
        // rebuilds.
        if (mPageCount == 1) {
            mPageCount = 4;
            mPageAdapter.notifyDataSetChanged();
        }
        // A failure while logging statistics is swallowed so that tab setup still runs.
        try {
            if (intent.hasExtra(EXTRA_TAB_INDEX_KEY)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "NOTIFICATION_TO_TRANSFERTAB");
            }
        } catch (Exception e) {
        }
        // Defaults to the current tab; for example, an intent without the extra keeps tab 1 if
        // upload is showing.
        int currentIndex = mCurrentIndex;
        try {
            currentIndex = intent.getIntExtra(EXTRA_TAB_INDEX_KEY, currentIndex);
        } catch (Exception e) {

        }
        // Opening on the offline tab turns on fast progress polling and starts polling if it is
        // idle.
        if (currentIndex == INDEX_OFFLINE_TAB) {
            RestTaskProgressQueryPolling.getInstance().setFastPollingEnabled(true);
            RestTaskProgressQueryPolling.getInstance().startPollingIfIdle();
        } else if (currentIndex == -1) {
            currentIndex = 0;
        }

        mPagerTabStrip.initTabPosition(currentIndex);
    }

    private void showTabs() {
        mPagerTabStrip.setVisibility(View.VISIBLE);
    }

    /**
     * A null activity is ignored; the intent is built on the application context.
     */
    public static void startDownloadActivity(Activity activity) {
        if (activity != null) {
            activity.startActivity(
                    new Intent(activity.getApplicationContext(), TransferListTabActivity.class)
                            .putExtra(EXTRA_TAB_INDEX_KEY, INDEX_DOWNLOAD_TAB));
        }
    }

    public static void startDownloadActivityPage(Activity activity) {
        if (activity != null) {
            activity.startActivity(
                    new Intent(activity.getApplicationContext(), TransferListTabActivity.class)
                            .putExtra(EXTRA_TAB_INDEX_KEY, INDEX_DOWNLOAD_TAB));
        }
    }

    public static void startPushActivityPage(Activity activity) {
        if (activity != null) {
            activity.startActivity(getPushTabIntent(activity.getApplicationContext()));

        }
    }

    /**
     * The order matters: the first handleFragmentChange still sees the old index, so the outgoing
     * fragment is deselected before the new one is selected.
     */
    private void switchTab(int index) {
        handleFragmentChange(false);
        mCurrentIndex = index;
        handleFragmentChange(true);
        switch (mCurrentIndex) {
            case INDEX_DOWNLOAD_TAB:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "NetDisk_Transfer_Download_List_Click");
                // Notification 1004 is cancelled only while a transfer notification is showing.
                if (NotificationHelper.isTransferNotifying()) {
                    NotificationHelper.cancelNotification(getContext(), 1004);
                }
                break;
            case INDEX_UPLOAD_TAB:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "NetDisk_Transfer_Upload_List_Click");
                // Notification 1005 is cancelled only while the flow alert is shown.
                if (NotificationHelper.isFlowAlertShown()) {
                    NotificationHelper.cancelNotification(getContext(), 1005);
                }
                break;
            case INDEX_OFFLINE_TAB:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "Transfer_Tab_Logined_Save_Click");
                break;
            default:

        }
    }

    /**
     * Can return null, which handleFragmentChange allows for.
     */
    public Fragment getCurrentFragment() {
        return mPageAdapter.getFragment(mCurrentIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_list_tab;
    }

    @Override
    public TitleBarWithPopupMenu getTitleBar() {
        return (TitleBarWithPopupMenu) super.getTitleBar();
    }

    /**
     * Fragments that implement IPagerFragment are told of the change. If no fragment exists yet at
     * the push index when it is selected, push is switched on directly.
     */
    public void handleFragmentChange(boolean selected) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof IPagerFragment) {
            ((IPagerFragment) fragment).onFragmentChanged(selected);
        } else if (selected && (fragment == null
                && mCurrentIndex == 3)) {
            DeviceServiceHelper.switchPush(this, true, 1, null);
        }
    }

    /**
     * Builds the title bar and pager. The offscreen limit of mPageCount - 1 (3 for 4 pages) keeps
     * every page loaded. The strip is bound and this listener is set before initTabs positions it.
     */
    @Override
    protected void initView() {
        mTitleBar = new TitleBarWithPopupMenu(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setCenterLabel(R.string.transfer_tab_manager);
        ((TitleBarWithPopupMenu) mTitleBar).setMenuButtonVisible(true);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // 构造adapter
        mPageAdapter = new TransferTabPagerAdapter(this,
                getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        // 预加载其余页面
        mViewPager.setOffscreenPageLimit(mPageCount - 1);

        mPagerTabStrip = (PagerFixedTabStrip) findViewById(R.id.tabstrip_x);
        mPagerTabStrip.setViewPager(mViewPager);
        mPagerTabStrip.setOnPageChangeListener(this);
        initTabs(getIntent());
    }

    public boolean isOfflineListTabShowing() {
        Fragment fragment = getCurrentFragment();
        return fragment instanceof OfflineListFragment;
    }

    @Override
    public void onBackButtonClicked() {
        // Ignored while the title bar is in selection mode or the activity is already finishing.
        if (!mTitleBar.isSelectedMode() && !isFinishing()) {
            onBackPressed();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mTitleBar is only created in initView, hence the null check before the menu is closed.
        if(mTitleBar!=null){
            ((TitleBarWithPopupMenu)mTitleBar).closeMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mTransferHandler = new TransferListHandler(this);
        // The same handler joins both registries and is removed from both in onDestroy.
        HandlerRegistry.registerHandler(mTransferHandler);
        HandlerBroadcaster.register(mTransferHandler);

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_transferlist");
        // Extras only count when the launch came from a notification: one is logged, and the other
        // starts an antivirus scan of the default storage directory.
        if (getIntent().getBooleanExtra("extra_is_from_notification", false)) {
            if (getIntent().getBooleanExtra(TransferListTabActivity.EXTRA_SPEED_UP_SHOW, false)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("notification_speed_up_try");
            }
            if (getIntent().getBooleanExtra(EXTRA_SECURITY_SCAN_FILE, false)) {
                new AntivirusScanner(this).scanFile(
                        StoragePaths.getDefaultDirectory(getContext()));
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "start_security_scan_by_notification");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerRegistry.unregisterHandler(mTransferHandler);
        HandlerBroadcaster.unregister(mTransferHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean needForceQuit = false;

        // For the back key the current fragment is asked first; a true answer consumes the key,
        // otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseFragment currFragment = (BaseFragment) getCurrentFragment();
            needForceQuit = currFragment.onBackKeyPressed();
        }

        return needForceQuit ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FinishedIndicatorHelper.getInstance().hideAllIndicators();
        // setIntent makes later getIntent calls see the new extras before initTabs re-chooses the
        // tab.
        setIntent(intent);
        initTabs(intent);
        // Unlike onCreate, only the security scan flag is acted on here; the speed-up extra is not
        // logged.
        if (getIntent().getBooleanExtra("extra_is_from_notification", false) && getIntent()
                .getBooleanExtra(EXTRA_SECURITY_SCAN_FILE, false)) {
            new AntivirusScanner(this).scanFile(StoragePaths.getDefaultDirectory(getContext()));
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "start_security_scan_by_notification");

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // After switching, the title bar's popup menu and selection-mode listeners follow the new
        // fragment when it implements those interfaces; otherwise the previous listeners stay.
        switchTab(position);
        if (getCurrentFragment() instanceof TitleBarWithPopupMenu.OnCreatePopupMenu) {
            getTitleBar().setOnCreatePopupMenuListener(
                    (TitleBarWithPopupMenu.OnCreatePopupMenu) getCurrentFragment());
        }
        if (getCurrentFragment() instanceof ITitleBarSelectedModeListener) {
            getTitleBar().setSelectedModeListener(
                    (ITitleBarSelectedModeListener) getCurrentFragment());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the push tab is selected, each resume repeats its selection handling.
        if (mCurrentIndex == 3) {
            handleFragmentChange(true);
        }
    }

    @Override
    public void onRightButtonClicked() {}

    /**
     * Leaves outState empty, because super is not called.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finished indicators are hidden when the screen stops and on each new intent.
        FinishedIndicatorHelper.getInstance().hideAllIndicators();
    }

    /**
     * Installs a fresh adapter and restores the selected tab. The index is copied first because
     * moving to page 0 can fire onPageSelected and overwrite mCurrentIndex; for example, on the
     * offline tab the pager goes to 0 and then back to 2.
     */
    public void reLoadData() {
        mPageAdapter = new TransferTabPagerAdapter(this,
                getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        int position = mCurrentIndex;
        mViewPager.setCurrentItem(0);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Opened by getNewPageOfflineTabIntent; it also hides finished indicators on every resume.
     */
    public static class TransferListTabActivity3 extends TransferListTabActivity {
        @Override
        protected void onResume() {
            super.onResume();
            FinishedIndicatorHelper.getInstance().hideAllIndicators();
        }
    }
}
