/*
 * Drives a screen that searches for a computer over the near-field link, connects to it and hands
 * off to file sharing. It does this by swapping one of four lazily inflated pages (init,
 * searching, no result, connect) into a single container. mCurrentViewType records the page on
 * show, so each load method rebuilds only when the page actually changes. A DataLineStateReceiver
 * built with this activity is registered from loadInitView for the mapped scan, group-create,
 * connect-failed, disconnect and device-leave actions. It is removed before the share-file screen
 * opens and again on destroy. The shared P2PShareManager runs discovery while a CountdownTimer
 * ticks every 100 ms, and the scan, connect and share steps log elapsed-time buckets to
 * statistics.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.NearFieldManager;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.P2PShareManager;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.ui.P2PShareBaseActivity;
import com.baidu.netdisA.p2pshare.ui.P2PShareTransferListActivity;
import com.baidu.netdisA.p2pshare.ui.WaveWidget;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.transmitter.util.CountdownTimer;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据线搜索电脑与连接页面
 */
public class P2PShareDataLineDetectionActivity extends P2PShareBaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener {

    /**
     * ViewType
     */
    enum ViewType {
        /**
         * VIEW_NONE is only the starting value, so the first loadInitView call never matches the
         * current type and always builds the init page.
         */
        VIEW_NONE, VIEW_INIT, VIEW_DETECTION_TRYING, VIEW_DETECTION_NORESULT, VIEW_CONNECT;
    }

    private final static String TAG = "P2PShareDataLineDetectionActivity";

    /**
     * 传文件结果
     */
    private static final int SHARE_FILE_RESULT_CODE = 1;

    /**
     * 传送文件连接失败，对端内部错误
     */
    private static final int POINT2POINT_PEER_INTERNAL_ERROR = 1;

    /**
     * 传送文件连接失败，多设备占线状态
     */
    private static final int POINT2POINT_PEER_BUSY_ERROR = 2;

    /**
     * 传送文件连接失败，两台用户不一致
     */
    private static final int POINT2POINT_PEER_REFUSE_ERROR = 3;

    /**
     * The scan window in milliseconds: 15000 / EVERY_DETECTION_TIME gives a progress max of 150
     * steps.
     */
    private static final int SCAN_OVER_TIME = 15 * 1000;

    /**
     * The CountdownTimer period in milliseconds, and also the divisor that turns SCAN_OVER_TIME
     * into the progress bar's max.
     */
    private static final int EVERY_DETECTION_TIME = 100;

    private RelativeLayout mConnectBall;

    private TextView mConnectStateName;

    /**
     * Set whenever discovery starts (in startDetectionPc and on retry in onClick), and read once
     * when the first scan result arrives to log detection time.
     */
    private long mStartScanTime;

    /**
     * Stamped just before connectTo in loadConnectView and read in startShareFile to bucket the
     * connect time.
     */
    private long mStartConnectTime;

    /**
     * Each page view is inflated on first use and kept; re-entering a page reuses the same View
     * but re-runs its listener and child setup.
     */
    private View mViewInit = null;

    private View mViewDetectionTrying = null;

    private View mViewDetectionNoResult = null;

    private View mViewConnect = null;

    private LinearLayout mMainDataLineContainer;

    private LayoutInflater mInflater;
    
    /**
     * Obtained in initView and released through P2PShareManager.release in onDestroy; every
     * discovery, connect and disconnect call goes through it.
     */
    P2PShareManager mPCDatalineManager;

    /**
     * Created on the first entry to the searching page and cleared on every later entry, so
     * results from an earlier search never carry over.
     */
    P2PShareDatalineScanAdapter mP2PShareDatalineScanAdapter;

    /**
     * 当前的ViewType
     */
    ViewType mCurrentViewType = ViewType.VIEW_NONE;

    /**
     * 顶部标签View
     */
    private ImageView mConnectStatesIcon;

