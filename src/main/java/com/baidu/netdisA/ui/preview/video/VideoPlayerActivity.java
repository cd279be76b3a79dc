/*
 * Runs the full-screen video player screen: a panel fragment does the playback, while this
 * activity owns the title bar, the right-hand action bar, brightness and volume gestures,
 * navigation bar hiding, a one-time gesture guide, advertising and DLNA callbacks.
 * startVideoPlayerActivity puts an IVideoSource in the intent. onCreate reads it and, when it is
 * also an IVideoOperation, keeps it as mOperation; the click listeners hand that to
 * VideoOperationPresenter. onCreate builds the controls before the fragment, and the fragment
 * before AdvertisePresenter. A main-looper handler runs the delayed guide and hint steps, and
 * mOperatPanelShow records whether the controls are showing.
 */
package com.baidu.netdisA.ui.preview.video;

import com.baidu.netdisA.session.AppLockManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.DeviceScreenBrightness;
import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.device.monitor.battery.PowerChangedListener;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.video.source.IVideoSource;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.VerifyCodedLockActivity;
import com.baidu.netdisA.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.advertise.loader.ContentAdvertiseLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseCloseable;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisA.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisA.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisA.ui.manager.HtmlAlertDialogManager;
import com.baidu.netdisA.ui.preview.video.helper.VideoRecordManager;
import com.baidu.netdisA.ui.preview.video.presenter.VideoOperationPresenter;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation.VideoOperationType;
import com.baidu.netdisA.ui.preview.video.view.IVideoPlayerView;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.share.FileShareController;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.VideoGestureObserve;
import com.baidu.netdisA.ui.widget.VideoGestureObserve.VideoGestureListener;
import com.baidu.netdisA.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the listener for battery level, advertising and gesture callbacks, and as the view the
 * video presenter and panel fragment call back into.
 */
