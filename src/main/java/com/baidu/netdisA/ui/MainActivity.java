/*
 * Hosts the app's main screen as an ActivityGroup. A RadioGroup of four tab buttons picks which
 * child activity fills the content view, and the checked button is the only record of the current
 * tab: getCurrentTabIndex, getTabActivity and isKeyEventDispatched all read it. Checking a button
 * runs onCheckedChanged, which queues a switch message on mSwitchTabHandler and sends a local
 * ACTION_SWITCH_TAB broadcast. onCreate builds the views and registers four receivers that
 * onDestroy unregisters, then passes the launch intent to handleIntent; onNewIntent uses the same
 * path. New-tip dots on the tab icons are driven by PersonalConfigStore flags through
 * showOrHideNewTips.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.p2pshare.ui.P2PShareActivity;
import com.baidu.netdisA.p2pshare.ui.P2PShareBaseActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisA.ui.cloudp2p.ShareListActivity;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.permission.PermissionDialogActivity;
import com.baidu.netdisA.ui.presenter.BindBankcardManager;
import com.baidu.netdisA.ui.presenter.MainActivityPresenter;
import com.baidu.netdisA.ui.safebox.UnlockSafeBoxActivity;
import com.baidu.netdisA.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisA.ui.view.IBindBankcardView;
import com.baidu.netdisA.util.AppUpgradeHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.wap.launch.ui.SelfFileWapInfoActivity;

import java.util.Iterator;
import java.util.Stack;

public class MainActivity extends ActivityGroup implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IBindBankcardView {

    public static final String ACTION_LOGOUT = "com.baidu.netdisA.ui.MainActivity.ACTION_LOGOUT";
    public static final String ACTION_SWITCH_TAB = "com.baidu.netdisA.ui.MainActivity.ACTION_SWITCH_TAB";
    public static final String EXTRA_TAB_INDEX_KEY = "TAB_INDEX_KEY";
    public static final int TAB_INDEX_FILELIST_ACTIVITY = 0;
    public static final int TAB_INDEX_SHARE_ACTIVITY = 2;
    public static final int TAB_INDEX_DISCOVERY_ACTIVITY = 3;
    public static final int TAB_INDEX_ABOUT_ME_ACTIVITY = 4;
    public static final String ACTION_START_SAFEBOX_UNLOCK_ACTIVITY = "com.baidu.netdisA.ui.MainActivity.ACTION_START_SAFEBOX_UNLOCK_ACTIVITY";

    private static final String TAG = "MainActivity";
    private static final int MENU_ITEM_SETTINGS = 0;
    private static final int SWITCH_TAB_MSG = 258;

    /**
     * Window in milliseconds for the second back press. With presses at t=0 and t=2500 the app
     * moves to the back; at t=0 and t=3500 the second press only shows the toast again and
     * restarts the window.
     */
    private static final long EXIT_TIMEOUT = 3000l;
    /**
     * Created in onCreate before initView, because initView reaches showOrHideNewTips, which calls
     * into the presenter.
     */
    MainActivityPresenter mPresenter;
    /**
     * True between onResume and onPause.
     */
    boolean mIsVisible;

    private ViewGroup mContentView;
    private RadioGroup mTab;
    private MainTabHandler mSwitchTabHandler;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime = 0;
    private BatteryOptimizationHelper mPermissionPresenter;
    private RadioButton mShareTab;
    private RadioButton mNetdiskTab;
    private RadioButton mDiscoveryTab;
    private RadioButton mAboutMeTab;
    private BindBankcardManager mBindBankcardManager;
    /**
     * Set in onCreate from AppUpgradeHelper just before the first showGuideActivity call that
     * reads it.
     */
    private boolean mIsCoverInstall;

    /**
     * Each receiver gets this activity. This one and mSelfInfoUpdateReceiver go through
     * LocalBroadcastManager; the other two are system receivers limited to senders holding the
     * app's broadcast permission. onDestroy unregisters each one through the same manager that
     * registered it.
     */
    private final BroadcastReceiver mTabsNewTipsReceiver = new MainTabNewTipsReceiver(this);
    private final BroadcastReceiver mNotificationBroadcastReceiver = new MainShareListVisibilityReceiver(this);
    private final BroadcastReceiver mSelfInfoUpdateReceiver = new MainSelfInfoUpdateReceiver(this);
    private final BroadcastReceiver mUnzipNotificationReceiver = new MainUnzipNotificationReceiver(this);

    /**
     * Maps the checked button to a tab index constant. The file tab, no checked button (-1) and a
     * null mTab all give TAB_INDEX_FILELIST_ACTIVITY.
     */
    private int getCurrentTabIndex() {

        int index = TAB_INDEX_FILELIST_ACTIVITY;
        if (mTab != null) {
            switch (mTab.getCheckedRadioButtonId()) {
                case R.id.share_tab:
                    index = TAB_INDEX_SHARE_ACTIVITY;
                    break;
                case R.id.discovery_tab:
                    index = TAB_INDEX_DISCOVERY_ACTIVITY;
                    break;
                case R.id.about_me_tab:
                    index = TAB_INDEX_ABOUT_ME_ACTIVITY;
                    break;
            }
        }
        return index;
    }

    /**
     * A logout action exits the app and finishes, and nothing else in the intent is looked at.
     * Otherwise the safebox unlock, the tab extra and the invalid-account notification are checked
     * independently, so one intent can trigger several of them.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_LOGOUT.equals(action)) {
            AccountSwitcher.exitApp(this, true, 0);
            finish();
        } else {
            if (ACTION_START_SAFEBOX_UNLOCK_ACTIVITY.equals(action)) {
                startActivity(new Intent(getActivity(), UnlockSafeBoxActivity.class));
            }
            if (intent.hasExtra(EXTRA_TAB_INDEX_KEY)) {
                // Storing the intent keeps getIntent() in step with the tab that initTabs is about
                // to check.
                setIntent(intent);
                initTabs(intent);
            }
            if (intent.getBooleanExtra("extra_is_from_notification", false)
                    && "com.baidu.netdisA.util.ACTION_SHOW_INVALID_DIALOG".equals(action)) {
                new AccountErrorHandler().handleError(this, -6);
            }
        }
    }

    /**
     * An explicit tab index in the intent always wins. Without one, an already checked button is
     * left alone, and with nothing checked the file tab is chosen. For example, extra 4 checks the
     * about-me button, while extra 1 or 7 falls to default and checks nothing.
     */
    private void initTabs(Intent intent) {
        boolean hasIntentFilter = false;
        boolean hasChecked = false;

        int currentTab = TAB_INDEX_FILELIST_ACTIVITY;
        RadioGroup tab = mTab;

        try {
            hasIntentFilter = null != intent && intent.hasExtra(EXTRA_TAB_INDEX_KEY);
        } catch (Exception e) {
        }

        // mTab must already be set. initView assigns it before its own initTabs call.
        hasChecked = tab.getCheckedRadioButtonId() != -1;

        if (hasIntentFilter) {
            try {
                currentTab = intent.getIntExtra(EXTRA_TAB_INDEX_KEY, 0);
            } catch (Exception e) {
            }
        } else {
            if (hasChecked) {
                return;
            }
        }

        switch (currentTab) {
            case TAB_INDEX_SHARE_ACTIVITY:
                // Checking a button fires its OnCheckedChangeListener, so onCheckedChanged
                // performs the actual switch to the child activity.
                tab.check(R.id.share_tab);
                showOrHideNewTips(currentTab, false);
                break;
            case TAB_INDEX_DISCOVERY_ACTIVITY:
                tab.check(R.id.discovery_tab);
                break;
            case TAB_INDEX_ABOUT_ME_ACTIVITY:
                tab.check(R.id.about_me_tab);
                break;
            case TAB_INDEX_FILELIST_ACTIVITY:
                tab.check(R.id.myfile_tab);
                break;
            default:
                break;
        }
    }

    /**
     * Listeners are attached to every button before initTabs checks one, so the first check loads
     * a child. mSwitchTabHandler is created first because that check reaches switchTab.
     */
    private void initView() {
        mSwitchTabHandler = new MainTabHandler(this);
        mContentView = (ViewGroup) findViewById(R.id.content);

        mShareTab = (RadioButton) findViewById(R.id.share_tab);
        mShareTab.setOnCheckedChangeListener(this);
        mShareTab.setOnClickListener(MainActivity.this);

        mNetdiskTab = (RadioButton) findViewById(R.id.myfile_tab);
        mNetdiskTab.setOnCheckedChangeListener(MainActivity.this);
        mNetdiskTab.setOnClickListener(MainActivity.this);

        mDiscoveryTab = (RadioButton) findViewById(R.id.discovery_tab);
        mDiscoveryTab.setOnCheckedChangeListener(MainActivity.this);
        mDiscoveryTab.setOnClickListener(MainActivity.this);

        mAboutMeTab = (RadioButton) findViewById(R.id.about_me_tab);
        mAboutMeTab.setOnCheckedChangeListener(MainActivity.this);
        mAboutMeTab.setOnClickListener(MainActivity.this);
        mTab = (RadioGroup) findViewById(R.id.tab);
        initTabs(getIntent());
        updateDiscoveryTabNewTips();
        updateAboutMeTabNewTps();
    }

    /**
     * Only the file and share tabs pass the back key down to their child activity. The other tabs
     * use the press-twice-to-exit timer in back().
     */
    private boolean isKeyEventDispatched() {
        boolean dispatched = false;
        int checkedRadioButtonId = mTab.getCheckedRadioButtonId();
        if (R.id.myfile_tab == checkedRadioButtonId || R.id.share_tab == checkedRadioButtonId) {
            dispatched = true;
        }
        return dispatched;
    }

    /**
     * Clearing and re-checking the same id makes onCheckedChanged fire with true again, which
     * reloads the current tab's child. When no button is checked (-1), nothing happens.
     */
    private void recheck() {
        int checkId = mTab.getCheckedRadioButtonId();
        if (checkId >= 0) {
            mTab.clearCheck();
            mTab.check(checkId);
        }
    }

    private void sendSwichTabBroadcast() {
        Intent intent = new Intent(ACTION_SWITCH_TAB);
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The guide opens only after an upgrade install, and only while the "shown" flag is still
     * false. The flag is not written here.
     */
    private void showGuideActivity() {
        if (PersonalConfigStore.getInstance().getBoolean("is_shown_about_me_to_more_guide", false) || !mIsCoverInstall)
        {
            return;
        }
        startActivity(new Intent(this, AboutMeGuideActivity.class));
    }
    /**
     * When the P2P share flow has been started, this finishes every P2PShareBaseActivity on the
     * BaseActivity stack that is not already being destroyed. onResume calls it, so returning to
     * the main screen closes those screens.
     */
    private void finishP2PShareActivity() {
        if (P2PShareActivity.mIsP2PshareStart) {
            Stack<BaseActivity> mActivityStack = BaseActivity.getActivityStack();
            if (mActivityStack != null) {
                Iterator<BaseActivity> it = mActivityStack.iterator();
                while (it.hasNext()) {
                    BaseActivity activity = (BaseActivity) it.next();
                    if (activity != null) {
                        if ((activity instanceof P2PShareBaseActivity) && !activity.isDestroying()) {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * This has two parts. First, with the about-me index, the About Me child is told to refresh
     * its tips; that child is only returned while its own tab is checked. Second, the tab icon is
     * updated through the presenter.
     */
    final void showOrHideNewTips(int tabIndex, boolean hasNewTips) {
        if (mTab != null) {
            if (getTabActivity() != null && tabIndex == TAB_INDEX_ABOUT_ME_ACTIVITY && (getTabActivity() instanceof AboutMeActivity)) {
                ((AboutMeActivity) getTabActivity()).showDynamicUpdateNewTips();
                ((AboutMeActivity) getTabActivity()).refreshRecycleBinTip();
            }
        }
        // The icon update is skipped only when a dot would go on the tab that is currently
        // selected. For example, with about-me selected, hasNewTips=true leaves the icon alone,
        // while hasNewTips=false still sets it. A null mTab counts as the file tab being selected.
        if (!hasNewTips || tabIndex != getCurrentTabIndex()) {

            switch (tabIndex) {
                case TAB_INDEX_FILELIST_ACTIVITY:
                    mPresenter.setupRadioButtonIcon(mNetdiskTab, hasNewTips, R.drawable.my_file_tab_new, R.drawable.my_file_tab_selected, R.drawable.my_file_tab_unselected);
                    break;
                case TAB_INDEX_SHARE_ACTIVITY:
                    mPresenter.setupRadioButtonIcon(mShareTab, hasNewTips, R.drawable.share_tab_new, R.drawable.share_tab_selected, R.drawable.share_tab_unselected);
                    break;
                case TAB_INDEX_DISCOVERY_ACTIVITY:
                    mPresenter.setupRadioButtonIcon(mDiscoveryTab, hasNewTips, R.drawable.discovery_tab_new, R.drawable.discovery_tab_selected, R.drawable.discovery_tab_unselected);
                    break;
                case TAB_INDEX_ABOUT_ME_ACTIVITY:
                    mPresenter.setupRadioButtonIcon(mAboutMeTab, hasNewTips, R.drawable.about_me_tab_new, R.drawable.about_me_tab_selected, R.drawable.about_me_tab_unselected);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The child class and its container travel as a Pair in the message. Posting with a 0 delay
     * queues the switch instead of running it inside the check-change callback, and the broadcast
     * is sent at once.
     */
    private void switchTab(Class<?> cls, ViewGroup viewGroup) {
        Message message = Message.obtain();
        message.obj = new Pair(cls, viewGroup);
        message.what = SWITCH_TAB_MSG;
        mSwitchTabHandler.sendMessageDelayed(message, 0);
        sendSwichTabBroadcast();
    }

    /**
     * The dot shows if any of the four flags is true. Each flag defaults to true when absent, so a
     * fresh profile shows the dot.
     */
    private void updateAboutMeTabNewTps() {
        boolean showShareMeNewTipsDot = PersonalConfigStore.getInstance().getBoolean("SHARED_RESOURCES_NEW_TAG", true);
        boolean showPhoneCleanNewTipsDot = PersonalConfigStore.getInstance().getBoolean("show_discovery_phone_clean_new_tips", true);
        boolean showGameRankNewTipsDot = PersonalConfigStore.getInstance().getBoolean("show_discovery_game_rank_new_tag_tips", true);
        boolean showAppBackupTipsDot = PersonalConfigStore.getInstance().getBoolean("app_backup", true);

        showOrHideNewTips(TAB_INDEX_ABOUT_ME_ACTIVITY, showShareMeNewTipsDot || showPhoneCleanNewTipsDot || showGameRankNewTipsDot || showAppBackupTipsDot);
    }

    /**
     * The discovery dot follows a single flag that defaults to true.
     */
    private void updateDiscoveryTabNewTips() {
        boolean showNewsFeedNewTipsDot = PersonalConfigStore.getInstance().getBoolean("show_news_feed_new_tips", true);
        showOrHideNewTips(TAB_INDEX_DISCOVERY_ACTIVITY, showNewsFeedNewTipsDot);
    }

    public void back() {
        if (System.currentTimeMillis() - this.mExitTime > EXIT_TIMEOUT) {
            ToastHelper.showLongToast(R.string.press_twice_to_exit);
            this.mExitTime = System.currentTimeMillis();
            return;
        }

        // moveTaskToBack(true) keeps this activity alive instead of finishing it.
        moveTaskToBack(true);
        ToastHelper.cancelToast();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        // Only ACTION_DOWN of back is handled here. On the file or share tab, the event goes to
        // the child and is consumed; if the child is missing, it falls through to super. Any other
        // tab uses back().
        if (KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (isKeyEventDispatched()) {
                if (getTabActivity() != null) {
                    getTabActivity().dispatchKeyEvent(keyEvent);
                    return true;
                }
            } else {
                back();
                return true;
            }
        } else if (KeyEvent.KEYCODE_MENU == keyEvent.getKeyCode() && getTabActivity() != null && !getTabActivity().isFinishing()) {
            getTabActivity().openOptionsMenu();
            return true;
        }

        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Looks the child up in the LocalActivityManager by the simple class name of the tab's
     * activity. If nothing is checked, the file list class is used. The result is null when no
     * child is registered under that id.
     */
    public Activity getTabActivity() {
        Class<?> tabClass = MyNetdiskActivity.class;
        switch (this.mTab.getCheckedRadioButtonId()) {
            case R.id.myfile_tab:
                tabClass = MyNetdiskActivity.class;
                break;
            case R.id.share_tab:
                tabClass = ShareListActivity.class;
                break;
            case R.id.discovery_tab:
                tabClass = NewsFeedActivity.class;
                break;
            case R.id.about_me_tab:
                tabClass = AboutMeActivity.class;
                break;
        }

        return getLocalActivityManager().getActivity(tabClass.getSimpleName());
    }

    @Override
    public void handlerViewChange(boolean binded) {
    }

    /**
     * INVISIBLE keeps the tab bar's space in the layout, unlike GONE.
     */
    public void hideTabs() {
        this.mTab.setVisibility(View.INVISIBLE);
    }

    /**
     * Only PermissionDialogActivity's request is handled. Any result other than RESULT_OK is
     * ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case PermissionDialogActivity.ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // A missing result intent counts as all permissions granted. A denial closes
                    // the whole application.
                    if (intent == null || intent.getBooleanExtra("key_all_permission_granted", false)) {
                        mPermissionPresenter.showBatteryOptimizationDialog();
                        return;
                    } else {
                        BaseActivity.closeApplication();
                        finish();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Unchecking the previous button also calls this with false, which is ignored, so each switch
     * acts once.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.myfile_tab:
                    switchTab(MyNetdiskActivity.class, mContentView);
                    CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext()).pollFromLevel(3);
                    break;
                case R.id.share_tab:
                    switchTab(ShareListActivity.class, mContentView);
                    // The flag is cleared and committed so that onCreate's SHARE_TAB_NEW_TAG read
                    // no longer shows the share dot on a later launch.
                    PersonalConfigStore.getInstance().putBoolean("SHARE_TAB_NEW_TAG", false);
                    PersonalConfigStore.getInstance().commit();
                    showOrHideNewTips(TAB_INDEX_SHARE_ACTIVITY, false);
                    break;
                case R.id.discovery_tab:
                    switchTab(NewsFeedActivity.class, mContentView);
                    CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext()).pollFromLevel(3);
                    break;
                case R.id.about_me_tab:
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("enter_about_me");
                    switchTab(AboutMeActivity.class, mContentView);
                    CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext()).pollFromLevel(3);
                    break;
            }
        }
    }

    /**
     * Runs on every tab click, including a click on the tab already selected, which does not fire
     * onCheckedChanged. An empty tmpResId means the view is not one of the four tabs, and nothing
     * is logged.
     */
    public void onClick(View view) {
        String tmpResId = "";
        switch (view.getId()) {
            case R.id.myfile_tab:
                tmpResId = "1";
                break;
            case R.id.share_tab:
                tmpResId = "2";
                break;
            case R.id.about_me_tab:
                tmpResId = "4";
                break;
            case R.id.discovery_tab:
                tmpResId = "3";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(tmpResId)) {
            NetdiskStatisticsLog.updateCount("MTJ_7_0_0_1", tmpResId);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("main_tab_clicked", tmpResId);
            if ("4".equals(tmpResId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("enter_about_me_2");
            }
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The current child receives the configuration change. The guide check then runs only in
        // portrait.
        Activity tabActivity = getTabActivity();
        if (tabActivity != null) {
            tabActivity.onConfigurationChanged(configuration);
        }
        if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation) {
            showGuideActivity();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // FLAG_NEEDS_MENU_KEY is not public, so it is looked up by reflection
        try {
            // Each lookup failure is caught and ignored, so the flag is simply not added where the
            // field is absent.
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        }
        mPresenter = new MainActivityPresenter(this);
        mBindBankcardManager = new BindBankcardManager(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        FinishedIndicatorHelper.getInstance().register(getApplicationContext());
        // initView needs mPresenter, created above, because its tip updates call into it.
        initView();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mTabsNewTipsReceiver, new IntentFilter("com.baidu.netdisA.ACTION_TAB_NEW_TIPS"));
        IntentFilter intentFilter = new IntentFilter("com.baidu.netdisA.ACTION_CLOUDP2P_NEW_MESSAGES_NOTIFICATION");
        // Priority -1 places this receiver after receivers with the default priority 0 for ordered
        // broadcasts.
        intentFilter.setPriority(-1);
        registerReceiver(mNotificationBroadcastReceiver, intentFilter, "com.baidu.netdisA.permission.BROADCAST", null);
        IntentFilter infoUpdateFilter = new IntentFilter("com.baidu.netdisA.ACTION_GET_SELF_INFO");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mSelfInfoUpdateReceiver, infoUpdateFilter);
        IntentFilter unzipNotificationFilter = new IntentFilter("com.baidu.netdisA.ACTION_UNZIP_NOTIFICATION_PROGRESS");
        registerReceiver(mUnzipNotificationReceiver, unzipNotificationFilter, "com.baidu.netdisA.permission.BROADCAST", null);
        Intent intent = getIntent();
        if (intent != null) {
            // Runs after initView, so a tab extra here re-checks mTab, which already exists.
            handleIntent(intent);
        }
        mPresenter.checkDefaultDirectory();
        if (mBindBankcardManager.isBankcardBound()) {
            mBindBankcardManager.requestBindStatus();
        }

        mPresenter.startBackgroundSync();
        showOrHideNewTips(TAB_INDEX_SHARE_ACTIVITY, PersonalConfigStore.getInstance().getBoolean("SHARE_TAB_NEW_TAG"));
        // When the user is neither logged in nor anonymous, the account error handler runs and the
        // event is counted.
        if (!AccountUtils.getInstance().isLogin() && !AccountUtils.getInstance().isAnonymous())
        {
            new AccountErrorHandler().handleError(this, -6);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("enter_main_activity_without_login");
        }

        mPermissionPresenter = new BatteryOptimizationHelper(this);
        // When no permission request is made, the battery dialog is shown right away. Otherwise
        // PermissionDialogActivity's request shows it in onActivityResult.
        if (!mPermissionPresenter.requestDefaultPermissions())
        {
            mPermissionPresenter.showBatteryOptimizationDialog();
        }
        // Set before the portrait guide check below, which reads it.
        mIsCoverInstall = AppUpgradeHelper.isApkUpgraded();
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            showGuideActivity();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 0, id MENU_ITEM_SETTINGS and order 3. onOptionsItemSelected matches the id.
        menu.add(0, MENU_ITEM_SETTINGS, 3, R.string.menu_item_setting).setIcon(R.drawable.header_setting);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate: each receiver is removed through the same manager that registered it.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mTabsNewTipsReceiver);
        unregisterReceiver(mNotificationBroadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSelfInfoUpdateReceiver);
        unregisterReceiver(mUnzipNotificationReceiver);
        FinishedIndicatorHelper.getInstance().unregister(getApplicationContext());
        if (this.mBindBankcardManager != null) {
            mBindBankcardManager.dismissDialogs();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case MENU_ITEM_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mIsVisible = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Any exception while restoring saved state is swallowed, and the activity continues with
        // what it set up in onCreate.
        try {
            super.onRestoreInstanceState(bundle);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both keys must be present. They are not removed here, so SelfFileWapInfoActivity starts
        // on every resume while they remain.
        if (ConfigStore.getInstance().hasKey("WAP_SELF_FILE_UK")
            && ConfigStore.getInstance().hasKey("WAP_SELF_FILE_FSID")) {
            Intent selfFileInfoIntent = new Intent(this, SelfFileWapInfoActivity.class);
            startActivity(selfFileInfoIntent);
        }
        this.mIsVisible = true;
        finishP2PShareActivity();
        // Called on each resume, after the P2P share screens are finished.
        mPresenter.checkRecycleBinFiles();
    }

    @Override
    public void refreshQuota() {
    }

    public void showTabs() {
        this.mTab.setVisibility(View.VISIBLE);
    }

    /**
     * Callback for self-info updates. This class does not implement it.
     */
    public interface OnSelfInfoUpdateListener {
        void onSelfInfoUpdate();
    }
}
