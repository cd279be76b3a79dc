/*
 * Drives the account tab screen, which shows the avatar, nickname, VIP level, a storage capacity
 * bar, an advertising banner that can rotate through several images, and a grid of feature
 * entrances. Presenters are built in initPresenter before super.onCreate and report back through
 * the view interfaces this class implements, such as showTotalStorageText and
 * showVipQuotaOverdueTip. onResume refreshes user data, backups, VIP and overdue state, wallet
 * binding, ads and tips, and onPause undoes the banner rotation and ad listener. Three bubbles
 * share screen space: the recycle-bin, VIP-overdue and quota-full tooltips. Each checks or hides
 * the others before showing. Banner images go from showBanner through showBannerByPath to a cached
 * file or a presenter load, and end in showBannerView.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigRecycleBin;
import com.baidu.netdisA.backup.pim.control.BackupController;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.base.storage.config.TipConfig;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.io.model.filesystem.BindBankcardOrderInfo;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.StatisticsHelper;
import com.baidu.netdisA.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.advertise.loader.ScheduleAdvertiseLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisA.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisA.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisA.ui.advertise.presenter.IDSPAdvertiseView;
import com.baidu.netdisA.ui.dynamic.gameranking.AppGameRankingUIHelper;
import com.baidu.netdisA.ui.dynamic.gameranking.appsearch.AppSearchChecker;
import com.baidu.netdisA.ui.dynamic.phoneclean.PhoneCleanUIHelper;
import com.baidu.netdisA.ui.dynamic.phoneclean.appsearch.AppSearchPresenter;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.presenter.BackCenterPresenter;
import com.baidu.netdisA.ui.presenter.BindBankcardManager;
import com.baidu.netdisA.ui.presenter.CapacityBarPresenter;
import com.baidu.netdisA.ui.presenter.FeedBackPresenter;
import com.baidu.netdisA.ui.presenter.ShowCouponPresenter;
import com.baidu.netdisA.ui.presenter.ShowOverduePresenter;
import com.baidu.netdisA.ui.presenter.VipStatusChangeListener;
import com.baidu.netdisA.ui.view.IBackupStatusChangedView;
import com.baidu.netdisA.ui.view.IBackupStatusChangedView.BackupStatus;
import com.baidu.netdisA.ui.view.IBindBankcardView;
import com.baidu.netdisA.ui.view.ICapacityBarView;
import com.baidu.netdisA.ui.view.IFeedBackView;
import com.baidu.netdisA.ui.view.IQuotaTipView;
import com.baidu.netdisA.ui.view.IShowVipOverdueTipView;
import com.baidu.netdisA.ui.view.IShowVipView;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.widget.CircleImageView;
import com.baidu.netdisA.ui.widget.GridViewItem;
import com.baidu.netdisA.ui.widget.RibbonView;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.tooltip.ToolTip;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.imageloader.AvatarCache;
import com.baidu.netdisA.util.newtips.NewTipsNotifier;
import com.baidu.netdisA.util.newtips.RecycleBinPrivilegeHelper;
import com.baidu.netdisA.widget.FixedRatioImageView;
import com.baidu.ufosdk.___3;
import com.baidu.wallet.api.BaiduWallet;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Calendar;

/**
 * the Activity of the about me tab page of app
 */
