/*
 * Lets the user find DLNA devices on the local network and bind one to the account. onCreate
 * builds a DeviceBindInfoPoint, registers it with the DlnaControlPointManager and requests a
 * start. Start, stop, device-change, add, remove and event results come back as the message codes
 * below and are handled in handleUIMessage. A successful start triggers a search, added devices
 * get subscribed, and event data goes to the list adapter. Pull-to-refresh either stops and then
 * restarts through the mRestart flag, or starts fresh. A bind click shows a confirm dialog, and
 * onBindCompleted either returns to the online-device screens or shows an error.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.BindDeviceHelper;
import com.baidu.netdisA.device.devicepush.DeviceRegisterBindCallback;
import com.baidu.netdisA.device.devicepush.credential.DeviceCredential;
import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;
import com.baidu.netdisA.device.dlna.DeviceBindInfoPoint;
import com.baidu.netdisA.device.dlna.DlnaManager;
import com.baidu.netdisA.device.dlna.dmc.DlnaControlPointManager;
import com.baidu.netdisA.device.dlna.dmc.DlnaDevice;
import com.baidu.netdisA.device.dlna.dmc.IDLNAControlPointListener;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.OnLineDeviceActivity;
import com.baidu.netdisA.ui.cloudp2p.DLNASearchView;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;

import java.util.List;

public class DlnaToRelateActivity extends BaseActivity implements DeviceRegisterBindCallback,
        DlnaDeviceListAdapter.OnClickToBindListener, PullWidgetListView.IOnPullDownListener,
        ICommonTitleBarClickListener {

    /**
     * Bundle keys for the uuid, key and value that an EVENT_NOTIFY_RECEIVED message carries to the
     * list adapter.
     */
    public static final String DEVICEINFO_UUID = "com.baidu.netdisA.DlnaToRelateActivity.uuid"; // 元数据
    public static final String DEVICEINFO_KEY = "com.baidu.netdisA.DlnaToRelateActivity.key"; // 元数据
    public static final String DEVICEINFO_VALUE = "com.baidu.netdisA.DlnaToRelateActivity.value"; // 元数据

    private static final String TAG = "DlnaToRelateActivity";
    private static final String REFRESH_COMPLETE_TIME_KEY = "DlnaToRelateActivityRefreshCompleteTime";
    /**
     * The message codes run consecutively from 101, so EVENT_NOTIFY_RECEIVED is 106;
     * handleUIMessage ignores any other what value.
     */
    static final int DLNA_DEVICE_START = 101;// dlna设备启动状态
    static final int DLNA_DEVICE_STOP = DLNA_DEVICE_START + 1;// dlna设备停止状态
    static final int DEVICE_CHANGED = DLNA_DEVICE_STOP + 1;// dlna设备数量稳定
    static final int DEVICE_ADD = DEVICE_CHANGED + 1;// dlna设备数量增加
    static final int DEVICE_REMOVE = DEVICE_ADD + 1;// dlna设备数量减少
    static final int EVENT_NOTIFY_RECEIVED = DEVICE_REMOVE + 1;// dlna广播事件接收

    /**
     * Replaced with a new instance on every startDLNADevice call, and stays null until onCreate
     * makes the first one; its getBindDevices list feeds the adapter and the unsubscribe calls.
     */
    private DeviceBindInfoPoint mBaiduBindControlPoint;
    private PullWidgetListView mDeviceList;
    DlnaDeviceListAdapter mListAdapter;
    /**
     * Becomes true only after a start message reports success and false after a successful stop;
     * onRefresh uses it to choose between restarting and starting.
     */
    private boolean mStartSuccess = false;
    /**
     * A one-shot flag read by the stop message: when it is set, a successful stop starts the
     * devices again.
     */
    private boolean mRestart = false;

    private DLNASearchView mDLNASearch;
    private Dialog mProgressDialog;

    /**
     * Obtained with the application context rather than the activity context.
     */
    DlnaControlPointManager mDlnaControlPointManager = DlnaManager.getManager(NetDiskApplication
            .getAppContext());
    // 主线程Handler，用来同步调用界面元素
    final Handler mUIHandler = new DlnaUiHandler(this);
    /**
     * Handed to each new control point in startDLNADevice.
     */
    IDLNAControlPointListener controlPointListener = new DlnaListenerBridge(this);

    /**
     * Used after a successful bind: it closes the register-code, selector and online-device
     * activities, then finishes this screen.
     */
    private void backToOnlineDevice() {
        BaseActivity.closeTopActivities(RegisterCodeToRelateActivity.class.getName(),
                OnlineDeviceSelectorActivity.class.getName(), OnLineDeviceActivity.class.getName());
        finish();
    }

    /**
     * Returns true only when a dialog existed and was still showing; a dialog that was never shown
     * or is already hidden gives false.
     */
    final boolean dismissDialog() {
        boolean done = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            done = true;
        }

        return done;
    }

    /**
     * Builds the help text. If supportPartneredDeviceDialog is non-empty, the partner info and the
     * light content go between the light title and the dark content. Otherwise the result is title
     * + darkTitle + "\n" + lightTitle + darkContext.
     */
    private String getShowContent() {
        String title = getResources().getString(R.string.device_push_dlna_dialog_title);
        String lightTitle = getResources().getString(R.string.device_push_dlna_tips_light_title);
        String lightContent = getResources().getString(R.string.device_push_dlna_tips_light_content);
        String darkTitle = getResources().getString(R.string.device_push_dlna_tips_dark_title);
        String darkContext = getResources().getString(R.string.device_push_dlna_tips_dark_content);
        SystemLimitConfig config = SystemLimitConfig.getInstance();
        String content;
        if (!TextUtils.isEmpty(config.supportPartneredDeviceDialog)) {
            content = title + darkTitle + "\n" + lightTitle + config.dlnaSupportPartneredDeviceInfo + "\n"
                    + lightContent + darkContext;
        } else {
            content = title + darkTitle + "\n" + lightTitle + darkContext;
        }
        return content;
    }

    /**
     * BindErrorMapper turns the error code into a string resource, which is shown in a
     * single-button tips dialog.
     */
    private void handleErrorCode(int errorCode) {
        final int errorStringRes = BindErrorMapper.getErrorMessageRes(errorCode);
        new DialogHelper().createSimpleDialogFromRes(this, R.string.common_dialog_title_tips, errorStringRes,
                R.string.common_ok);
    }

    final void handleUIMessage(Message msg) {
        switch (msg.what) {
            case DLNA_DEVICE_START:
                // For start and stop messages, msg.obj must be a non-null Boolean, because
                // unboxing null throws.
                boolean isSuccess = (Boolean) msg.obj;
                if (isSuccess) {
                    // A search is only requested after a successful start; after a failed start
                    // mStartSuccess keeps its earlier value.
                    searchDLNADevice();
                    mStartSuccess = isSuccess;
                }
                break;
            case DLNA_DEVICE_STOP:
                isSuccess = (Boolean) msg.obj;
                if (isSuccess) {
                    mStartSuccess = false;
                    // Unsubscribing has to happen before the callbacks are cleared, while the old
                    // point still holds its device list.
                    unSubscribe(mBaiduBindControlPoint.getBindDevices());
                    // 清空控制点
                    mDlnaControlPointManager.setControlPoint(null);
                    mDlnaControlPointManager.setUuidCallBack(null);
                    mBaiduBindControlPoint.setListener(null);
                    mBaiduBindControlPoint.setUuidCallBack(null);
                    // The flag is cleared before the start so that a later stop does not start the
                    // devices again.
                    if (mRestart) {
                        mRestart = false;
                        startDLNADevice();
                    }
                }
                break;
            case DEVICE_CHANGED:
                // Ends the pull-down animation and replaces the adapter items with the point's
                // current bind-device list.
                mDeviceList.onRefreshComplete(true);
                mDeviceList.setVisibility(View.VISIBLE);
                mListAdapter.updateItems(mBaiduBindControlPoint.getBindDevices());
                break;
            case DEVICE_ADD:
                DlnaDevice addedDevice = (DlnaDevice) msg.obj;
                if (addedDevice != null) {
                    subscribe(addedDevice);
                }
                break;
            case DEVICE_REMOVE:
                DlnaDevice removeDevice = (DlnaDevice) msg.obj;
                if (removeDevice != null) {
                    unSubscribe(removeDevice);
                }
                break;
            case EVENT_NOTIFY_RECEIVED:
                // A key missing from the Bundle gives a null string, which is passed to the
                // adapter unchanged.
                Bundle b = msg.getData();
                String uuid = b.getString(DEVICEINFO_UUID);
                String key = b.getString(DEVICEINFO_KEY);
                String value = b.getString(DEVICEINFO_VALUE);
                mListAdapter.addBindInfo(uuid, key, value);
                break;
            default:
                break;
        }

    }

    /**
     * Restarting takes two steps: this only sets the flag and requests a stop, and the real start
     * happens when a successful DLNA_DEVICE_STOP message arrives. If the stop fails, the flag
     * stays set.
     */
    private void restartDLNADevice() {
        mRestart = true;
        stopDLNADevice();
    }

    private void searchDLNADevice() {
        // 调用搜索方法——action传入我们自定义的bindmanager的urn
        mDlnaControlPointManager.requestSearch("urn:schemas-upnp-org:service:BaiduBindManager:1");
    }

    /**
     * Keeps the dialog so dismissDialog can close it, and adds a back-key listener; a second call
     * overwrites the reference to the first dialog.
     */
    void showDialog(String message) {
        mProgressDialog = LoadingDialog.show(DlnaToRelateActivity.this, message);
        mProgressDialog.setOnKeyListener(new DialogBackKeyListener(this));
    }

    /**
     * All listeners and callbacks are attached before requestStart so that early reports reach
     * them; the result arrives later as DLNA_DEVICE_START.
     */
    private void startDLNADevice() {
        mBaiduBindControlPoint = new DeviceBindInfoPoint();
        mBaiduBindControlPoint.setListener(controlPointListener);
        mBaiduBindControlPoint.setUuidCallBack(new DlnaUuidCallback(this));
        mDlnaControlPointManager.setUuidCallBack(new DlnaUuidListener(this));

        mDlnaControlPointManager.setControlPoint(mBaiduBindControlPoint);
        mDlnaControlPointManager.requestStart();
    }

    /**
     * This only sends the request. The cleanup runs later, when the DLNA_DEVICE_STOP message
     * arrives.
     */
    private void stopDLNADevice() {
        mDlnaControlPointManager.requestStop();
    }

    /**
     * Subscribes to GetDeviceBindInfo on the device's UDN under the bind-manager service type; the
     * matching event data arrives later as EVENT_NOTIFY_RECEIVED.
     */
    private void subscribe(DlnaDevice device) {
        mDlnaControlPointManager.requestSubscribe("GetDeviceBindInfo", device.getUdn(),
                "urn:schemas-upnp-org:service:BaiduBindManager:1");
    }

    private void subscribe(List<DlnaDevice> bindDevices) {
        for (DlnaDevice device : bindDevices) {
            mDlnaControlPointManager.requestSubscribe("GetDeviceBindInfo", device.getUdn(),
                    "urn:schemas-upnp-org:service:BaiduBindManager:1");
        }
    }

    private void unSubscribe(DlnaDevice device) {
        mDlnaControlPointManager.requestUnsubscribe("GetDeviceBindInfo", device.getUdn(),
                "urn:schemas-upnp-org:service:BaiduBindManager:1");
    }

    /**
     * An empty list sends no requests; this is called on a successful stop and on refresh.
     */
    private void unSubscribe(List<DlnaDevice> bindDevices) {
        for (DlnaDevice device : bindDevices) {
            mDlnaControlPointManager.requestUnsubscribe("GetDeviceBindInfo", device.getUdn(),
                    "urn:schemas-upnp-org:service:BaiduBindManager:1");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dna_list_and_search;
    }

    @Override
    protected void initView() {
        mDLNASearch = (DLNASearchView) findViewById(R.id.search_view);
        mDLNASearch.setWillNotDraw(false);
        // The search animation starts at once, before any device is found.
        mDLNASearch.setSearching(true);

        mDeviceList = (PullWidgetListView) findViewById(R.id.deviceList);
        mDeviceList.setKeyOfRefreshCompleteTime(REFRESH_COMPLETE_TIME_KEY);
        mDeviceList.setOnRefreshListener(this);
        // The adapter starts with no items and is filled by DEVICE_CHANGED messages.
        mListAdapter = new DlnaDeviceListAdapter(this, null);
        mListAdapter.setOnClickToBindListener(this);
        mDeviceList.setAdapter(mListAdapter);

        // Reuses a title bar that BaseActivity has already created, and creates one only if there
        // is none.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.device_push_relate_baidu_device);
        mTitleBar.setTopTitleBarClickListener(this);
        // The right label opens the help dialog through onRightButtonClicked.
        mTitleBar.setRightLabel(R.string.device_push_dlna_description);
    }

    @Override
    public void onBackButtonClicked() {
        this.finish();
    }

    @Override
    public void onBindCompleted(boolean success, int errorCode, String name) {
        // The progress dialog is closed before either branch, whether the bind succeeded or
        // failed.
        dismissDialog();
        if (success) {
            NetdiskStatisticsLogForMutilFields.getInstance().log("bind_device_dlna_success");
            mListAdapter.addBoundDevices(name);
            ToastHelper.showLongToast(R.string.device_push_bind_success);
            backToOnlineDevice();
        } else {
            handleErrorCode(errorCode);
            // 设备已被其他账号绑定
            if (errorCode == 40565) {
                mListAdapter.addBoundOther(name);
            }
        }
    }

    @Override
    public void onClickToBind(DeviceCredential credential, String uuid) {
        // A null credential is ignored; otherwise RelateConfirmListener gets the credential and
        // uuid for the confirm dialog.
        if (credential == null) {
            return;
        }
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialogFromRes(this, R.string.common_confirm, R.string.device_push_relate_confirm_content,
                R.string.common_ok, R.string.common_cancel);
        dialogHelper.setListener(new RelateConfirmListener(DlnaToRelateActivity.this, credential, uuid));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is added, so this call comes
        // before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        NetdiskStatisticsLogForMutilFields.getInstance().log("select_dlna_to_bind");
        startDLNADevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a stop is requested here; its cleanup message may arrive after the activity is
        // destroyed.
        stopDLNADevice();
    }

    @Override
    public void onRefresh() {
        unSubscribe(mBaiduBindControlPoint.getBindDevices());
        mListAdapter.cleanDevice();
        if (mStartSuccess) {
            restartDLNADevice();
        } else {
            startDLNADevice();
        }
    }

    @Override
    public void onRegisterCompleted(DeviceRegisterResponse response, int errorCode) {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRightButtonClicked() {
        DialogHelper dialogHelper = new DialogHelper();
        String title = getResources().getString(R.string.dlna_relate_help_title);
        // The dialog text comes from getShowContent, so it depends on the SystemLimitConfig flag.
        String content = getShowContent();
        String btnTxt = getResources().getString(R.string.device_push_dlna_show_help_desc);
        dialogHelper.createSimpleDialog(this, title, content, btnTxt);
    }

}