public class VideoPlayerActivity extends BaseActivity implements PowerChangedListener, IAdvertiseCloseable,
        IOnAdvertiseShowListener, IVideoPlayerView, VideoGestureListener {
    static final String TAG = "VideoPlayerActivity";

    /**
     * Message codes handled by TipsHandler; the two public ones mark the guide as hidden and make
     * it clickable.
     */
    public static final int GESTURE_GUIDE_FRESH = 1092;
    public static final int GESTURE_GUIDECLICKABLE = 1093;
    private static final int VIDEO_RECORDER_HINT = 1094; // 视频上次位置浮层提醒
    /**
     * One delay serves two steps: how long the gesture guide ignores clicks and how long the
     * last-position hint stays up.
     */
    private static final long GESTURE_SHOWN_MIN_TIME = 3000L; // 播放手势提示最小显示时间
    /**
     * Set by showDialog and closed by dismissDialog; only the DLNA loading callbacks use the pair.
     */
    private Dialog mProgressDialog;

    /**
     * The system broadcasts this action once a minute; the receiver is registered in onCreate and
     * unregistered in onDestroy.
     */
    private static final String TIME_TICK_ACTION = "android.intent.action.TIME_TICK";

    private RelativeLayout mTopTitleBarLayout = null;
    /* 视频播放Fragment */
    VideoPlayerPanelFragment mPlayPanelFragment;

    private String mTitle = null;
    private TextView mVideoTitle;
    private TextView mTimeView;
    private ImageView mBatteryView;
    private TextView videoPlayerControlPrompt;
    private AdvertiseImageLoader mFloatAdvertise;
    private String mAdvertiseVersion;

    /* 当前操作面板是否显示 */
    boolean mOperatPanelShow = true;
    /**
     * Time of the last panel toggle, used by changeFullScreenMode to ignore taps within 300 ms;
     * onResume resets it.
     */
    private long mLastTouchTime = System.currentTimeMillis();
    private IVideoSource mSource;
    private FileShareController shareController = null;

    /**
     * Upper bound for the brightness value and for the volume percentage shown in the prompt.
     */
    private final int MAX_PERCENTVALUE = 100; // 最大百分比

    private ImageView mGuideScreen;
    private ImageView mGuideVoice;
    private ImageView mGuideProgress;

    private RelativeLayout mGuide;

    private LinearLayout mRightControllerFoldBarLayout;

    private LinearLayout mDownloadLayout;
    private LinearLayout mShareLayout;
    private LinearLayout mFoldDeleteLayout;
    private LinearLayout mFoldSaveLayout;
    private LinearLayout mDlnaLayout;

    private View mSavePromptView;

    TextView mTipsView;
    /**
     * Created at field initialisation, so delayed messages can be posted from onCreate onward.
     */
    private final Handler mReFreshHandler = new TipsHandler(this);

    /**
     * 显示提示浮层的handler
     */
    private static class TipsHandler extends Handler {
        /**
         * Weak so a delayed message still queued after the activity ends does not keep it
         * reachable; such messages are dropped by the null check.
         */
        private WeakReference<VideoPlayerActivity> mDownloaderActivity;

        public TipsHandler(VideoPlayerActivity activity) {
            // Bound to the main looper so every case touches views on the UI thread, whatever
            // thread built the handler.
            super(Looper.getMainLooper());
            mDownloaderActivity = new WeakReference<VideoPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mDownloaderActivity == null || mDownloaderActivity.get() == null) {
                return;
            }
            VideoPlayerActivity ac = mDownloaderActivity.get();

            switch (msg.what) {
                case GESTURE_GUIDE_FRESH:
                    // The guide has been shown: stored, so later openings skip it.
                    ConfigStore.getInstance().putBoolean("config_gesture_guide_show", true);
                    ConfigStore.getInstance().commit();
                    ac.freshGestureGuide();
                    break;
                // Arrives GESTURE_SHOWN_MIN_TIME after showGestureGuide, so the guide can be
                // dismissed only after three seconds.
                case GESTURE_GUIDECLICKABLE: {
                    ac.gestureGuideClickable(true);
                    break;
                }
                case VIDEO_RECORDER_HINT:
                    ac.mPlayPanelFragment.hideLastPostionRecorderHint();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stays null when the source is not an IVideoOperation; the listeners pass it on as is.
     */
    IVideoOperation mOperation;
    VideoOperationPresenter mVideoOperationPresenter;

    /**
     * True once the guide has been dismissed, because the GESTURE_GUIDE_FRESH case stores true
     * under this key.
     */
    private boolean getGestureGuide() {
        return ConfigStore.getInstance().getBoolean("config_gesture_guide_show");
    }

    private IAdvertiseShowManageable mAdvertiseManager;

    private AdvertisePresenter mAdvertisePresenter;

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is set explicitly by setContentView in onCreate.
        return 0;
    }

    @Override
    protected void initView() {
        // The presenter receives this activity as its view and later calls back through the
        // IVideoPlayerView methods below.
        mVideoOperationPresenter = new VideoOperationPresenter(this);
    }

    @Override
    public void initControlOperation(VideoOperationType[] operations, IVideoOperation operationInterface) {
        // With no operations the action bar flag is cleared, so showFullScreenMode never brings
        // the right bar back.
        if (operations == null || operations.length < 1) {
            isShowActionBar = false;

            mRightControllerFoldBarLayout.setVisibility(View.GONE);
            return;
        }
        // Each listed operation makes its button visible and attaches its listener; a repeated
        // entry only replaces the listener.
        for (int i = 0; i < operations.length; i++) {
            switch (operations[i]) {
                case SHARE:
                    // The path comes from mOperation, the field set in onCreate, not from the
                    // operationInterface argument.
                    String videoServerPath = mOperation.getVideoServerPath();
                    // A true result is treated as the file lying in the safe box, and the share
                    // button is then hidden.
                    boolean isInSafebox = new SafeBoxPresenter(getContext()).verifyPassword(videoServerPath);
                    mShareLayout.setVisibility(isInSafebox ? View.GONE : View.VISIBLE);
                    mShareLayout.setOnClickListener(new ShareClickListener());
                    break;
                case DELETE:
                    mFoldDeleteLayout.setVisibility(View.VISIBLE);
                    mFoldDeleteLayout.setOnClickListener(new DeleteClickListener());
                    break;
                case DOWNLOAD:
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    mDownloadLayout.setOnClickListener(new QualityClickListener());
                    break;
                case SAVE:
                    mFoldSaveLayout.setVisibility(View.VISIBLE);
                    mFoldSaveLayout.setOnClickListener(new SaveClickListener());
                    break;
                case DLNA:
                    mDlnaLayout.setVisibility(View.VISIBLE);
                    // The package's DlnaClickListener also logs the click; the inner one of the same name does not.
                    mDlnaLayout.setOnClickListener(new com.baidu.netdisA.ui.preview.video.DlnaClickListener(this));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Falls back to 100 when nothing is stored, though onCreate applies a stored value only when
     * the key exists.
     */
    private int getScreenBritness() {
        return ConfigStore.getInstance().getInt("KEY_SCREEN_BRITNESS", 100);
    }

    /**
     * Writes the value and commits at once, so the last gesture brightness is restored when the
     * player opens next.
     */
    private void saveScreenBritness(final int screenBritness) {
        ConfigStore.getInstance().putInt("KEY_SCREEN_BRITNESS", screenBritness);
        ConfigStore.getInstance().commit();
    }

    /**
     * Shows the current time as 24-hour HH:mm in the default locale; called from onResume.
     */
    final void setTitleBarTimeView() {
        if (mTimeView != null) {
            java.util.Date date = new java.util.Date();
            String str = "HH:mm";
            SimpleDateFormat dateFormat = new SimpleDateFormat(str);
            String dateString = dateFormat.format(date);
            mTimeView.setText(dateString);
        }
    }

    @Override
    public void onPowerLevelChanged(int powerLevel) {
        if (mBatteryView != null) {
            switch (powerLevel) {
                case 1:
                    mBatteryView.setBackgroundResource(R.drawable.icon_battery_enough);
                    break;

                case 2:
                    mBatteryView.setBackgroundResource(R.drawable.icon_battery_full);
                    break;

                case 3:
                    mBatteryView.setBackgroundResource(R.drawable.icon_battery_half);
                    break;

                case 4:
                    mBatteryView.setBackgroundResource(R.drawable.icon_battery_low);
                    break;

                default:
                    break;
            }
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the right bar
     * and save prompt start hidden.
     */
    private void initControls() {
        mRightControllerFoldBarLayout = (LinearLayout) findViewById(R.id.controller_buttonbar);
        mRightControllerFoldBarLayout.setVisibility(View.GONE);
        mShareLayout = (LinearLayout) findViewById(R.id.share_fold_layout);
        mFoldDeleteLayout = (LinearLayout) findViewById(R.id.delete_fold_layout);
        mFoldSaveLayout = (LinearLayout) findViewById(R.id.save_fold_layout);
        mDownloadLayout = (LinearLayout) findViewById(R.id.download_fold_layout);
        mDlnaLayout = (LinearLayout) findViewById(R.id.dlna_fold_layout);
        mSavePromptView = findViewById(R.id.save_to_netdisc_prompt_layout);
        mSavePromptView.setVisibility(View.GONE);

        mTipsView = (TextView) findViewById(R.id.tv_tips);

        findViewById(R.id.title).setOnClickListener(new TitleBackClickListener());

        mVideoTitle = (TextView) findViewById(R.id.video_title_name);
        mTopTitleBarLayout = (RelativeLayout) findViewById(R.id.video_title_bar);
        mTimeView = (TextView) findViewById(R.id.activity_time);
        mBatteryView = (ImageView) findViewById(R.id.activity_battery);

        videoPlayerControlPrompt = (TextView) findViewById(R.id.video_player_control_prompt);
        // The start prompt shows until onResume hides the tips view, which happens only when the
        // app is not locked.
        String str = this.getResources().getString(R.string.start_play_prompt);
        mTipsView.setText(str);

        // The popup background is shown by onPopupShow and hidden again by its click listener.
        mPopupBg = findViewById(R.id.popup_bg);
        mPopupBg.setOnClickListener(new PopupBgClickListener());
    }

    View mPopupBg;

    /**
     * A tap outside an open popup restores the control panel if it was hidden, closes the popup
     * and hides this background.
     */
    class PopupBgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 如果全屏就显示回来
            if (!mOperatPanelShow) {
                showFullScreenMode(!mOperatPanelShow);
            }
            mPlayPanelFragment.hideVisiblePopWindow();
            mPopupBg.setVisibility(View.GONE);
        }

    }

    final HideNavigationHandler mHideNBHandler = new HideNavigationHandler(this);

    private final int HIDE_NAVIGATION_BAR_SLEEP = 200;
    private final int HIDE_NAVIGATION_BAR_TIME = 5;

    /**
     * Maps the SDK level to a hiding strategy: API 14 to 18 gives NORMAL_HIDE, 19 and above
     * IMMERSIVE_HIDE, anything lower UN_HIDE; for example API 16 gives NORMAL_HIDE.
     */
    private HideNavigationBarType checkHideNavigationType() {
        HideNavigationBarType t;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            t = HideNavigationBarType.NORMAL_HIDE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            t = HideNavigationBarType.IMMERSIVE_HIDE;
        } else {
            t = HideNavigationBarType.UN_HIDE;
        }
        return t;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initNavigationBar() {
        StringBuilder sb = new StringBuilder();
        sb.append("DBG  Build.VERSION.SDK_INT  : ");
        sb.append(Build.VERSION.SDK_INT);
        switch (checkHideNavigationType()) {
            case NORMAL_HIDE:
                // In the normal case only a visibility listener is installed; hiding itself is
                // started from hideNavigationBar.
                final View rootview = this.getWindow().getDecorView();
                if (rootview != null) {
                    rootview.setOnSystemUiVisibilityChangeListener(new VideoUiVisibilityListener(this));
                }
                break;
            case IMMERSIVE_HIDE:
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    // These local values equal the View constants of the same names, so the flags
                    // also compile against older SDK levels.
                    final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 0x00000002;
                    final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;
                    final int flags = SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    // Sticky immersive mode lets a swipe reveal the bar for a moment and hides it
                    // again; onResume and onWindowFocusChanged reapply the flags.
                    decorView.setSystemUiVisibility(flags);
                }
                break;

            default:
                break;
        }
    }

    /**
     * False by default; set through showActionBar and cleared when no operations are offered.
     */
    private boolean isShowActionBar;

    private boolean isShowActionBar() {
        return isShowActionBar;
    }

    public void showActionBar(boolean show) {
        isShowActionBar = show;
    }

    /**
     * The right bar shows only when the voice bar and quality box are both closed and actions are
     * enabled.
     */
    private boolean isShowRightControllerBar() {
        return !mPlayPanelFragment.isVoiceSeekBarVisible() && !mPlayPanelFragment.isQualityBoxVisible()
                && isShowActionBar();
    }

    /**
     * The parameter shadows the field. Showing always applies; hiding is skipped while the share
     * dialog is open, leaving the field and views as they were.
     */
    final void showFullScreenMode(boolean mOperatPanelShow) {

        if (mOperatPanelShow) { // 如果不是隐藏
            this.mOperatPanelShow = mOperatPanelShow; // 显示状态
            mPlayPanelFragment.fullScreenMode(mOperatPanelShow);
            mTopTitleBarLayout.setVisibility(View.VISIBLE);
            mVideoTitle.requestFocus();
            if (isShowRightControllerBar()) {
                mRightControllerFoldBarLayout.setVisibility(View.VISIBLE);
            }
        } else if ((shareController == null) || (!shareController.isShareDialogShowing())) {
            // 如果 不显示 如果 不是共享打开
            this.mOperatPanelShow = mOperatPanelShow;
            mPlayPanelFragment.fullScreenMode(mOperatPanelShow);
            mRightControllerFoldBarLayout.setVisibility(View.GONE);
            mTopTitleBarLayout.setVisibility(View.GONE);
            // The navigation bar stays visible while the subtitle layout is open.
            if (!mPlayPanelFragment.isShowSubtitleViewLayout()) {
                hideNavigationBar();
            }
        }
    }

    /**
     * Read here only by hideNavigationBar, where CHANGING stops a second hide thread from
     * starting.
     */
    NavigationBarStatus mNavigationBarState = NavigationBarStatus.NAVIGATION_BAR_SHOW;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hideNavigationBar() {
        // VERSION_CODES.ICE_CREAM_SANDWICH 之前无虚拟导航按钮
        switch (checkHideNavigationType()) {
            case NORMAL_HIDE: {
                // The framework bool config_showNavigationBar tells whether the device draws an
                // on-screen bar; when it is missing the id is 0 and nothing is hidden.
                int id = 0;
                boolean hasMenuKey = false;
                Resources res = getResources();
                id = res.getIdentifier("config_showNavigationBar", "bool", "android");
                if (id > 0) {
                    hasMenuKey = res.getBoolean(id);
                }
                // Hiding runs on a new thread through NavigationBarHideRunnable, and only when no
                // change is already under way.
                if (hasMenuKey && mNavigationBarState != NavigationBarStatus.NAVIGATION_BAR_CHANGING) {
                    new Thread(new NavigationBarHideRunnable(this)).start();
                }
            }
            // NORMAL_HIDE falls through to here; in immersive mode the sticky flags set in
            // initNavigationBar already keep the bar hidden.
            case IMMERSIVE_HIDE:
                break;
            case UN_HIDE:
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain reapplies the immersive flags, since a dialog or another window can
        // clear them.
        if (hasFocus && checkHideNavigationType() == HideNavigationBarType.IMMERSIVE_HIDE) {
            initNavigationBar();
        }
    }

    private void initFragment() {
        // The fragment goes into video_bottom_control with a tag; the reference is usable at once,
        // though the commit runs later and tolerates a saved state.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mPlayPanelFragment = new VideoPlayerPanelFragment();
        transaction.add(R.id.video_bottom_control, mPlayPanelFragment, "VideoPlayerPanelView");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加手势
     */
    private void initGesture() {
        // Touches on the background layout feed VideoGestureObserve, which calls back into the
        // onScroll, onFling and tap methods below.
        final ViewGroup videoBGLayout = (ViewGroup) findViewById(R.id.bg);
        if (videoBGLayout != null) {
            videoBGLayout.setOnTouchListener(new VideoGestureObserve(this, this));
            videoBGLayout.setLongClickable(true);
        }
    }

    /**
     * Hides the right bar while the quality box is open and shows it again when the box closes.
     */
    @Override
    public void onQualityBoxClick(boolean isShow) {
        if (isShow) {
            mRightControllerFoldBarLayout.setVisibility(View.GONE);
        } else {
            mRightControllerFoldBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVideoTitle(String mTitle) {
        setVideoTitle(mTitle);
    }

    /**
     * Hides the right bar while the voice bar is open and shows it again when the bar closes.
     */
    @Override
    public void onVoiceSeekBarClick(boolean isShow) {
        if (isShow) {
            mRightControllerFoldBarLayout.setVisibility(View.GONE);
        } else {
            mRightControllerFoldBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Strips text from the last dot: "clip.final.mp4" shows as "clip.final", a name with no dot
     * shows whole; the presenter always gets the full name, and a null title is ignored.
     */
    private void setVideoTitle(String mTitle) {
        if (mTitle != null) {
            if (mVideoTitle != null) {
                int i = mTitle.lastIndexOf('.');
                if (i != -1) {
                    mVideoTitle.setText(mTitle.substring(0, i));
                } else {
                    mVideoTitle.setText(mTitle);
                }
            }
            mVideoOperationPresenter.setVideoName(mTitle);
        }
    }

    /**
     * Paired with unregisterReceiver in onDestroy, so the receiver lives for the whole life of the
     * activity.
     */
    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(TIME_TICK_ACTION);
        registerReceiver(timeTickReceiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(timeTickReceiver);
    }

    private final BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

    /**
     * 开始播放Activity入口方法
     */
    public static void startVideoPlayerActivity(Context context, IVideoSource source) {
        closeTopActivities(VideoPlayerActivity.class.getName());
        // The source travels as a Parcelable extra under the same key that onCreate reads.
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("com.baidu.netdisA.videoplayer.VIDEO_PLAYER_VIDEO_SOURE", source).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search key from opening search over the player.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before setContentView; onDestroy is the matching unregister.
        registerReceiver();

        setContentView(R.layout.video_playe_view_layout);
        // A stored gesture brightness is applied on opening; without one the system brightness is
        // left alone.
        if (ConfigStore.getInstance().hasKey("KEY_SCREEN_BRITNESS")) {
            DeviceScreenBrightness.setBrightness(getScreenBritness(), this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            mSource = (IVideoSource) intent.getParcelableExtra("com.baidu.netdisA.videoplayer.VIDEO_PLAYER_VIDEO_SOURE");

            if (mSource instanceof IVideoOperation) {
                synchronized (VideoPlayerActivity.class) {
                    mOperation = (IVideoOperation) mSource;
                }
            }
        }

        // Order matters: controls need the content view, and the advertise presenter below needs
        // the fragment reference from initFragment.
        initControls(); // 初始化控制器控件
        initFragment(); // VideoPlayer主界面
        initNavigationBar();
        initGesture();
        showGestureGuide();
        // The advertise manager comes from the base activity's service lookup; onPause and
        // onResume remove and add this activity as its listener.
        mAdvertiseManager = (IAdvertiseShowManageable)getService("advertise_show_service");
        mAdvertisePresenter = new AdvertisePresenter(mPlayPanelFragment, mAdvertiseManager);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_play_page_create");
    }

    @Override
    public void onControlViewStateChanged(boolean isShowing) {
        showFullScreenMode(isShowing);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the battery and advertise registrations made in onResume, so no callbacks reach a
        // paused screen.
        BatteryMonitor.unregisterListener(this);
        StatService.onPause(this);
        mAdvertiseManager.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the receiver registration in onCreate.
        unregisterReceiver();
        // When the app was launched from a web page, the flag is cleared and the whole application
        // closes with the player.
        if (VerifyCodedLockActivity.isStartAppFromWapPage()) {
            VerifyCodedLockActivity.setStartAppFromWapPage(false);
            closeApplication();
        }
        VideoRecordManager.getInstance().shutdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Resetting the timestamp means a tap within 300 ms of resuming does not toggle the panel.
        mLastTouchTime = System.currentTimeMillis();
        super.onResume();
        initNavigationBar();
        BatteryMonitor.registerListener(this);
        StatService.onResume(this);

        if (null != mPlayPanelFragment) {
            // The player is set up again on each resume once the fragment exists.
            mPlayPanelFragment.initPlayer();
        }
        // While the app lock is active, the battery icon, clock, tips and advertising are left
        // untouched.
        if (!AppLockManager.instance.isLocked()) {

            onPowerLevelChanged(BatteryMonitor.getPowerLevel());
            setTitleBarTimeView();
            mTipsView.setVisibility(View.GONE);
            // Uses the advertisement and tab version kept by onShow; both are null if none was
            // shown or it was hidden since.
            mAdvertisePresenter.checkTabVersion(mFloatAdvertise, mAdvertiseVersion);
            mAdvertiseManager.addListener(this);
        }
    }

    @Override
    public void onPauseWithUnLogin() {

    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the default back handling is caught and dropped so it
            // does not propagate.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Keeps the fragment's voice bar in step with volume keys; the key still goes to
                // super, so the system volume changes as usual.
                mPlayPanelFragment.refreshVoiceSeekBarProgressByVolume();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Steps by 5 within 0 to 100, starting from the stored value if any, else the device value:
     * stored 98 up gives 103, clamped to 100; stored 3 down gives -2, clamped to 0.
     */
    private void brightenScreen(boolean isClockwise) {
        int mBritness = 0;
        final int countValue = 5;
        mBritness = DeviceScreenBrightness.getBrightness(this);

        // 如果有存储的屏幕亮度 则用存储的 屏幕亮度
        if (ConfigStore.getInstance().hasKey("KEY_SCREEN_BRITNESS")) {
            mBritness = getScreenBritness();
        }

        if (isClockwise) {
            mBritness += countValue;
            mBritness = (mBritness <= MAX_PERCENTVALUE) ? mBritness : MAX_PERCENTVALUE;
        } else {
            mBritness -= countValue;
            mBritness = (mBritness >= 0) ? mBritness : 0;
        }

        DeviceScreenBrightness.setBrightness(mBritness, this);
        // The new value is stored and also shown as a percentage prompt.
        saveScreenBritness(mBritness);
        showVideoPlayerBrightnessControlPrompt(mBritness);
    }

    /**
     * Steps the music stream by one index within 0 and the stream maximum; flag 0 sets it without
     * showing the system volume UI.
     */
    private void increaseVolume(boolean isClockwise) {
        final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 增加和减少
        if (isClockwise) {
            ++currentVolume;
            if (currentVolume > audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                currentVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
        } else {
            --currentVolume;
            if (currentVolume < 0) {
                currentVolume = 0;
            }
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        // The prompt turns the index into a percentage, and the fragment's voice bar is refreshed
        // to match.
        showVideoPlayerVoiceControlPrompt(currentVolume);
        mPlayPanelFragment.refreshVoiceSeekBarProgressByVolume();
    }

    @Override
    public void onPopupShow() {
        mPopupBg.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Downward scroll on the left dims, upward brightens; on the right the same directions lower
     * and raise the volume.
     */
    @Override
    public void onScrollMoveToDownLeftScreen() {
        brightenScreen(false);
    }

    @Override
    public void onScrollMoveToDownRightScreen() {
        increaseVolume(false);
    }

    @Override
    public void onScrollMoveToUpLeftScreen() {
        brightenScreen(true);
    }

    @Override
    public void onScrollMoveToUpRightScreen() {
        increaseVolume(true);
    }

    /**
     * A left scroll passes false and a right scroll passes true as the first argument to
     * speedVideoTime.
     */
    @Override
    public void onScrollMoveToLeft() {
        mPlayPanelFragment.speedVideoTime(false, true);

    }

    @Override
    public void onScrollMoveToRight() {
        mPlayPanelFragment.speedVideoTime(true, true);
    }

    @Override
    public void onSingleTapConfirmed() {
        changeFullScreenMode();
    }

    @Override
    public void onGestureBegin() {

        // Before any gesture the subtitle layout is closed and the fragment starts seeking.
        mPlayPanelFragment.hideSubtitleViewLayout();

        mPlayPanelFragment.beginSeekVideo();
    }

    @Override
    public void onGestureComplete() {
        // When the gesture ends, the brightness or volume prompt and the current-time overlay are
        // hidden.
        showVideoPlayerControlPrompt(false);

        mPlayPanelFragment.showVideoCurrentTime(false);
    }

    @Override
    public void onFlingToRight() {
        // Flings seek at once, while a horizontal scroll seeks only when it completes.
        mPlayPanelFragment.seekVideoWhenFling(true);
    }

    @Override
    public void onFlingToLeft() {
        mPlayPanelFragment.seekVideoWhenFling(false);
    }

    @Override
    public void onHorizontalScrollComplete() {
        mPlayPanelFragment.seekVideoWhenScroll();
    }

    /**
     * 满屏与非满屏转换
     */
    private void changeFullScreenMode() {

        // Debounces taps at 300 ms: after a toggle at t=1000, a tap at 1200 is ignored and one at
        // 1400 toggles.
        if ((System.currentTimeMillis() - mLastTouchTime) > 300) {
            mOperatPanelShow = !mOperatPanelShow;
            showFullScreenMode(mOperatPanelShow);
            mLastTouchTime = System.currentTimeMillis();
        }
    }

    private void showVideoPlayerBrightnessControlPrompt(final int britnessValue) {
        // Puts the 0 to 100 brightness value into the prompt string resource.
        final String str = String.format(this.getString(R.string.allbe_control_screen_brighness_prompt), britnessValue);
        videoPlayerControlPrompt.setText(str);
        showVideoPlayerControlPrompt(true);
    }

    private void showVideoPlayerControlPrompt(boolean isShow) {
        if (isShow) {
            videoPlayerControlPrompt.setVisibility(View.VISIBLE);
        } else {
            videoPlayerControlPrompt.setVisibility(View.GONE);
        }
    }

    private void showVideoPlayerVoiceControlPrompt(final int voiceValue) {

        final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Integer percentage of the stream maximum: with a maximum of 15, index 7 gives 700 / 15 =
        // 46.
        int currentVideoVolume =
                (voiceValue * MAX_PERCENTVALUE) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currentVideoVolume > MAX_PERCENTVALUE) {
            currentVideoVolume = MAX_PERCENTVALUE;
        } else if (currentVideoVolume < 0) {
            currentVideoVolume = 0;
        }

        final String str = String.format(this.getString(R.string.allbe_control_screen_voice_prompt), currentVideoVolume);
        videoPlayerControlPrompt.setText(str);
        showVideoPlayerControlPrompt(true);
    }

    private void showDialog(final String message) {
        // No dialog is shown once the activity is finishing; the dialog is kept so dismissDialog
        // can close it.
        if (!isFinishing()) {
            mProgressDialog = LoadingDialog.show(this, message);
        }
    }

    private class DlnaClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Passes mOperation straight to the presenter.
            mVideoOperationPresenter.startDlna(mOperation);
        }

    }

    @Override
    public void showDlnaOperationPrompt() {
        // Stops early while the activity is going away, so no dialog is attached to a dying
        // window.
        if (isDestroying() || isFinishing()) {
            return;
        }

        HtmlAlertDialogManager alertDialogManager = new HtmlAlertDialogManager();
        String title = getString(R.string.dlna_tips);
        // The message resource is percent-decoded with Uri.decode before it is shown as HTML.
        String message = Uri.decode(getString(R.string.dlna_tips_message));
        alertDialogManager.showHtmlDialog(this.getActivity(), title, message, getString(android.R.string.ok), null, false);
    }

    @Override
    public void dlnaRenderlistEnable() {
        // Stops local playback through the fragment.
        mPlayPanelFragment.stopPlayForDlna();
    }

    @Override
    public void showDlnaEnableLoading() {
        showDialog(this.getResources().getString(R.string.video_play_dlna_device_enable));
    }

    @Override
    public void dismissDlnaEnableLoading() {
        dismissDialog();
    }

    private class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            mVideoOperationPresenter.share(VideoPlayerActivity.this, mOperation);
        }

    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mVideoOperationPresenter.save(VideoPlayerActivity.this, mOperation);
        }
    }

    private class QualityClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The download uses the quality currently chosen in the fragment.
            mVideoOperationPresenter.download(VideoPlayerActivity.this, mOperation,
                    mPlayPanelFragment.getCurrentQuality());
        }

    }

    private class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The first delete request passes true; a later OK result for request 351 repeats it
            // with false.
            mVideoOperationPresenter.delete(VideoPlayerActivity.this, mOperation, true);
        }

    }

    private class TitleBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            titleBack();
        }

    }

    final void titleBack() {
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 351 with RESULT_OK leads to the second delete call.
        if (requestCode == 351 && resultCode == Activity.RESULT_OK) {
            mVideoOperationPresenter.delete(this, mOperation, false);
        }
    }

    @Override
    public void onVideoDelete(boolean isSuccess) {
        // Success closes the player unless it is already finishing; failure shows a toast and
        // keeps playing.
        if (isSuccess) {
            if (!isFinishing()) {
                finish();
            }
        } else {
            ToastHelper.showToast(R.string.file_delete_failed);
        }
    }

    private void showGestureGuide() {
        // The guide shows while the stored flag is false; hiding it (GESTURE_GUIDE_FRESH) sets the flag.
        if (!getGestureGuide()) { // 如果显示手势引导
            // 初始化手势引导
            mGuide = (RelativeLayout) findViewById(R.id.gesture_guide);
            // The guide covers the screen until a click after the clickable delay runs
            // GESTURE_GUIDE_FRESH.
            mGuide.setVisibility(View.VISIBLE); // 显示
            // The layout's onClick made it clickable; it becomes so only at GESTURE_GUIDECLICKABLE.
            mGuide.setClickable(false);
            mGuideScreen = (ImageView) findViewById(R.id.guide_screen);
            mGuideProgress = (ImageView) findViewById(R.id.guide_progress);
            mGuideVoice = (ImageView) findViewById(R.id.guide_voice);
            // 设置动画
            mGuideScreen.setBackgroundResource(R.drawable.gesture_screen);
            mGuideProgress.setBackgroundResource(R.drawable.gesture_progress);
            mGuideVoice.setBackgroundResource(R.drawable.gesture_voice);
            // After GESTURE_SHOWN_MIN_TIME the handler makes the guide clickable, so it cannot be
            // dismissed by accident in its first three seconds.
            mReFreshHandler.sendMessageDelayed(mReFreshHandler.obtainMessage(GESTURE_GUIDECLICKABLE),
                    GESTURE_SHOWN_MIN_TIME);
        }
    }

    /**
     * Besides hiding the guide, clearing the backgrounds means the three views no longer hold the
     * animation drawables.
     */
    public void freshGestureGuide() {
        mGuide.setVisibility(View.GONE);
        mGuideScreen.setBackgroundResource(0);
        mGuideProgress.setBackgroundResource(0);
        mGuideVoice.setBackgroundResource(0);
    }

    public void onClickGestureGuide(View view) {
        new StringBuilder().append("onClickGestureGuide::").append(view);
        // Hiding goes through the handler so the shown flag is stored in the same step.
        mReFreshHandler.sendMessage(mReFreshHandler.obtainMessage(GESTURE_GUIDE_FRESH));
    }

    public void gestureGuideClickable(boolean isClickable) {
        mGuide.setClickable(isClickable);
    }

    @Override
    public IAdvertiseShowManageable getAdvertiseShowManager() {
        return mAdvertiseManager;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onShow(IAdvertiseShowable advertise) {
        // Only a ContentAdvertiseLoader is accepted; its tab version, default "0", is kept for the
        // check in onResume.
        if (null != advertise && advertise instanceof ContentAdvertiseLoader) {
            mFloatAdvertise = (ContentAdvertiseLoader) advertise;
            mAdvertiseVersion = ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION", "0");
            mAdvertisePresenter.showAdvertise(mFloatAdvertise);
        }
    }

    @Override
    public void onHide(String advertiseSource) {
        // A null source or "android-videoicon", in any letter case, hides the advertisement; other
        // sources are ignored.
        if (null == advertiseSource || "android-videoicon".equalsIgnoreCase(advertiseSource)) {
            mAdvertisePresenter.hideAdvertise();
            mFloatAdvertise = null;
            mAdvertiseVersion = null;
        }
    }

    @Override
    public void showLastPostionRecorderHint() {
        // Routed through the main-thread handler, whose case for this code calls
        // hideLastPostionRecorderHint after GESTURE_SHOWN_MIN_TIME.
        mReFreshHandler.removeMessages(VIDEO_RECORDER_HINT);
        mReFreshHandler.sendMessageDelayed(mReFreshHandler.obtainMessage(VIDEO_RECORDER_HINT),
                GESTURE_SHOWN_MIN_TIME);
    }

    enum HideNavigationBarType {
        /**
         * Build.VERSION.SDK_INT < ICE_CREAM_SANDWICH
         */
        UN_HIDE, // Build.VERSION.SDK_INT < ICE_CREAM_SANDWICH
        /**
         * Build.VERSION.SDK_INT >= ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT
         * < KITKAT
         */
        NORMAL_HIDE, // Build.VERSION.SDK_INT >= ICE_CREAM_SANDWICH &&
                     // Build.VERSION.SDK_INT < KITKAT
        /**
         * Build.VERSION.SDK_INT >= KITKAT
         */
        IMMERSIVE_HIDE // Build.VERSION.SDK_INT >= KITKAT
    }

    /**
     * CHANGING is the state hideNavigationBar checks before starting another hide thread.
     */
    enum NavigationBarStatus {
        NAVIGATION_BAR_SHOW, NAVIGATION_BAR_HIDE, NAVIGATION_BAR_CHANGING
    }
}
