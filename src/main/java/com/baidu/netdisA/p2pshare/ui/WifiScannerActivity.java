/*
 * This activity runs the phone-side near-field transfer screen. It starts in a guide view. From
 * there the user either sends, by tapping send or flinging, which creates a hotspot through
 * P2PShareController, or receives, which starts a scan. Local broadcasts about scan results, group
 * creation and connect failures reach a receiver built around this activity. onGetScanResult
 * merges incoming results into mResultDevices, which also backs the list adapter, and refreshData
 * redraws the list and the counter texts. refreshViewStatus moves the screen between four states
 * recorded in mViewStatus, and the close, back and bottom handlers read that state to decide
 * whether to disconnect or stop discovery and which statistics event to log. Initialization waits
 * until location permission has been granted.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.NotificationSoundManager;
import com.baidu.netdisA.p2pshare.P2PShareController;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.util.DeviceNameUtils;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.CircleImageView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class WifiScannerActivity extends P2PShareBaseActivity implements
        View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "WifiScannerActivity";

    /**
     * When this extra is present at initialization and no AP connection exists yet, initActivity
     * creates a hotspot right away.
     */
    public static final String START_HOTSPOT = "com.baidu.netdisA.p2pshare.START_HOTSPOT";
    /**
     * Extra key under which startWifiScannerActivity stores the caller's status value.
     */
    public static final String WIFI_SCANNER_STATUS = "wifi_scanner_status";

    private RelativeLayout mMainView;
    private ListView mListReceivers;

    private TextView mUserName;
    private CircleImageView mUserImage;

    private TextView mInfoText;

    private ImageButton mBottomImageView;

    private TextView mDeviceFindText;
    private TextView mQuitText;
    TextView mDevcieName;

    private TextView mSearchingText;

    private View mGuideLayout;
    private TextView mGuideInvateBtn;
    private TextView mWaitInvateBtn;
    private View mGuideSendBtn;
    private View mGuideReceiveBtn;

    private View mSearchingBall;
    private View mCloseBall;

    private View mConnectingBall;
    //手机与手机连接wifi等待动画
    private View mWaitingConnect;
    //手机与电脑连接等待动画
    private View mSearchingLayout;
    private View mListViewLayout;
    private TextView mWaitingName;

    private WaveWidget mCircleWaveView;
    private ImageView mRotateCircle;
    private Animation mRotateAnim;
    CircleImageView mHeadImageConnect;
    private TextView mConnectIphoneBtn;

    /**
     * This same list is handed to ReceiverListAdapter, so changes made here appear once
     * notifyDataSetChanged runs in refreshData.
     */
    ArrayList<NearFieldScanResult> mResultDevices = new ArrayList<NearFieldScanResult>();
    /**
     * Snapshot of mResultDevices taken at the last conditional refresh; refreshData compares
     * against it to skip redundant redraws.
     */
    private ArrayList<NearFieldScanResult> mTempDevices = new ArrayList<NearFieldScanResult>();
    private ReceiverListAdapter mReceiverListAdapter;
    P2PShareController mP2PShareController;

    // 用户多少像素才能成为一个滑动
    private final int FLING_MIN_DISTANCE = 30;

    // 60度角的tan值
    private final float RATIO_60_DEGREE_SQUARE = 1.732f;

    private GestureDetector mGestureDetector = null;

    private final int SEARCHING_VIEW_STATUS = 0;
    private final int CLOSING_VIEW_STATUS = 1;
    private final int CONNECTING_VIEW_STATUS = 2;
    private final int GUIDE_VIEW_STATUS = 3;

    /**
     * Starts in the guide state and changes only through refreshViewStatus, which stores whatever
     * value it is given.
     */
    int mViewStatus = GUIDE_VIEW_STATUS;

    private DeviceImageListener mDeviceImageListener = new ScanResultImageListener(this);

    private void addResultBroadcastReceiver() {
        // The isRegisted flag makes registration idempotent, so calling initActivity again does
        // not register the receiver twice.
        if (!isRegisted) {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction("com.baidu.netdisA.nearfield.discovery.SCAN_DISAPPEAR");
            intentFilter.addAction("com.baidu.netdisA.nearfield.discovery.SCAN_GET");
            intentFilter.addAction("com.baidu.netdisA.nearfield.state.GROUP_CREATE");
            intentFilter.addAction("com.baidu.netdisA.nearfield.connect.CONNECT_FAILED");


            // Registered on the application context's LocalBroadcastManager;
            // removeResultBroadcastReceiver unregisters from the same instance.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                    mScanResultReceiver, intentFilter);

            isRegisted = true;
        }
    }

    private void removeResultBroadcastReceiver() {
        if (isRegisted) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    mScanResultReceiver);

            isRegisted = false;
        }
    }

    //判断滑动方向与水平方向的夹角是否不小于60度
    final boolean effectiveX(MotionEvent e1, MotionEvent e2) {
        // Example: a gesture from (200,300) to (150,400) gives |100/50| = 2.0, which is at least
        // 1.732, so it returns true. If both deltas are 0, the float division gives NaN and the
        // result is false. If only the x delta is 0, it gives Infinity and the result is true.
        double tan = Math.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
        return (tan >= RATIO_60_DEGREE_SQUARE);
    }
    //通过手势来调用热点
    class WifiScannerGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (!effectiveX(e1, e2)) {
                return false;
            }

            // Only a right-to-left movement of more than 30 px counts. With the example above, 200
            // - 150 = 50 > 30, so a hotspot is created.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
                //向左滑动
                createHotpot();
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }

    //将触摸事件交给手势系统处理
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every touch on the main layout, but returning false leaves the event
        // unconsumed for the view's own handling.
        mGestureDetector.onTouchEvent(event);

        return false;
    }

    ///手机和手机直连wifi连接
    private void createHotpot() {
        // The screen switches to the waiting state before the controller is asked to connect, so
        // the hotspot UI is showing while the connection starts.
        refreshViewStatus(CLOSING_VIEW_STATUS);
        //手机与手机交互的接收设备
        NearFieldScanResult device = new NearFieldScanResult(
            NearFieldScanResult.ResultType.HOTSPOT, NearFieldModuleType.PHONE);
        // The hotspot device gets a freshly generated SSID on each call.
        device.mSsid = DeviceNameUtils.generateName();
        //使用手机创建热点
        mP2PShareController.connectTo(device);
    }

    @Override
    protected int getLayoutId() {
        return 2130903125;
    }

    @Override
    protected void initView() {
        //大界面
        mMainView = (RelativeLayout) findViewById(R.id.main_layout);
        mBottomImageView = (ImageButton) findViewById(R.id.bottom_image);

        mGuideInvateBtn = (TextView) findViewById(R.id.guide_invate_btn);
        mWaitInvateBtn = (TextView) findViewById(R.id.wait_invate_btn);
        
        mHeadImageConnect = (CircleImageView) findViewById(R.id.device_image_connect);
        mDevcieName = (TextView) findViewById(R.id.divce_name);

        mSearchingText = (TextView) findViewById(R.id.searching_text);
        
        mListReceivers = (ListView) findViewById(R.id.list_receivers);
        mDeviceFindText = (TextView) findViewById(R.id.device_find_text);

        mConnectIphoneBtn = (TextView) findViewById(R.id.connect_iphone);
        mSearchingBall = (RelativeLayout) findViewById(R.id.searching_ball);
        mCloseBall = (RelativeLayout) findViewById(R.id.close_ball);
        mSearchingLayout = (LinearLayout) findViewById(R.id.searching_layout);
        mCircleWaveView = (WaveWidget) findViewById(R.id.circle_wave_view);
        mQuitText = (TextView) findViewById(R.id.quit_text);
        
        mWaitingConnect = (RelativeLayout) findViewById(R.id.waiting_layout);
        mListViewLayout = (RelativeLayout) findViewById(R.id.device_list_layout);
        
        mWaitingName = (TextView) findViewById(R.id.waiting_name);
        mWaitingName.setText(InfoGetHelper.getInstance().getDisplayName());

        mConnectingBall = (RelativeLayout) findViewById(R.id.connecting_layout);
        mRotateCircle = (ImageView) findViewById(R.id.rotate_circle);
        mInfoText = (TextView) findViewById(R.id.info_text);
        mRotateAnim = AnimationUtils.loadAnimation(this, 2130968616);

        mGuideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
        mGuideSendBtn = (TextView) findViewById(R.id.guide_send_btn);
        mGuideReceiveBtn = (TextView) findViewById(R.id.guide_receive_btn);

        mUserImage = (CircleImageView) findViewById(R.id.user_image);
        ImageLoaderManager.getInstance().displayExifImage(
            InfoGetHelper.getInstance().fetchHeaderPath(new P2PShareImageHandler(this, mUserImage)), mUserImage,
            2130837796, null);
        //显示用户名字
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserName.setText(InfoGetHelper.getInstance().getDisplayName());

        initListener();

        mReceiverListAdapter = new ReceiverListAdapter(mResultDevices);
        mListReceivers.setAdapter(mReceiverListAdapter);
        mReceiverListAdapter.setDeviceImageListener(mDeviceImageListener);
        //处理滑动手势
        mGestureDetector = new GestureDetector(getApplicationContext(),
                new WifiScannerGestureListener());

        // This controller reference is the one the click, key and lifecycle handlers use;
        // onDestroy sets it back to null.
        mP2PShareController = P2PShareController.retryConnect();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Only the result for request code 1000 is handled. A result other than RESULT_OK leaves
        // the activity open but not initialized.
        case 1000:
            if (resultCode == Activity.RESULT_OK) {
                // Defaults to false, so a missing data intent or a missing extra ends the activity
                // instead of initializing it.
                boolean allGranted = false;
                if (data != null) {
                    allGranted = data.getBooleanExtra("key_all_permission_granted", false);
                }
                if (allGranted) {
                    initActivity();
                } else {
                    finish();
                }
            }
            break;
        default:
            break;
        }
    }

    //点击事件处理
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.quit_text:
        case R.id.close_ball: {
            // Closing first empties the list and the adapter and allows a new scan. It then tears
            // down according to the current state: the waiting and connecting states disconnect,
            // and the searching state stops discovery. In every case the screen returns to the
            // guide view.
            mResultDevices.clear();
            mReceiverListAdapter.clearData();
            
            mIsScanStart = false; //可以继续扫描
            switch(mViewStatus) {
            case CLOSING_VIEW_STATUS:
                getIntent().hasExtra(START_HOTSPOT);
                mP2PShareController.disconnect();
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_017");
                break;
            case CONNECTING_VIEW_STATUS:
                mP2PShareController.disconnect();
                break;
            case SEARCHING_VIEW_STATUS:
                mP2PShareController.stopDiscovery();
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_020");
                break;
            default:
                break;
            }
            refreshViewStatus(GUIDE_VIEW_STATUS);
            break;
        }
        // Unlike the back key, this button disconnects only in the waiting state. In the other
        // states it just finishes with the exit animation.
        case R.id.bottom_image: {
        	mIsScanStart = false; //可以继续扫描
            finish();
            overridePendingTransition(0, 2130968626);
            if(mViewStatus == GUIDE_VIEW_STATUS) {
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_013");
            } else if(mViewStatus == CLOSING_VIEW_STATUS) {
                mP2PShareController.disconnect();
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_017");
            }
            break;
        }
        case R.id.guide_invate_btn:
        case R.id.wait_invate_btn: {
            // Which statistics event is logged depends on the state the invite was tapped from;
            // the invite screen opens either way.
            if(mViewStatus == SEARCHING_VIEW_STATUS) {
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_021");
            } else if(mViewStatus == CLOSING_VIEW_STATUS) {
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_018");
            }
            Intent intent = new Intent(this, InviteInstallActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.connect_iphone: {
            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_019");
            Intent intent = new Intent(this, ConnectIphoneGuideActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.guide_send_btn: {
        	// Clears the scan flag before sending so that a later receive tap can start a new
        	// scan.
        	mIsScanStart = false; //可以继续扫描
            createHotpot();
            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_011");
            break;
        }
        case R.id.guide_receive_btn: {
            // mIsScanStart keeps repeated taps from starting several scans. The view switches to
            // searching, the texts are refreshed unconditionally, and then both the result list
            // and the snapshot are emptied before the scan starts.
            if (!mIsScanStart) {
                refreshViewStatus(SEARCHING_VIEW_STATUS);
                refreshData(true);
                mResultDevices.clear();
                mTempDevices.clear();
                mP2PShareController.startScan();
                mIsScanStart = true; //还在扫描
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_012");
            }
            break;
        }
        default:
            break;
        }
    }

	/**
	 * Set only when a receive scan starts. Close, bottom and send clear it again.
	 */
	private boolean mIsScanStart = false; // 是否已经启动了扫描，防止多次连续点击启动扫描

	//创建页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //检查权限，未申请时直接初始化
        BatteryOptimizationHelper helper = new BatteryOptimizationHelper(WifiScannerActivity.this);
        // A true result means a permission request is pending. Initialization is then deferred to
        // onActivityResult, which calls initActivity only if every permission was granted.
        if (helper.requestPermissions(IPermission.LOCATION_PERMISSIONS, 10)) {
            return;
        }
        initActivity();
    }

    /**
     * 权限就绪后初始化页面
     */
    private void initActivity() {
        // The receiver is registered before the hotspot or state checks below, so broadcasts
        // triggered by them can be delivered here.
        addResultBroadcastReceiver();
        NotificationSoundManager.getInstance();
        //初始视图
        refreshViewStatus(GUIDE_VIEW_STATUS);
        //直接用手机发送
        if ((getIntent().hasExtra(START_HOTSPOT)) && (!P2PShareController.retryConnect().isApConnect())) {
            createHotpot();//使用热点并连接
            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_016");
        }

        // An existing AP connection, whether new or older, takes the screen straight to the
        // waiting state instead of the guide.
        if (P2PShareController.retryConnect().isApConnect()) {
            refreshViewStatus(CLOSING_VIEW_STATUS);
        }

        // Records the Wi-Fi network the device is on at entry, in ConfigStore under
        // "recenet_connected_wifi_id".
        saveCurrentNetworkId();
    }
    //页面销毁
    @Override
    protected void onDestroy() {
        // Stops discovery, then drops the controller; handlerConnectFailed checks it for null
        // after this point.
        mP2PShareController.stopDiscovery();
        mP2PShareController = null;

        removeResultBroadcastReceiver();

        super.onDestroy();
    }

    /**
     * Non-hotspot results are matched with isEquals against each stored device. Hotspot results
     * rely on list contains, which uses equals.
     */
    private boolean isContains(NearFieldScanResult scanResult) {
        if (scanResult.mType != NearFieldScanResult.ResultType.HOTSPOT) {
            for (NearFieldScanResult scanDevice : mResultDevices) {
                if (scanDevice.isEquals(scanResult))
                    return true;
            }
            return false;
        } else {
            return mResultDevices.contains(scanResult);
        }

    }

    private void refreshData(boolean updateUnconditionally) {
        new StringBuilder().append("refreshData mResultDevices.size:").append(mResultDevices.size());
        for (NearFieldScanResult item : mResultDevices)
            new StringBuilder().append("refreshData item:").append(item);
        // In the conditional path, an unchanged list returns early; otherwise the snapshot is
        // replaced before redrawing. The unconditional path redraws without touching the snapshot.
        // For example, if results A and B arrive twice in the same order, the second call returns
        // here.
        if (!updateUnconditionally) {
            // 没有变化无需刷新
            if (mResultDevices.equals(mTempDevices))
                return;

            mTempDevices.clear();
            mTempDevices.addAll(mResultDevices);
        }

        // The count comes from the adapter's getShowDeviceCount rather than the list size. With no
        // adapter it stays 0, and the "none found" texts are shown.
        int count = 0;
        if (mReceiverListAdapter != null) {
            mReceiverListAdapter.notifyDataSetChanged();
            
            count = mReceiverListAdapter.getShowDeviceCount();
        }

        if (count > 0) {
            // The count is formatted into the string resource and rendered as HTML.
            mSearchingText.setText(Html.fromHtml(String.format(
                    getResources().getString(2131168312), count)));
            mDeviceFindText.setText(getResources().getString(2131168310));
        } else {
            mSearchingText.setText(getResources().getString(2131168318));
            mDeviceFindText.setText(getResources().getString(2131168311));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back logs the event for the current state and then disconnects in every state before
        // finishing. Returning false leaves the key unconsumed after finish has already been
        // called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mViewStatus == GUIDE_VIEW_STATUS) {
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_013");
            } else if(mViewStatus == CLOSING_VIEW_STATUS) {
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_017");
            }else if(mViewStatus == SEARCHING_VIEW_STATUS) {
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_020");
            }
            mP2PShareController.disconnect();
            finish();
            overridePendingTransition(0, 2130968626);

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    /**
     * 当前页面状态
     * 0：搜索设备
     * 1：等待连接（已创建热点）
     * 2：连接中
     * 3：引导界面
     * @param status 页面状态
     */
    final void refreshViewStatus(int status) {
        //先复位所有视图和动画
        setDefaultViewStatus();

        switch (status) {
        case SEARCHING_VIEW_STATUS: {
            mSearchingBall.setVisibility(View.VISIBLE);
            mListViewLayout.setVisibility(View.VISIBLE);
            mSearchingLayout.setVisibility(View.VISIBLE);
            mCircleWaveView.setVisibility(View.VISIBLE);
            break;
        }
        case CLOSING_VIEW_STATUS: {
            mSearchingBall.setVisibility(View.VISIBLE);
            mCircleWaveView.setVisibility(View.VISIBLE);
            mWaitingConnect.setVisibility(View.VISIBLE);
            break;
        }
        case CONNECTING_VIEW_STATUS: {
            mSearchingBall.setVisibility(View.VISIBLE);
            mConnectingBall.setVisibility(View.VISIBLE);
            mRotateCircle.setVisibility(View.VISIBLE);
            mCircleWaveView.setVisibility(View.VISIBLE);
            mInfoText.setText(2131168306);
            mRotateCircle.startAnimation(mRotateAnim);
            break;
        }
        case GUIDE_VIEW_STATUS: {
            mGuideLayout.setVisibility(View.VISIBLE);
            break;
        }
        // An unrecognized status shows nothing beyond the defaults but is still stored in
        // mViewStatus.
        default:
            break;
        }

        // The state is stored after the views are updated. The quit label is set for the
        // searching, waiting and connecting states and left unchanged for the guide state.
        mViewStatus = status;
        switch (mViewStatus) {
        case SEARCHING_VIEW_STATUS: {
            mQuitText.setText(2131168317);
            break;
        }
        case CLOSING_VIEW_STATUS: {
            mQuitText.setText(2131168304);
            break;
        }
        case CONNECTING_VIEW_STATUS: {
            mQuitText.setText(2131168317);
            break;
        }
        default:
            break;
        }
    }

    private void setDefaultViewStatus() {
        mSearchingBall.setVisibility(View.GONE);
        mListViewLayout.setVisibility(View.GONE);
        mSearchingLayout.setVisibility(View.GONE);
        mConnectingBall.setVisibility(View.GONE);
        mGuideLayout.setVisibility(View.GONE);
        mRotateCircle.setVisibility(View.GONE);
        mWaitingConnect.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the wave view's space in the layout while it is hidden.
        mCircleWaveView.setVisibility(View.INVISIBLE);
        // Stops the rotation, which only the connecting state starts again.
        mRotateCircle.clearAnimation();
    }

    public static void startWifiScannerActivity(Context context, int status) {
        context.startActivity(new Intent(context, WifiScannerActivity.class).putExtra(WIFI_SCANNER_STATUS, status));
    }

    /**
     * Reasons 1 and 225 show a message and stop the spinner but keep the current state. Reason 226
     * also clears the devices, disconnects, returns to the guide view and shows a long toast. Any
     * other reason is ignored.
     */
    final void handlerConnectFailed(int reason) {
        switch (reason) {
        case 1:
            mInfoText.setText(2131168307);
            mRotateCircle.clearAnimation();
            mRotateCircle.setVisibility(View.GONE);
            break;

        case 225:
            mInfoText.setText(2131168313);
            mRotateCircle.clearAnimation();
            mRotateCircle.setVisibility(View.GONE);
            break;

        case 226:
            mInfoText.setText(2131168308);
            // 取消动画
            mRotateCircle.clearAnimation();
            mRotateCircle.setVisibility(View.GONE);

            mResultDevices.clear();
            mReceiverListAdapter.clearData();

            if (mP2PShareController != null) {
                mP2PShareController.disconnect();
            }
            // 回到引导界面
            refreshViewStatus(GUIDE_VIEW_STATUS);

            ToastHelper.showLongToast(2131168308);

            getIntent().hasExtra(START_HOTSPOT);
            break;

        default:
            break;
        }
    }

    private void initListener() {
        mBottomImageView.setOnClickListener(this);
        mGuideInvateBtn.setOnClickListener(this);
        mWaitInvateBtn.setOnClickListener(this);
        mConnectIphoneBtn.setOnClickListener(this);
        mMainView.setOnTouchListener(this);
        // Being long-clickable makes the layout consume the down event, so the rest of a gesture
        // keeps reaching onTouch and the detector.
        mMainView.setLongClickable(true);
        mGuideSendBtn.setOnClickListener(this);
        mGuideReceiveBtn.setOnClickListener(this);
        mSearchingBall.setOnClickListener(this);
        mQuitText.setOnClickListener(this);
        mCloseBall.setOnClickListener(this);
    }

    /**
     * Results are merged in place. A new device is appended. A known device is replaced when the
     * new one is of type NET while the old one is not, or when the BSSID changed. A different
     * entry is also replaced when both are NET, share mDeviceId and the new one has a later
     * mLastActiveTime. For example, NET device X with time 5 is replaced by a result with the same
     * mDeviceId and time 9.
     */
    public void onGetScanResult(ArrayList<NearFieldScanResult> scanResultList) {
        if (scanResultList != null) {
            for (NearFieldScanResult item : scanResultList)
                new StringBuilder().append("onGetScanResult item:").append(item);
            
            for (NearFieldScanResult scanResult : scanResultList) {
                if (isContains(scanResult)) {
                  // The loop walks a copy because it removes from and adds to mResultDevices;
                  // iterating the live list would throw ConcurrentModificationException.
                  for(NearFieldScanResult oldDevice : new ArrayList<NearFieldScanResult>(mResultDevices)) {
                    if(scanResult.equals(oldDevice)) {
                        if((scanResult.mType == NearFieldScanResult.ResultType.NET && oldDevice.mType != NearFieldScanResult.ResultType.NET) || 
                                !TextUtils.equals(oldDevice.mBssid, scanResult.mBssid)) {
                            mResultDevices.remove(oldDevice);
                            new StringBuilder().append("contains remove oldDevice :").append(oldDevice.toString());
                            mResultDevices.add(scanResult);
                            new StringBuilder().append("contains add newDevice :").append(scanResult.toString());
                        }
                    } else { // 同一台网络设备（mDeviceId相同）有更新的活跃时间时，删除老的，用新的
                      if(oldDevice.mType == NearFieldScanResult.ResultType.NET && scanResult.mType == NearFieldScanResult.ResultType.NET
                         && TextUtils.equals(oldDevice.mDeviceId, scanResult.mDeviceId)
                         && scanResult.mLastActiveTime > oldDevice.mLastActiveTime) {
                          mResultDevices.remove(oldDevice);
                          new StringBuilder().append("net mDeviceId equals oldDevice :").append(oldDevice.toString());
                          mResultDevices.add(scanResult);
                          new StringBuilder().append("net mDeviceId equals newDevice :").append(scanResult.toString());
                        }
                    }
                  }
                } else {
                    mResultDevices.add(scanResult);
                    new StringBuilder().append("not contains add device :").append(scanResult.toString());
                }
            }
            new StringBuilder().append("onGetScanResult:").append(mResultDevices.toString());

            // The conditional refresh redraws only if the merge actually changed the list.
            refreshData(false);
        }
    }

    public void onScanResultDisappear(ArrayList<NearFieldScanResult> scanResultList) {
        // Removal matches by equals. The argument must not be null, because ArrayList.removeAll
        // throws NullPointerException for null.
        mResultDevices.removeAll(scanResultList);
        refreshData(false);
    }

    /**
     * Built around this activity. isRegisted tracks whether it is currently registered, so
     * register and unregister each happen at most once per cycle.
     */
    private BroadcastReceiver mScanResultReceiver = new ScanBroadcastReceiver(this);
    private boolean isRegisted = false;
    
    private void saveCurrentNetworkId(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getNetworkId returns -1 when the device is not connected to a network, and that value is
        // stored unchanged.
        int networkId = wifiManager.getConnectionInfo().getNetworkId();
        ConfigStore.getInstance().putInt("recenet_connected_wifi_id", networkId);
        ConfigStore.getInstance().commit();

    }  

    /**
     * Callback given to the list adapter for taps on a device's image; ScanResultImageListener is
     * the implementation used here.
     */
    public interface DeviceImageListener {
      void onDeviceImageClick(NearFieldScanResult scanResult);
    }
}