    /**
     * 顶部标签View
     */
    private TextView mConnectStates;

    private WaveWidget mWaitConnectBg;

    private RelativeLayout mListViewLayout;

    /**
     * 底部提示View
     */
    private TextView mQuitText;

    /**
     * 进度View
     */
    RoundProgressBar mRoundProgress;

    /**
     * Rebuilt on each progress round by handlerOverTimeProgress, and cancelled by
     * cancelDetectionResouce.
     */
    CountdownTimer detectionOverTimer = null;

    /**
     * Created in onCreate before super.onCreate runs.
     */
    ScanOverTimeHandler mHandler;

    /**
     * The progress step count, reset to 0 by handlerOverTimeProgress and cancelDetectionResouce;
     * updateScanOverTimeUI pushes it back into the bar.
     */
    int mDetectionProgress = 0;

    /**
     * When true, the searching page's back_button restarts the scan in place instead of leaving;
     * this class itself only ever clears it.
     */
    boolean mScanOverTime = false;

    /**
     * The peer last passed to connectTo; in startShareFile an empty ipList is counted as a Wi-Fi
     * connection and a non-empty one as push.
     */
    private NearFieldScanResult mConnectResult = null;

    /**
     * False until the current scan delivers its first non-empty result, so detection time is
     * logged at most once per scan.
     */
    private boolean isFirstScanResult = false;

    /**
     * Keeps repeated loadInitView calls from registering the receiver twice;
     * removeResultBroadcastReceiver clears it so the next init page can register again.
     */
    private boolean mIsRegister = false;

    private BroadcastReceiver mResultReceiver = new DataLineStateReceiver(this);

    private void addResultBroadcastReceiver() {
        if (!mIsRegister) {
            IntentFilter intentFilter = new IntentFilter();
            // getCurrentType() is dereferenced for every action below, so a missing module type
            // defaults to PC here first.
            if (NearFieldManager.getCurrentType() == null) {
                NearFieldManager.setCurrentType(NearFieldModuleType.PC);
            }
            // Each generic action name is mapped through the current module type's state handler,
            // so the filter listens for that module's own variant of the action.
            intentFilter.addAction(NearFieldManager.getCurrentType().getStateHandler()
                    .mapAction("com.baidu.netdisA.nearfield.discovery.SCAN_GET"));
            intentFilter.addAction(NearFieldManager.getCurrentType().getStateHandler()
                    .mapAction("com.baidu.netdisA.nearfield.state.GROUP_CREATE"));
            intentFilter.addAction(NearFieldManager.getCurrentType().getStateHandler()
                    .mapAction("com.baidu.netdisA.nearfield.connect.CONNECT_FAILED"));
            intentFilter.addAction(NearFieldManager.getCurrentType().getStateHandler()
                    .mapAction("com.baidu.netdisA.nearfield.connect.DISCONNECT"));
            intentFilter.addAction(NearFieldManager.getCurrentType().getStateHandler()
                    .mapAction("com.baidu.netdisA.nearfield.state.DEVICE_LEAVE"));
            // Registering with LocalBroadcastManager means only broadcasts sent inside this
            // process reach the receiver.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mResultReceiver, intentFilter);
            mIsRegister = true;
        }
    }

    /**
     * 退出时取消dataline连接占用资源
     */
    final void cancelDetectionResouce() {
        new StringBuilder("cancelDetectionResouce mCurrentViewType=").append(mCurrentViewType);
        // The wave widget and timer exist only once the searching page has been loaded, so the
        // null checks let this run from any page, for example from onDestroy straight after the
        // init page.
        if (mWaitConnectBg != null) {
            mWaitConnectBg.stopWave();
        }
        if (detectionOverTimer != null) {
            detectionOverTimer.cancel();
        }
        mDetectionProgress = 0;
        // Discovery is stopped unconditionally, even if no search was started.
        mPCDatalineManager.stopDiscovery();
    }