public class AboutMeActivity extends BaseActivity implements View.OnClickListener,
        IOnAdvertiseShowListener, IDSPAdvertiseView, IBackupStatusChangedView, IBindBankcardView, ICapacityBarView, IFeedBackView, IQuotaTipView, IShowVipOverdueTipView, IShowVipView {

    private static final String TAG = "AboutMeActivity";

    /**
     * Message code for mShowInTurnHandler's next-banner messages. showBanner and onPause remove
     * pending messages by this code, so only one rotation chain is queued at a time.
     */
    private static final int SHOW_SELECT_IMG = 0;

    // 10G
    private static long EXPANSION_LIMIT = 10737418240L;

    private CircleImageView mAvatar;

    private TextView mNickname;

    private Button mVipCenterButton;

    private GridViewItem mBackupEntranceView;

    private SettingsItemView mFeedBackEntrance;

    private GridViewItem mMyVipEntrance;

    private GridViewItem mMyWalletEntrance;

    private GridViewItem mSharedResourceEntraceView;

    private GridViewItem mFindPhoneEntraceView;

    private GridViewItem mForgetPhoneEntraceView;

    private GridViewItem mPlayerPluginsView;

    // 手机清理 gridviewItem
    private GridViewItem mPhoneCleanEntranceView;

    private ToolTip mRecycleBinToolTip;

    private ToolTip mVipQuotaOverdueToolTip;

    /**
     * Created in onCreate. showBannerInTurn posts to it with arg1 set to the next image index and
     * obj set to the loader.
     */
    private AboutBannerHandler mShowInTurnHandler;

    /**
     * Package-private and null-checked before every banner operation, because ad callbacks may
     * arrive when the view is absent.
     */
    FixedRatioImageView mBannerView;

    private TextView mTotalStorage;

    private TextView mAdvertiseWarn;

    /**
     * Loader currently backing the banner. It is passed with mAdvertiseVersion to checkTabVersion
     * on every resume, and both are cleared together when an ad is hidden for good.
     */
    AdvertiseImageLoader mBannerAdvertise;

    /**
     * Value of KEY_ADVERTISES_TAB_VERSION, defaulting to "0", read at the moment the current
     * banner loader was recorded.
     */
    private String mAdvertiseVersion;

    private VipManager mVipManager;

    /**
     * True while a non-empty VIP overdue text sits on the My VIP entrance. In onClick it chooses
     * between the overdue page, which uses the tag URL, and the normal VIP page.
     */
    private boolean mIsOverdueTextShow;

    /**
     * Bitmap currently drawn in the banner. Each decode or load replaces it, and onDestroy
     * recycles it through clearBannerResource.
     */
    private Bitmap mBannerResource;

    private ToolTip mBindCardToolTip;

    /**
     * Expansion bubble, anchored and aligned exactly like the overdue bubble, so the two would
     * overlap if both were shown.
     */
    private ToolTip mQuotaFullTooltip;

    // 回收站提示来源，不在提示期内为-1
    int mRecycleBinFrom;

    // 绑定银行卡
    private BindBankcardManager mBindBankcardManager;

    // 备份中心UIHelper
    private BackCenterPresenter mBackCenterPresenter;

    // 手机清理UIHelper
    AppSearchPresenter mPhoneCleanPresenter;

    // 游戏排行榜：展示控制
    AppSearchChecker mAppGameRankingPresenter;

    // 广告栏展示管理
    private IAdvertiseShowManageable mAdvertiseManager;

    // 容量条presenter
    private CapacityBarPresenter mCapacityBarPresenter;

    // 过期vip相关presenter
    private ShowOverduePresenter mShowOverduePresenter;

    /**
     * Asked on every resume whether feedback has replies. It answers through showFeedBackTip.
     */
    private FeedBackPresenter mFeedBackPresenter;

    // vip状态变化监听
    private VipStatusChangeListener mShowVipPresenter;

    //广告页presenter
    AdvertisePresenter mAdvertisePresenter;

    /**
     * Lets presenters that hold this class only as a view reach the hosting Activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_me;
    }

    /**
     * With refresh true, the bind-card bubble shows only while has_shown_bind_card_tips is absent;
     * bindCard stores that key on its first run. Any other case hides the bubble and the wallet
     * status text.
     */
    @Override
    public void handlerViewChange(boolean refresh) {
        if (refresh && !PersonalConfigStore.getInstance().hasKey("has_shown_bind_card_tips")) {
            mBindCardToolTip.show();
        } else {
            mBindCardToolTip.hide();
            mMyWalletEntrance.hideStatusText();
            // Re-attaching this activity sends wallet clicks back to onClick, where the bubble's
            // visibility decides between binding and opening the wallet.
            mMyWalletEntrance.setOnItemClickListener(this);
        }
    }

    /**
     * With clear true, the loader and version are also dropped, so the next checkTabVersion in
     * onResume sees no current ad. With clear false, only the views are hidden.
     */
    @Override
    public void hideAdvertiseView(boolean clear) {
        if (isFinishing() || mBannerView == null) {
            return;
        }
        hideBannerView();
        if (clear) {
            mBannerAdvertise = null;
            mAdvertiseVersion = null;
        }
    }

    /**
     * 隐藏容量文字
     */
    @Override
    public void hideTotalStorage() {
        // GONE rather than INVISIBLE, so the storage line frees its space in the layout.
        mTotalStorage.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        // Looks up views and wires listeners. It depends on mCapacityBarPresenter and
        // mShowVipPresenter already existing, which is why initPresenter runs before
        // super.onCreate.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        GridLayout gridLayout = (GridLayout) findViewById(R.id.about_me_grid_layout);
        // 头像
        mAvatar = (CircleImageView) findViewById(R.id.about_me_avatar);
        mAvatar.setOnClickListener(this);

        // 昵称
        mNickname = (TextView) findViewById(R.id.about_me_name);
        mNickname.setOnClickListener(this);

        // 容量
        View storageLayout = findViewById(R.id.main_storage_layout);
        // 容量文字
        mTotalStorage = (TextView) findViewById(R.id.storage_text);

        // 容量条 创建并更新
        ImageView progressBar = (ImageView) findViewById(R.id.about_me_progress_bar_rv);
        // The progress drawable comes from the capacity presenter, so its later updates reach this
        // ImageView without further lookups here.
        progressBar.setImageDrawable(mCapacityBarPresenter.getProgressDrawable());

        // 容量不足提示
        mVipQuotaOverdueToolTip = new ToolTip(mainLayout, storageLayout);
        // Aligned to the storage layout's parent rather than the anchor itself. The quota-full
        // bubble uses the same anchor and alignment, so each of the two checks or hides the other
        // before it shows.
        mVipQuotaOverdueToolTip.setAlignView((View) storageLayout.getParent());
        mVipQuotaOverdueToolTip
                .setOnCloseButtonClickListener(new AboutMeCloseVipTipListener(this));
        // 拓容提示
        mQuotaFullTooltip = new ToolTip(mainLayout, storageLayout);
        mQuotaFullTooltip.setAlignView((View) storageLayout.getParent());
        // Starts with the full-quota wording. showQuotaFullTip swaps in the almost-full wording
        // when it shows the bubble, and switches back once the free space reaches zero.
        mQuotaFullTooltip.setText(getString(R.string.quota_full_tooltip)).setOnToolTipClickListener(
                new AboutMeExpansionTipListener(this));

        //vip状态中心
        mVipCenterButton = (Button) findViewById(R.id.about_me_vip_status_center);
        mVipCenterButton.setOnClickListener(this);
        // 广告栏
        mBannerView = (FixedRatioImageView) findViewById(R.id.banner);
        mAdvertiseWarn = (TextView) findViewById(R.id.about_me_advertise_warn);

        // 初始化vip状态
        onVipStatusUpdate(AccountUtils.getInstance().getLevel());

        // 应用同步功能
        mBackupEntranceView = (GridViewItem) findViewById(R.id.about_me_backup_entrance);

        // 我的vip
        mMyVipEntrance = (GridViewItem) findViewById(R.id.about_me_my_vip_entrance);
        mMyVipEntrance.setOnItemClickListener(this);

        // 我的钱包
        mMyWalletEntrance = (GridViewItem) findViewById(R.id.about_me_my_wallet_entrance);
        mMyWalletEntrance.setOnItemClickListener(this);
        // 参照靠近我的钱包
        mBindCardToolTip = new ToolTip(gridLayout, mMyWalletEntrance);
        // Anchored inside the grid next to the wallet item. A tap on the bubble goes through
        // AboutMeBindCardListener.
        mBindCardToolTip.setText(getString(R.string.wallet_bind_card_tip))
                .setOnToolTipClickListener(new AboutMeBindCardListener(this));

        // 游戏排行榜
        SettingsItemView appGameRankingView = (SettingsItemView) findViewById(R.id.app_game_ranking_entrance);
        findViewById(R.id.app_game_ranking_new_tag);

        // 问题反馈
        mFeedBackEntrance = (SettingsItemView) findViewById(R.id.feedback_entrance);
        mFeedBackEntrance.setOnClickListener(this);
        // 共享资源
        mSharedResourceEntraceView = (GridViewItem) findViewById(R.id.about_me_shared_resource_entrance);

        // 退出登录
        findViewById(R.id.logout).setOnClickListener(this);
        // Vip管理器
        mVipManager = (VipManager) getService("vip");
        // 监听vip状态变化
        mVipManager.addListener(mShowVipPresenter);

        // 回收站入口
        GridViewItem recycleBinEntraceView = (GridViewItem) findViewById(R.id.about_me_recycle_bin_entrance);
        // 回收站操作浏览提示 和 点击
        mRecycleBinToolTip = new ToolTip(gridLayout, recycleBinEntraceView)
                .setOnToolTipClickListener(new AboutMeTooltipClickListener(this))
                .setOnCloseButtonClickListener(new AboutMeRecycleBinTipListener(this));

        // 绑定银行卡
        mBindBankcardManager = new BindBankcardManager(this);

        // 找回手机
        mFindPhoneEntraceView = (GridViewItem) findViewById(R.id.about_me_my_find_phone_entrance);

        // 遗忘手机保护
        mForgetPhoneEntraceView = (GridViewItem) findViewById(R.id.about_me_my_forget_phone_entrance);

        // 播放器插件
        mPlayerPluginsView = (GridViewItem) findViewById(R.id.about_me_player_plugin_entrance);

        // 手机清理
        mPhoneCleanEntranceView = (GridViewItem) findViewById(R.id.about_me_phone_clean_entrance);
        // 是否隐藏手机清理和游戏排行榜

        SystemLimitConfig config = SystemLimitConfig.getInstance();
        // When the limit config hides phone cleaning, the item is removed from its GridLayout and
        // its new-tip flag is forced off and committed. Tab tips are then refreshed so no badge
        // points at a removed entry.
        if (config.hidePhoneCleanInDiscovery) { // 隐藏手机清理条目和new提示
            ((GridLayout) mPhoneCleanEntranceView.getParent()).removeView(mPhoneCleanEntranceView);
            PersonalConfigStore manager = PersonalConfigStore.getInstance();
            manager.putBoolean("show_discovery_phone_clean_new_tips", false);
            manager.commit();
            // 刷新上面tab new提示
            NewTipsNotifier.refreshTabTips();
        } else { // 打开手机清理
            // Only the visible item gets a click listener; the removed one above needs none.
            mPhoneCleanEntranceView
                    .setOnItemClickListener(new AboutMePhoneCleanClickListener(this));
        }

        // Game ranking is hidden either by config or on platforms below ICE_CREAM_SANDWICH (API
        // 14). Unlike phone cleaning it is set GONE rather than removed, and its new-tag flag is
        // cleared the same way.
        if (config.hideAppGameRankingInDiscovery || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            appGameRankingView.setVisibility(View.GONE);

            PersonalConfigStore manager = PersonalConfigStore.getInstance();
            manager.putBoolean("show_discovery_game_rank_new_tag_tips", false);
            manager.commit();
            NewTipsNotifier.refreshTabTips();
        } else {
            appGameRankingView.setOnItemClickListener(new AboutMeClickListener(this));
        }
    }

    @Override
    public void onBackupStatusChanged(BackupStatus status) {
        // Maps the backup status onto the entrance item. Statuses not listed here leave the item
        // as it is.
        switch (status) {
            case END:
                mBackupEntranceView.setIsRunning(false);
                break;
            case RUNNING:
                mBackupEntranceView.setIsRunning(true);
                break;
            case ERROR:
                mBackupEntranceView.setRunningError();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A single dispatcher keyed by view id, covering the avatar, nickname, VIP center button,
        // wallet, My VIP, feedback and logout views.
        switch (view.getId()) {
            case R.id.about_me_avatar:
                PersonalInfoActivity.startActivity(this, "from_about_me_head");
                break;
            case R.id.about_me_name:
                PersonalInfoActivity.startActivity(this, "from_about_me_nick_name");
                break;
            case R.id.about_me_vip_status_center:
                VipActivity.startActivity(this, 36);
                break;
            case R.id.about_me_my_wallet_entrance:
                // stoken为空且配置要求时，提示用户
                SystemLimitConfig systemLimitConfig = SystemLimitConfig.getInstance();
                // The relogin toast blocks entry only when both conditions hold: the stoken is
                // empty and the config sets isPreventEnterWalletWithoutStoken. Either one alone
                // lets the click through.
                if(TextUtils.isEmpty(AccountUtils.getInstance().getStoken()) && systemLimitConfig.isPreventEnterWalletWithoutStoken) {
                    ToastHelper.showLongToast(R.string.account_need_relogin);
                    return;
                }

                // 绑卡气泡显示时先去绑卡
                if (mBindCardToolTip.isShowing()) {
                    // While the bind-card bubble is up, a wallet click starts binding instead of
                    // opening the wallet, and the bubble is hidden afterwards.
                    bindCard();
                    mBindCardToolTip.hide();
                } else {
                    onButtonWalletEntranceClick();
                }
                break;

            case R.id.about_me_my_vip_entrance:
                // A failed network check ends the click here, which also skips the status sync
                // below.
                if (!new NetworkStateChecker(getContext()).checkNetworkWithTips()) {
                    return;
                }
                if (mIsOverdueTextShow) {
                    // The tag holds the URL parameter stored by showVipEntranceTip together with
                    // the overdue text.
                    VipActivity.startOverdueActivity(this, (String) mMyVipEntrance.getTag());
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "click_push_vip_overdue_my_vip");
                } else {
                    // 进入vip页
                    VipActivity.startActivity(this, 52, -1);
                }
                // Runs after either branch, so every successful click on the entrance triggers a
                // status sync.
                mVipManager.syncStatus();
                break;
            case R.id.feedback_entrance:
                startActivity(___3.__(this));
                break;
            case R.id.logout:
                doLogout();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so it runs ahead of
        // super.onCreate, as does initPresenter, so that initView finds the presenters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initPresenter();
        super.onCreate(savedInstanceState);
        // 广告多图handler
        mShowInTurnHandler = new AboutBannerHandler(this);
        // 广告栏管理
        mAdvertiseManager = (IAdvertiseShowManageable) getService("advertise_show_service");
        // -1 means no recycle-bin tip period is active. refreshRecycleBinTip sets 29 or 30 while a
        // tip applies.
        mRecycleBinFrom = -1;
        // 获取优惠券信息 和 各种优惠码提示信息
        new ShowCouponPresenter(this).loadCouponTips(getSupportLoaderManager());
    }

    @Override
    protected void onDestroy() {
        // The banner bitmap is recycled first. The remaining teardown then stops backups, removes
        // the VIP listener added in initView and dismisses any bind-card dialogs.
        clearBannerResource();
        super.onDestroy();

        mBackCenterPresenter.stopAllBackups();
        // Balances addListener in initView, so the VIP manager does not keep calling this activity
        // after destroy.
        mVipManager.removeListener(mShowVipPresenter);
        if (mBindBankcardManager != null) {
            mBindBankcardManager.dismissDialogs();
        }
        StatisticsHelper.release();
    }

    @Override
    public void onGetQuotaSuccess(Quota quota) {
        // A newly received quota re-runs the overdue-bubble check against the presenter's cached
        // text and URL.
        onQuotaChanged(quota);
    }

    @Override
    public void onHide(String name) {
        // A null name counts as hiding any banner. Otherwise only the android-discovery-banner
        // placement applies, compared without regard to case.
        if ((name == null || "android-discovery-banner".equalsIgnoreCase(name))
                && mBannerView != null) {
            mAdvertisePresenter.hideAdvertise();
            mBannerAdvertise = null;
            mAdvertiseVersion = null;
        }
    }

    @Override
    public void onPause() {
        // Cancels the pending banner rotation and stops listening for banner show and hide events.
        // onResume adds the listener again, so the two calls stay paired.
        super.onPause();
        mShowOverduePresenter.onViewPause(getSupportLoaderManager());
        mShowInTurnHandler.removeMessages(SHOW_SELECT_IMG);
        mAdvertiseManager.removeListener(this);
    }

    public void onQuotaChanged(Quota quota) {
        // Combines the presenter's cached overdue text and URL with the quota that just arrived.
        showVipQuotaOverdueTip(mShowOverduePresenter.getQuotaTip(),
                mShowOverduePresenter.getQuotaUrl(),
                quota);
    }

    @Override
    protected void onResume() {
        // Refreshes everything that may have changed while the tab was away. refreshRecycleBinTip
        // runs late, after the overdue tips are requested, and checks whether a quota bubble is
        // already showing.
        super.onResume();
        showMyVipTip();
        // 刷新头像 昵称 容量
        refreshUserData();
        // 更新同步状态
        mBackCenterPresenter.startAllBackups();
        // Pushes the current backup status once right away instead of waiting for a change
        // callback.
        onBackupStatusChanged(mBackCenterPresenter.getBackupStatus());
        // 是否有已回复的反馈
        mFeedBackPresenter.checkFeedbackReply();
        // 刷新新标签提示
        NewTipsNotifier.refreshTabTips();
        // 加载过期提示
        mShowOverduePresenter.onLoadOverdueTips(getSupportLoaderManager());
        // onLoadOverdueTips and onViewResume take the same loader manager; onPause calls
        // onViewPause with it to balance this.
        mShowOverduePresenter.onViewResume(getSupportLoaderManager());
        // 刷新vip状态
        mVipManager.syncStatus();

        // 检查钱包绑定状态
        mBindBankcardManager.checkBindState();

        // 根据绑定状态刷新“绑定银行卡”按钮
        mBindBankcardManager.refreshBindView();
        //刷新广告
        mAdvertisePresenter.checkTabVersion(mBannerAdvertise, mAdvertiseVersion);
        // 监听Banner广告
        mAdvertiseManager.addListener(this);

        // 更新手机清理new 标签
        mPhoneCleanEntranceView.refreshNewTag();
        // 更新共享资源new标签
        mSharedResourceEntraceView.refreshNewTag();
        // 更新备份本机应用new标签
        PersonalConfigStore configManager = PersonalConfigStore.getInstance();
        // app_backup defaults to true, so the new badge shows until something stores false.
        mBackupEntranceView.setIsNew(configManager.getBoolean("app_backup", true));

        //更新回收站提示
        refreshRecycleBinTip();

        // 获取个人信息
        getSelfInfo();
    }

    @Override
    public void onShow(IAdvertiseShowable advertiseShowable) {
        // Only ScheduleAdvertiseLoader instances are accepted, and any other showable is ignored.
        // The tab version is captured with the loader so the pair can go to checkTabVersion on the
        // next resume.
        if (advertiseShowable instanceof ScheduleAdvertiseLoader && advertiseShowable != null) {
            mBannerAdvertise = (ScheduleAdvertiseLoader) advertiseShowable;
            mAdvertiseVersion = ConfigStore.getInstance().getString(
                    "KEY_ADVERTISES_TAB_VERSION", "0");
            // 显示showAd广告
            mAdvertisePresenter.showAdvertise(mBannerAdvertise);
        }
    }

    public void onVipStatusUpdate(int level) {
        // Default nickname badge and the become-VIP label. Levels 1 and 2 each get their own badge
        // plus the vip-center label, and any other level, 0 included, keeps these defaults.
        int nicknameDrawableId = 2130838446;
        int vipCenterButtonId = R.string.about_me_become_vip_button;
        switch (level) {
            case 1:
                nicknameDrawableId = 2130838858;
                vipCenterButtonId = R.string.about_me_vip_center_button;
                break;
            case 2:
                nicknameDrawableId = 2130838715;
                vipCenterButtonId = R.string.about_me_vip_center_button;
                break;
        }
        //vip状态字和按钮显示
        mNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, nicknameDrawableId, 0);
        // setText with a string resource id, chosen in the switch above.
        mVipCenterButton.setText(vipCenterButtonId);
    }

    /**
     * 刷新配额
     */
    @Override
    public void refreshQuota() {
        // refreshUserData has no quota-only path, so avatar and name are reloaded along with the
        // capacity.
        refreshUserData();
    }

    /**
     * 设置“回收站”气泡提示显示
     */
    public void refreshRecycleBinTip() {
        // Skipped while finishing, since tooltip changes would land on a window that is going
        // away.
        if (isFinishing()) {
            return;
        }

        PersonalConfigStore manager = PersonalConfigStore.getInstance();

        // 检查是否显示“回收站”气泡提示
        if (!manager.getBoolean("RECYCLE_BIN_TIPS", false)) {
            // 如果开关关闭，则直接关闭tip
            mRecycleBinToolTip.hide();
            return;
        }

        // End times are stored in seconds and scaled to milliseconds to match ServerTimeSync. The
        // click time is already in milliseconds, because updateClickRecycleBinTipTime writes
        // server time directly.
        long vipTime = manager.getLong("vip_endtime") * 1000L;
        long svipTime = manager.getLong("svip_endtime") * 1000L;
        long clickTime = manager.getLong("click_recycle_bin_time");
        long serverTime = ServerTimeSync.getCurrentTime();
        RecycleBinPrivilegeHelper helper = new RecycleBinPrivilegeHelper();

        // The tip applies if the click time is valid against either the SVIP or the VIP end. The
        // SVIP notify window is tested first, so an account near both expiries gets the SVIP
        // wording.
        if (helper.isPeriodValid(clickTime, serverTime, svipTime)
                || helper.isPeriodValid(clickTime, serverTime, vipTime)) {
            // 检查时间是否处于vip或svip提示期内，否则直接返回
            // 用户类型，0：VIP；1：SVIP
            int typeString;
            int keepPeriod;
            int from;
            String keyPeriodStr;

            if (helper.isWithinNotifyPeriod(serverTime, svipTime)) {
                typeString = R.string.recycle_bin_svip_expiring;
                keepPeriod = ConfigRecycleBin.getKeepPeriod(
                        svipTime < vipTime ? 1 : 0);
                // The comparison result goes to getPeriodText and getPeriodFrom, which handle only
                // 0 and 1. Any other value yields empty period text and source -1.
                from = helper.comparePeriod(serverTime, svipTime);
                keyPeriodStr = getPeriodText(from);
                mRecycleBinFrom = getPeriodFrom(from);
            } else if (helper.isWithinNotifyPeriod(serverTime, vipTime)) {
                typeString = R.string.recycle_bin_vip_expiring;
                keepPeriod = ConfigRecycleBin.getKeepPeriod(0);
                from = helper.comparePeriod(serverTime, vipTime);
                keyPeriodStr = getPeriodText(from);
                mRecycleBinFrom = getPeriodFrom(from);
            } else { // not within any vip days
                // The click period is valid but the time lies outside both notify windows. The
                // bubble is hidden and the source reset to -1, so later reads see no active tip.
                mRecycleBinToolTip.hide();
                mRecycleBinFrom = -1;
                return;
            }

            // 设置文本内容
            String typeStr = getString(typeString);
            // Format arguments in order: the expiring-type text, the period text, and the keep
            // period returned by ConfigRecycleBin.
            String tipText = getString(R.string.recycle_bin_keep_tip, typeStr, keyPeriodStr,
                    keepPeriod);
            mRecycleBinToolTip.setText(tipText);
            // 其他气泡显示时不显示回收站提示，只更新点击时间
            if (mVipQuotaOverdueToolTip.isShowing() || mQuotaFullTooltip.isShowing()) {
                // While a quota bubble is up, the recycle-bin bubble stays hidden, yet the click
                // time is still stamped, the same record a tap on the tip produces.
                updateClickRecycleBinTipTime();
            } else {
                // 显示提示
                mRecycleBinToolTip.show();
            }
        } else {
            // 不在提示期内不显示这个tip
            mRecycleBinToolTip.hide();
        }
    }

    @Override
    public void showAdvertiseImage(AdvertiseImageLoader advertiseImageLoader, Bitmap bitmap) {
        // Receives a loaded bitmap, such as one requested through loadImage when showBannerByPath
        // found no decodable cached file.
        if (isFinishing() || mBannerView == null) {
            return;
        }
        mBannerResource = bitmap;
        showBannerView(advertiseImageLoader);
    }

    @Override
    public void showCloudAdvertise(AdvertiseImageLoader advertise) {
        // Unlike showDSPAdvertise, this path does not record the loader and version, so the next
        // resume still passes the earlier pair to checkTabVersion.
        if (isFinishing() || mBannerView == null || advertise == null) {
            return;
        }
        showBanner(advertise);
    }

    @Override
    public void showDSPAdvertise(AdvertiseImageLoader advertiserImageLoader) {
        if (isFinishing() || mBannerView == null || advertiserImageLoader == null) {
            return;
        }
        // The loader and tab version are recorded before drawing, the same way onShow does it.
        mBannerAdvertise = advertiserImageLoader;
        mAdvertiseVersion = ConfigStore.getInstance().getString(
                "KEY_ADVERTISES_TAB_VERSION", "0");
        showBanner(advertiserImageLoader);
    }

    /**
     * 更新共享资源显示New
     */
    public void showDynamicUpdateNewTips() {
        // Guarded because dynamic-update callbacks can arrive before initView or while finishing.
        if (mSharedResourceEntraceView == null || isFinishing()) {
            return;
        }
        mSharedResourceEntraceView.refreshNewTag();
    }

    @Override
    public void showFeedBackTip(boolean visible) {
        // visible comes from the feedback presenter's reply check made in onResume.
        mFeedBackEntrance.showMessageTag(2130838651, visible);
    }

    /*
     * 一个自然日内只弹出一次；用户级别不高于普通VIP且剩余容量小于10G时，提示用户扩容
     */
    public void showQuotaFullTip(long quotaLeft) {
        // 另两条气泡显示时 就不用判断了
        if (mQuotaFullTooltip.isShowing() || mVipQuotaOverdueToolTip.isShowing()) {
            return;
        }
        // The last show time defaults to 0, a 1970 date, so the first check never counts as the
        // same day.
        PersonalConfigStore manager = PersonalConfigStore.getInstance();
        long showTime = manager.getLong("expansion_tip_show_time", 0L);
        // All three must hold: under 10 GiB (10 × 1024³ bytes) left, level at most 1, and no show
        // yet today by local calendar. Example: 5 GiB left, level 1, last shown yesterday, so it
        // logs, shows and stores now.
        if (quotaLeft < EXPANSION_LIMIT && AccountUtils.getInstance().getLevel() <= 1
                && !isTheSameDay(showTime, ServerTimeSync.getCurrentTime())) {

            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "expansion_popup_in_about_me_page");
            // With the recycle-bin bubble up, the expansion bubble stays hidden, but the show time
            // below is still stored, so it is skipped for the rest of that day.
            if (mRecycleBinToolTip.isShowing()) {
                mQuotaFullTooltip.hide();
            } else {
                mQuotaFullTooltip.setText(getString(R.string.quota_almost_full_tooltip))
                        .show();
            }
            // Stored from the device clock, while the check above compares against server time;
            // isTheSameDay compares both in the local calendar.
            manager.putLong("expansion_tip_show_time", System.currentTimeMillis());
            manager.commit();
        }
        // 容量用完时更换提示文字
        if (quotaLeft <= 0) {
            // Independent of the daily gate: with zero or negative space left, the bubble text
            // switches to the full wording even when it was not shown just now.
            mQuotaFullTooltip.setText(getString(R.string.quota_full_tooltip));
        }
    }

    /**
     * 展示容量文字
     */
    @Override
    public void showTotalStorageText(String text) {
        mTotalStorage.setVisibility(View.VISIBLE);
        // The label prefix comes from the permission_sdcard string, followed by the text the
        // capacity presenter formatted.
        mTotalStorage.setText(getString(R.string.permission_sdcard) + ": " + text);
    }

    /**
     * 设置vip过期容量提示
     *
     * @param text 提示文字
     * @param url  url跳转地址
     */
    @Override
    public void showVipQuotaOverdueTip(String text, final String url) {
        // Uses the capacity presenter's current quota. If that quota is null, the three-argument
        // overload returns without touching any bubble.
        showVipQuotaOverdueTip(text, url, mCapacityBarPresenter.getQuota());
    }

    @Override
    public void showVipStatusOverdueTip(String text, String url) {
        // Empty or null text clears the flag that onClick reads, so the My VIP entrance opens the
        // normal page. The text and URL are still passed on below.
        if (TextUtils.isEmpty(text)) {
            mIsOverdueTextShow = false;
        } else {
            mIsOverdueTextShow = true;
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("show_push_vip_overdue_my_vip");
        }
        // 显示vip过期文字状态
        showVipEntranceTip(text, R.style.vip_entrance_tip_text, url);
    }

    @Override
    public void updateStatus(int status) {
        // Presenter callback that reuses the same path initView takes for the initial level.
        onVipStatusUpdate(status);
    }

    /**
     * 根据提示时间段获取回收站提示来源
     *
     * @param periodType 时间段
     * @return 来源，其他时间段为-1
     */
    private int getPeriodFrom(int periodType) {
        // Period 0 maps to source 29 and period 1 to 30. Anything else gives -1, the value meaning
        // no active tip.
        switch (periodType) {
            case 0:
                return 29;

            case 1:
                return 30;

            default:
                break;
        }

        return -1;
    }

    private String getPeriodText(int periodType) {
        String periodStr = "";
        String key = "";
        // Period 0 gives the days wording and period 1 the month wording, and each logs its own
        // statistics key. Other values return empty text and log nothing.
        switch (periodType) {
            case 0:
                periodStr = getString(R.string.recycle_bin_period_days);
                key = "show_recycle_bin_pre_deadline_tip";
                break;

            case 1:
                periodStr = getString(R.string.recycle_bin_period_month);
                key = "show_recycle_bin_deadline_day_tip";
                break;
            default:
                // nothing to do
        }
        if (!TextUtils.isEmpty(key)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(key);
        }
        return periodStr;
    }

    /**
     * 读取绑卡订单信息去绑定银行卡，解析失败则进入钱包
     */
    final void bindCard() {
        // Without network nothing happens and has_shown_bind_card_tips stays unset, so
        // handlerViewChange can still show the bubble later.
        if (new NetworkStateChecker((NetDiskApplication.getAppContext()))
                .checkNetworkWithTips()) {
            try {
                // Order info is stored as JSON. A JsonSyntaxException falls back to opening the
                // wallet directly.
                String orderInfo = PersonalConfigStore.getInstance().getString(
                        "bind_bankcard_order_info");
                Gson gson = new Gson();
                BindBankcardOrderInfo info = gson.fromJson(orderInfo, BindBankcardOrderInfo.class);
                mBindBankcardManager.bindWallet(info);
            } catch (JsonSyntaxException ex) {
                onButtonWalletEntranceClick();
            }
            PersonalConfigStore manager = PersonalConfigStore.getInstance();
            // Set whether binding started or the wallet opened, which keeps handlerViewChange from
            // showing the bubble after this.
            manager.putBoolean("has_shown_bind_card_tips", true);
            manager.commit();
        }
    }

    private void clearBannerResource() {
        // Only a live bitmap is recycled, and the field is cleared so it does not go on holding
        // the recycled bitmap.
        if (mBannerResource != null && !mBannerResource.isRecycled()) {
            mBannerResource.recycle();
            mBannerResource = null;
        }
    }

    final void closeVipOverdueTip() {
        mShowOverduePresenter.clearQuotaTipInfo();
    }

    private void doLogout() {
        DialogHelper helper = new DialogHelper();
        // The warning text depends on whether a backup is running. The confirm handling is left to
        // AboutLogoutDialogListener.
        if (new BackupController().isRunning()) {
            helper.createConfirmDialogFromRes(this,
                    R.string.logout_dialog_title, R.string.logout_backup_running_message,
                    R.string.dialog_button_ok, R.string.dialog_button_cancel);
        } else {
            helper.createConfirmDialogFromRes(this,
                    R.string.logout_dialog_title, R.string.logout_dialog_message,
                    R.string.dialog_button_ok, R.string.dialog_button_cancel);
        }
        helper.setListener(new AboutLogoutDialogListener(this));
    }

    private void getSelfInfo() {
        // GetSelfInfoResultReceiver calls refreshUserData on result code 1. new Handler() binds to
        // the calling thread's looper, the main thread when called from onResume.
        CloudP2pServiceLauncher.getSelfInfo(
                getContext(), new GetSelfInfoResultReceiver(this, new Handler()), true);
    }

    final void hideBannerView() {
        // Null checks let this run even when the banner views were never found.
        if (mBannerView != null) {
            mBannerView.setVisibility(View.GONE);
        }
        if (mAdvertiseWarn != null) {
            mAdvertiseWarn.setVisibility(View.GONE);
        }
    }

    private void initAccountName() {
        // Priority is nickname, then cloud name, then display name, and setNickName falls back to
        // the uid when all are empty. Example: with an empty nickname and a set cloud name, the
        // cloud name is shown.
        String nickName = AccountUtils.getInstance().getNickName();
        String cloudName = AccountUtils.getInstance().getCloudName();
        String uid;
        if (!TextUtils.isEmpty(cloudName)) {
            uid = cloudName;
        } else {
            uid = AccountUtils.getInstance().getDisplayName();
        }
        if (!TextUtils.isEmpty(nickName)) {
            uid = nickName;
        }
        setNickName(uid);
    }

    private void initPresenter() {
        // Each presenter or helper gets this activity as its view; the phone-clean and
        // game-ranking checkers wrap UI helpers built on it.
        mShowOverduePresenter = new ShowOverduePresenter(this);
        mFeedBackPresenter = new FeedBackPresenter(this);
        mShowVipPresenter = new VipStatusChangeListener(this);
        mAdvertisePresenter = new AdvertisePresenter(this);
        mBackCenterPresenter = new BackCenterPresenter(this);
        mPhoneCleanPresenter = new AppSearchPresenter(new PhoneCleanUIHelper(this));
        mAppGameRankingPresenter = new AppSearchChecker(new AppGameRankingUIHelper(this));
        mCapacityBarPresenter = new CapacityBarPresenter(this);
    }

    private boolean isTheSameDay(long date1, long date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);
        calendar2.setTimeInMillis(date2);

        // Compares year, month and day in the default time zone, so two instants a minute apart
        // across local midnight count as different days.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 点击“我的钱包”后的逻辑
     */
    private void onButtonWalletEntranceClick() {
        if (new NetworkStateChecker((NetDiskApplication.getAppContext()))
                .checkNetworkWithTips()) {
            // Runs only after a successful network check, and the enter_wallet_main event is
            // logged only when the wallet start was attempted.
            BaiduWallet.getInstance().startWallet(
                    getContext());
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "enter_wallet_main");
        }
    }

    final void refreshUserData() {
        // Guards against late callbacks, such as GetSelfInfoResultReceiver's, arriving while the
        // activity is being torn down.
        if (isDestroying()) {
            return;
        }
        setAvatar(AccountUtils.getInstance().getAvatarUrl());
        initAccountName();
        // 展示　容量显示
        mCapacityBarPresenter.openStorageDetail();
    }

    private void setAvatar(String avatarUrl) {
        // The avatar cache loads the URL into mAvatar, with the given resource id as its
        // placeholder.
        AvatarCache.getInstance().displayImage(avatarUrl,
                2130837796, mAvatar);
    }

    private void setNickName(String name) {
        if (mNickname != null) {
            // An empty name from initAccountName falls back to the uid, so the label is not left
            // blank while a uid is set.
            if (TextUtils.isEmpty(name)) {
                String uid = AccountUtils.getInstance().getUid();
                mNickname.setText(uid);
            } else {
                mNickname.setText(name);
            }
        }
    }

    private void showBanner(AdvertiseImageLoader advertiseImageLoader) {
        // A null loader or an empty URL list hides the banner instead of leaving a stale image.
        if (advertiseImageLoader == null
                || advertiseImageLoader.urls == null
                || advertiseImageLoader.urls.isEmpty()) {
            hideBannerView();
            return;
        }
        // Clears any pending rotation so switching ads does not leave the previous loader's timer
        // running.
        mShowInTurnHandler.removeMessages(SHOW_SELECT_IMG);
        // 如果有多个图片并且有间隔时间
        if (advertiseImageLoader.advertise.imgTime != 0
                && advertiseImageLoader.urls.size() > 1) {
            showBannerInTurn(advertiseImageLoader, 0);
        } else {
            showBannerByPath(advertiseImageLoader, advertiseImageLoader.urls.get(0));
        }
    }

    /**
     * 显示广告图片，本地没有缓存时去加载
     *
     * @param advertiseImageLoader 广告加载管理
     * @param imgUrl               广告图片URL地址
     */
    private void showBannerByPath(AdvertiseImageLoader advertiseImageLoader, String imgUrl) {
        // Hides the banner on a null loader, empty URL or finishing activity, so no half-drawn
        // banner remains.
        if (advertiseImageLoader == null || TextUtils.isEmpty(imgUrl) || isFinishing()) {
            hideBannerView();
            return;
        }
        // Decodes the cached file for this URL on the calling thread. On a miss the presenter is
        // asked to load the image instead.
        mBannerResource = BitmapFactory.decodeFile(advertiseImageLoader.getCachePath(imgUrl));

        if (mBannerResource != null) {
            showBannerView(advertiseImageLoader);
        } else {
            mAdvertisePresenter.loadImage(advertiseImageLoader, imgUrl);
        }
    }

    /**
     * 显示不同的推送图
     */
    final void showBannerInTurn(AdvertiseImageLoader advertiseImageLoader, int position) {
        // An out-of-range position or missing URL list ends the rotation without rescheduling.
        if (advertiseImageLoader == null || advertiseImageLoader.urls == null
                || position >= advertiseImageLoader.urls.size()) {
            return;
        }
        showBannerByPath(advertiseImageLoader, advertiseImageLoader.urls.get(position));

        Message message = new Message();
        // The next index wraps to 0 after the last one: with 3 URLs, positions cycle 0, 1, 2, 0.
        // The delay converts imgTime from seconds to milliseconds.
        message.arg1 = (position + 1) >= advertiseImageLoader.urls.size() ? 0 : (position + 1);
        message.obj = advertiseImageLoader;
        message.what = SHOW_SELECT_IMG;
        mShowInTurnHandler.sendMessageDelayed(message, advertiseImageLoader.advertise.imgTime * 1000L);
    }

    private void showBannerView(final AdvertiseImageLoader adverImageLoader) {
        // Requires mBannerResource to be non-null. The view is sized to the bitmap's width and
        // height so its ratio follows the image.
        mBannerView.setVisibility(View.VISIBLE);
        mBannerView.setSize(mBannerResource.getWidth(), mBannerResource.getHeight());
        mBannerView.setImageBitmap(mBannerResource);
        mBannerView.setOnClickListener(new AboutMeAdvertiseClickListener(this, adverImageLoader));
        // The warning label is shown only for a non-empty adWarn and is not hidden here otherwise;
        // hideBannerView is what hides it.
        if (!TextUtils.isEmpty(adverImageLoader.advertise.adWarn)) {
            mAdvertiseWarn.setText(adverImageLoader.advertise.adWarn);
            mAdvertiseWarn.setVisibility(View.VISIBLE);
        }
        mAdvertisePresenter.logShowStatistics(adverImageLoader);
    }

    private void showMyVipTip() {
        // The VIP tip text comes from the server config. An empty tip removes the ribbon from the
        // My VIP entrance.
        TipConfig config = new TipConfig(ServerConfigKey.getKey(ServerConfigKey.ConfigType.VIP_TIP));
        if (TextUtils.isEmpty(config.tip)) {
            RibbonView.hide(mMyVipEntrance);
        } else {
            RibbonView.showDefaultView(mMyVipEntrance, config.tip);
        }
    }

    private void showVipEntranceTip(String content, int colorId, String urlParameter) {
        mMyVipEntrance.showStatusText(content, colorId);
        // The URL parameter is kept as the view tag for onClick to pass to the overdue page.
        mMyVipEntrance.setTag(urlParameter);
    }

    /**
     * 总容量不小于3T且剩余容量不大于3T时展示，其余不显示
     *
     * @param text text
     * @param url url
     * @param quota Quota
     */
    private void showVipQuotaOverdueTip(String text, final String url, Quota quota) {
        if(quota == null) {
            return;
        }
        // Empty text hides the overdue bubble, whatever the quota is.
        if (TextUtils.isEmpty(text)) {
            mVipQuotaOverdueToolTip.hide();
        } else if(quota.total - quota.used <= 3298534883328L && quota.total >= 3298534883328L) {
            text = text + "  ";
            String more = getString(R.string.quota_get_more);
            mVipQuotaOverdueToolTip.setOnToolTipClickListener(new VipOverdueTipClickListener(this, url)).setText(text + more);
            // Without the recycle-bin bubble this one wins over the expansion bubble. With both
            // others up, only the expansion bubble is hidden. With the recycle-bin bubble alone
            // up, the overdue info is cleared instead.
            if (!mRecycleBinToolTip.isShowing()) {
                // 只隐藏拓容提示
                mQuotaFullTooltip.hide();
                mVipQuotaOverdueToolTip.show();
            } else if (mQuotaFullTooltip.isShowing()) {
                mQuotaFullTooltip.hide();
            } else {
                // 回收站提示显示中，清除过期提示信息
                closeVipOverdueTip();
            }
            // Logged whenever the conditions matched, even when the bubble stayed hidden.
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "show_push_vip_overdue_quota");
        } else {
             mVipQuotaOverdueToolTip.hide();
        }
    }

    /**
     * 更新回收站提示点击时间
     */
    final void updateClickRecycleBinTipTime() {
        // 点击提示，则记录时间
        PersonalConfigStore manager = PersonalConfigStore.getInstance();
        // Stored as server-time milliseconds, the same clock refreshRecycleBinTip compares it
        // against.
        manager.putLong("click_recycle_bin_time", ServerTimeSync.getCurrentTime());
        manager.commit();
    }
}