    /**
     * 获取连接状态图标的动画
     */
    private Animation getConnectStatesAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.rotate_connect_state);
    }

    /**
     * @param startTimeInMilliseconds 开始时间
     * @return 从开始时间到现在经过的毫秒数
     */
    private long getMillisecondTime(long startTimeInMilliseconds) {
        // Example: a start of 1000 with the clock at 2200 returns 1200.
        return System.currentTimeMillis() - startTimeInMilliseconds;
    }

    /**
     * 加载连接失败页面
     * 
     * @param errorcode 连接失败错误码
     */
    final void handleConnectFaild(int errorcode) {
        // The ball was hidden by loadConnectView, so this needs the connect page loaded first; it
        // reveals the ball, stops the icon's rotation and shows the error image.
        mConnectBall.setVisibility(View.VISIBLE);
        mConnectStatesIcon.clearAnimation();
        mConnectStatesIcon.setImageResource(R.drawable.img_img_connect_ball_wrong);
        // Only codes 2 (busy) and 3 (account mismatch) get their own text and counter; code 1 and
        // any other value fall to the generic failure message.
        if (errorcode == POINT2POINT_PEER_BUSY_ERROR) {// 多设备占线错误
            mConnectStateName.setText(R.string.connect_fail_busy_state);
            NetdiskStatisticsLogForMutilFields.getInstance().log(
                    "dataline_connect_faild_multi_phone_count");
        } else if (errorcode == POINT2POINT_PEER_REFUSE_ERROR) {// 两台用户不一致
            mConnectStateName.setText(R.string.connect_fail_name_description);
            NetdiskStatisticsLogForMutilFields.getInstance().log(
                    "dataline_connect_faild_account_different_count");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_connect_faild_unkown_count");
            mConnectStateName.setText(R.string.connect_fail_state);
        }
    }

    /**
     * 加载换面显示新进度
     */
    private void handlerOverTimeProgress() {
        // The max is 15000 / 100 = 150, so 150 steps of 100 ms span the 15 s scan window.
        mRoundProgress.setMax(SCAN_OVER_TIME / EVERY_DETECTION_TIME);
        mDetectionProgress = 0;
        mRoundProgress.setProgress(mDetectionProgress);
        // Any running timer is cancelled before a new one is built, so a retry never leaves two
        // timers driving the same progress.
        if (detectionOverTimer != null) {
            detectionOverTimer.cancel();
            detectionOverTimer = null;
        }
        detectionOverTimer = new CountdownTimer(EVERY_DETECTION_TIME, true, new DetectionProgressTask(this));
        detectionOverTimer.start();
    }

    /**
     * 加载连接页面
     * 
     * @param connectResult NearFieldScanResult
     */
    final void loadConnectView(NearFieldScanResult connectResult) {
        new StringBuilder("loadConnectView mCurrentViewType=").append(mCurrentViewType);
        // Repeated calls while the connect page is already shown return without calling connectTo
        // again.
        if (mCurrentViewType != ViewType.VIEW_CONNECT) {
            if (mViewConnect == null) {
                mViewConnect = mInflater.inflate(R.layout.p2p_sharedata_line_wait_connect_layout, null);
            }
            mViewConnect.findViewById(R.id.retry).setOnClickListener(this);
            mConnectStatesIcon = (ImageView) mViewConnect.findViewById(R.id.connect_icon);
            // The icon starts blank and spinning; handleConnectFaild later clears the animation
            // and sets the error image.
            mConnectStatesIcon.setImageDrawable(null);
            mConnectStatesIcon.setAnimation(getConnectStatesAnimation());
            TextView textView = (TextView) mViewConnect.findViewById(R.id.connect_title);
            textView.setText(getString(R.string.scan_list_connected_loading, connectResult.mDisplayName));
            mConnectBall = (RelativeLayout) mViewConnect.findViewById(R.id.connect_ball);
            mConnectBall.setVisibility(View.INVISIBLE);
            mConnectStateName = (TextView) mViewConnect.findViewById(R.id.connect_state_name);
            mConnectStateName.setText(R.string.connected_loading_state);
            // The timestamp and the stored peer are set before connectTo so startShareFile can
            // time and classify this connection.
            mStartConnectTime = System.currentTimeMillis();
            new StringBuilder("loadConnectView start connect=").append(connectResult);
            this.mConnectResult = connectResult;
            mPCDatalineManager.connectTo(this.mConnectResult);
            NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_connect_count");
            mMainDataLineContainer.removeAllViews();
            mMainDataLineContainer.addView(mViewConnect);
            mCurrentViewType = ViewType.VIEW_CONNECT;
        }
    }

    /**
     * 加载未搜索到电脑页面
     */
    final void loadDetectionNoResultView() {
        new StringBuilder("loadDetectionNoResultView mCurrentViewType=").append(mCurrentViewType);
        if (mCurrentViewType != ViewType.VIEW_DETECTION_NORESULT) {
            if (mViewDetectionNoResult == null) {
                mViewDetectionNoResult = mInflater.inflate(R.layout.p2p_sharedata_line_noresult_layout, null);
            }
            // The no-result page's button is routed through onClick into startDetectionPc, which
            // starts a fresh search.
            mViewDetectionNoResult.findViewById(R.id.download_manager).setOnClickListener(this);
            mMainDataLineContainer.removeAllViews();
            mMainDataLineContainer.addView(mViewDetectionNoResult);
            mCurrentViewType = ViewType.VIEW_DETECTION_NORESULT;
        }
    }

    /**
     * 加载搜索电脑页面
     */
    private void loadDetectionTryingView() {
        new StringBuilder("loadDetectionTryingView mCurrentViewType=").append(mCurrentViewType);
        // The title bar is updated even when the searching page is already shown; only the page
        // rebuild is guarded.
        mTitleBar.setRightLayoutVisible(false);
        mTitleBar.setCenterLabel(R.string.trying_to_find_devices_title);
        if (mCurrentViewType != ViewType.VIEW_DETECTION_TRYING) {
            if (mViewDetectionTrying == null) {
                mViewDetectionTrying = mInflater.inflate(R.layout.p2p_sharedata_line_detection_layout, null);
            }
            mConnectStates = (TextView) mViewDetectionTrying.findViewById(R.id.connect_state);
            mConnectStates.setText(R.string.trying_to_find_devices);
            mWaitConnectBg = (WaveWidget) mViewDetectionTrying.findViewById(R.id.connect_bg);
            mWaitConnectBg.setHasFocusAutoWave(false);
            mWaitConnectBg.startWave();
            mListViewLayout = (RelativeLayout) mViewDetectionTrying.findViewById(R.id.connect_listview_layout);
            // The result list stays hidden until onGetScanResult receives a non-empty list.
            mListViewLayout.setVisibility(View.INVISIBLE);
            mQuitText = (TextView) mViewDetectionTrying.findViewById(R.id.quit_text);
            mQuitText.setText(R.string.pc_trying_to_find_device_tip);
            mRoundProgress = (RoundProgressBar) mViewDetectionTrying.findViewById(R.id.progress_bar);
            mRoundProgress.setImageResource(R.drawable.img_progress_bg_dn);
            mViewDetectionTrying.findViewById(R.id.back_button).setOnClickListener(this);
            ListView listView = (ListView) mViewDetectionTrying.findViewById(R.id.result_list);
            if (mP2PShareDatalineScanAdapter == null) {
                mP2PShareDatalineScanAdapter = new P2PShareDatalineScanAdapter(this);
            }
            mP2PShareDatalineScanAdapter.clearData();
            listView.setAdapter(mP2PShareDatalineScanAdapter);
            listView.setOnItemClickListener(new ScanItemClickListener(this));
            // Each entry restarts the progress ring from 0 with a fresh timer.
            handlerOverTimeProgress();
            mMainDataLineContainer.removeAllViews();
            mMainDataLineContainer.addView(mViewDetectionTrying);
            mCurrentViewType = ViewType.VIEW_DETECTION_TRYING;
        }
    }

    /**
     * 加载初始化页面
     */
    final void loadInitView() {
        new StringBuilder("loadInitView mCurrentViewType=").append(mCurrentViewType);
        // The title bar is reset on every call; its right label opens the transfer list through
        // onRightButtonClicked.
        mTitleBar.setRightLabel(R.string.p2p_transmiting);
        mTitleBar.setCenterLabel(R.string.dataline_share);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setSelectedAllButtonVisible(false);
        if (mCurrentViewType != ViewType.VIEW_INIT) {
            if (mViewInit == null) {
                mViewInit = mInflater.inflate(R.layout.p2p_sharedata_line_init_layout, null);
            }
            mViewInit.findViewById(R.id.detection).setOnClickListener(this);
            mViewInit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mMainDataLineContainer.removeAllViews();
            mMainDataLineContainer.addView(mViewInit);
            mCurrentViewType = ViewType.VIEW_INIT;
            // This also re-registers the receiver after startShareFile removed it, when
            // onActivityResult reloads this page.
            addResultBroadcastReceiver();
        }
    }

    private void removeResultBroadcastReceiver() {
        new StringBuilder("removeResultBroadcastReceiver mResultReceiver=").append(mResultReceiver);
        if (mResultReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mResultReceiver);
        }
        // The flag is cleared so a later loadInitView registers the receiver again.
        mIsRegister = false;
    }

    private void saveCurrentNetworkId() {
        // Stores the Wi-Fi network id current at page creation under a config key; apply writes it
        // out.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int networkId = info.getNetworkId();
        ConfigStore.getInstance().putInt("recenet_connected_wifi_id", networkId);
        ConfigStore.getInstance().apply();
    }

    /**
     * 显示无网络状态弹窗
     */
    private void showNetworkErrDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialogFromRes(this,
                R.string.net_state_error, R.string.net_disconnect_message, R.string.go_setting,
                R.string.cancel);
        // The dialog offers wireless settings or cancel, and its listener is built with this
        // activity.
        dialogHelper.setListener(new WirelessSettingsDialogListener(P2PShareDataLineDetectionActivity.this));
    }

    /**
     * 进入无线设置页面
     */
    final void startActivitySettingWireless() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // NO_HISTORY keeps the settings screen off the back stack once the user leaves it, and
        // NEW_TASK with CLEAR_TOP controls which task it opens in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            new StringBuilder("startActivitySettingWireless exception:").append(ex);
        }
    }

    /**
     * 启动搜索页面
     */
    private void startDetectionPc() {
        // The page is built first, which starts the progress timer; then the scan clock and flags
        // are reset just before discovery begins.
        loadDetectionTryingView();
        mStartScanTime = System.currentTimeMillis();
        isFirstScanResult = false;
        mScanOverTime = false;
        mPCDatalineManager.startDiscovery();
    }

    /**
     * 文件分享页面
     */
    final void startShareFile() {
        // The share screen is opened only if it is not already on top, so repeated calls do not
        // stack copies.
        boolean isShareFileOpened = getTopActivity() instanceof P2PShareDataLineShareFileActivity ? true : false;
        if (!isShareFileOpened) {
            // The receiver is removed before leaving; onActivityResult then reloads the init page,
            // which registers it again.
            removeResultBroadcastReceiver();
            P2PShareDataLineShareFileActivity.startShareFileActivity(this, SHARE_FILE_RESULT_CODE);
            
            long mConnectTimeCount = getMillisecondTime(mStartConnectTime);
            if (mConnectResult != null) {
                // An empty ipList is logged as a Wi-Fi connection and a non-empty one as push,
                // each followed by a time bucket.
                if (CollectionUtils.isCollectionEmpty(mConnectResult.ipList)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_wifi_connect_ok");
                    // The buckets are (0, 1000], (1000, 1500] and above 1500 ms, and zero or
                    // negative times log no bucket; for example, 1200 ms falls in the middle
                    // bucket.
                    if (mConnectTimeCount > 0 && mConnectTimeCount <= 1000) {
                        NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_wifi_time_length",
                                "wifi_less_10_millisecond");
                    } else if (mConnectTimeCount > 1000 && mConnectTimeCount <= 1500) {
                        NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_wifi_time_length",
                                "wifi_over_10_less_15_millisecond");
                    } else if (mConnectTimeCount > 1500) {
                        NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_wifi_time_length",
                                "wifi_over_15_millisecond");
                    }
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_push_connect_ok");
                    if (mConnectTimeCount > 0 && mConnectTimeCount <= 1000) {
                        NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_push_time_length",
                                "push_less_10_millisecond");
                    } else if (mConnectTimeCount > 1000 && mConnectTimeCount <= 1500) {
                        NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_push_time_length",
                                "push_over_10_less_15_millisecond");
                    } else if (mConnectTimeCount > 1500) {
                        NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_push_time_length",
                                "push_over_15_millisecond");
                    }
                }
            }
        }
    }

    /**
     * 扫描超时时更新UI
     * 
     * @param showTip 是否显示超时提示
     */
    final void updateScanOverTimeUI(boolean showTip) {
        if (showTip) {
            // The timeout text is formatted with the adapter's current result count, for example 2
            // computers found; this needs the searching page loaded.
            mConnectStates.setText(getString(R.string.pc_scan_over_time,
                    mP2PShareDatalineScanAdapter.getCurrentData().size()));
            mRoundProgress.setProgress(mDetectionProgress);
            mRoundProgress.setImageResource(R.drawable.img_progress_error_dn);
            mQuitText.setText(R.string.back_retry_text);
        } else {
            // Passing false restores the searching text, the normal progress image and the tip, as
            // used on retry.
            mConnectStates.setText(R.string.trying_to_find_devices);
            mRoundProgress.setImageResource(R.drawable.img_progress_bg_dn);
            mQuitText.setText(R.string.pc_trying_to_find_device_tip);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p2p_sharedata_line;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mInflater = LayoutInflater.from(this);
        mMainDataLineContainer = (LinearLayout) findViewById(R.id.main_dataline_container);
        // The manager is kept for the activity's lifetime and released in onDestroy.
        mPCDatalineManager = P2PShareManager.retryConnect();
        loadInitView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any result from the share-file screen, whatever its resultCode, the init page is
        // reloaded, which also re-registers the receiver.
        if (SHARE_FILE_RESULT_CODE == requestCode) {
            loadInitView();
        }
    }

    @Override
    public void onBackButtonClicked() {
        // On the init page, back leaves the activity; elsewhere it first disconnects (connect
        // page) or stops the search (searching page), then returns to init, and the no-result page
        // simply returns.
        if (mCurrentViewType == ViewType.VIEW_INIT) {
            finish();
        } else {
            new StringBuilder("onBackButtonClicked mCurrentViewType=").append(mCurrentViewType);
            if (mCurrentViewType == ViewType.VIEW_CONNECT) {
                mPCDatalineManager.disconnect();
            }
            if (mCurrentViewType == ViewType.VIEW_DETECTION_TRYING) {
                cancelDetectionResouce();
            }
            loadInitView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // After a timeout the button retries in place: it clears the list, resets the scan
                // clock and first-result flag, restarts discovery, restores the text, restarts the
                // wave and timer, and finally clears the timeout flag.
                if (mScanOverTime) {
                    // 更新扫描再次扫描
                    mP2PShareDatalineScanAdapter.clearData();
                    mStartScanTime = System.currentTimeMillis();
                    isFirstScanResult = false;
                    mPCDatalineManager.startDiscovery();
                    updateScanOverTimeUI(false);
                    // 重新开始动画
                    if (mWaitConnectBg != null) {
                        mWaitConnectBg.startWave();
                    }
                    handlerOverTimeProgress();
                    mScanOverTime = false;
                } else {
                    // 正在搜索，点按取消搜索
                    onBackButtonClicked();
                    cancelDetectionResouce();
                }
                break;
            // The three buttons on the init, no-result and connect pages all log the entry counter
            // and start a new search.
            case R.id.detection:
            case R.id.download_manager:
            case R.id.retry:
                // 电脑助手搜索入口统计
                NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_detection_pc_button_count");
                startDetectionPc();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes
        // super.onCreate.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mHandler = new ScanOverTimeHandler(this);
        super.onCreate(savedInstanceState);
        // 缓存当前所在WIFI
        saveCurrentNetworkId();
        NetdiskStatisticsLogForMutilFields.getInstance().log("open_dataline_page_count");
        // If not on Wi-Fi, the dialog is shown but the page still loads.
        if (!NetworkUtil.getInstance().isConnectedUsingWifi(this)) {
            showNetworkErrDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first, then the search is stopped, and only then is the shared
        // manager released.
        removeResultBroadcastReceiver();
        cancelDetectionResouce();
        P2PShareManager.release();
        super.onDestroy();
    }

    public void onGetScanResult(List<NearFieldScanResult> results) {
        new StringBuilder("onGetScanResult result:").append(results);
        // A null or empty list is ignored and the result list stays hidden.
        if (results == null || results.isEmpty()) {
            return;
        }
        // 搜索到对端
        if (!isFirstScanResult) {
            isFirstScanResult = true;
            long mDetectionTimeCount = getMillisecondTime(mStartScanTime);
            if (mDetectionTimeCount > 0 && mDetectionTimeCount <= 1800) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_detection_time_length", 
                        "detection_less_18_millisecond");
            } else if (mDetectionTimeCount > 1800 && mDetectionTimeCount <= 2500) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_detection_time_length", 
                        "detection_over_18_less_25_millisecond");
            } else if (mDetectionTimeCount > 2500) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("dataline_detection_time_length", 
                        "detection_over_25_millisecond");
            }
        }
        mListViewLayout.setVisibility(View.VISIBLE);
        ArrayList<NearFieldScanResult> currentData = null;
        // 列表中已包含此结果时替换旧结果，否则加入列表
        for (NearFieldScanResult scanResult : results) {
            if (mP2PShareDatalineScanAdapter.containsResult(scanResult)) {
                // The loop walks a copy of the adapter data, so removing from the adapter cannot
                // disturb the iteration.
                currentData = new ArrayList<NearFieldScanResult>(mP2PShareDatalineScanAdapter.getCurrentData());
                for (NearFieldScanResult nearFieldScanResult : currentData) {
                    if (scanResult.equals(nearFieldScanResult)
                            && !CollectionUtils.isCollectionEmpty(nearFieldScanResult.ipList)) {
                        mP2PShareDatalineScanAdapter.removeResult(nearFieldScanResult);
                        new StringBuilder("dataline contains remove old NearFieldScanResult:").append(nearFieldScanResult);
                        mP2PShareDatalineScanAdapter.addResult(scanResult);
                        new StringBuilder("dataline contains add new NearFieldScanResult:").append(scanResult);
                    }
                }
            } else {
                mP2PShareDatalineScanAdapter.addResult(scanResult);
                new StringBuilder("dataline not contains add NearFieldScanResult:").append(scanResult);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels any search, hands off to onBackButtonClicked and consumes the key; other
        // keys use the default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            cancelDetectionResouce();
            onBackButtonClicked();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightButtonClicked() {
        P2PShareTransferListActivity.startActivity(this, 2);
    }

}
