/*
 * Shows and toggles the phone-finding feature, whose on/off state is the ConfigStore flag
 * "config_mobile_search". The button and icon follow that flag, and a GPS warning shows while GPS
 * is off. A click while the flag is false only opens a confirm dialog, whose listener receives
 * this activity. Enabling makes the app a device administrator, either at once or through the
 * system add-admin screen, whose answer comes back in onActivityResult. Disabling removes the
 * admin, stops find-me and clears the flag.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.devicesecurity.activity.FindMeManager;
import com.baidu.devicesecurity.receiver.DSDeviceAdminReceiver;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.device.devicesecurity.DeviceSecurityLauncher;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 手机搜索主界面
 *
 */
public class MobileSearchSettings extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener {
    private static final String TAG = "MobileSearchSettings";
    private Button mFindPhoneButton;
    private ImageView mFindPhoneStateIcon;
    private TextView mFindPhoneGpsStatus;
    /**
     * Request code for the system add-admin screen; onActivityResult matches it to finish
     * enabling.
     */
    private final int REQUEST_CODE_ENABLE_ADMIN = 1;
    /**
     * Created in onCreate, where it requests permissions before the user can use the switch.
     */
    private BatteryOptimizationHelper mPermissionPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_search_settings;
    }

    @Override
    protected void initView() {
        initTitleBar();

        TextView description = (TextView) findViewById(R.id.phone_detail_info);
        description.setText(R.string.mobile_search_description_info_text);

        mFindPhoneStateIcon = (ImageView) findViewById(R.id.find_phone_state_icon);
        mFindPhoneButton = (Button) findViewById(R.id.find_phone_button);
        mFindPhoneButton.setOnClickListener(this);

        mFindPhoneGpsStatus = (TextView) findViewById(R.id.phone_detail_gps_status);
        // The flag defaults to false when it has never been saved, so a fresh install shows the
        // off text and icon.
        changeSwitchView(ConfigStore.getInstance().getBoolean("config_mobile_search", false));
        initGpsInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setCenterLabel(R.string.mobile_search_text);
    }


    /**
     * The argument is whether the feature is on: true gives the switch2 text and the on icon,
     * false gives switch1 and the off icon. The icon is made visible here, so it stays hidden
     * until the first call.
     */
    private void changeSwitchView(boolean mFindPhoneSwitch) {
        mFindPhoneButton.setText(mFindPhoneSwitch ? R.string.mobile_search_switch2 : R.string.mobile_search_switch1);
        mFindPhoneStateIcon.setImageResource(mFindPhoneSwitch ? R.drawable.phone_button_on : R.drawable.phone_button_off);
        mFindPhoneStateIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the current state, so the view shows the opposite state before the switch runs. Its
     * only caller passes true, so it always shows off and disables.
     */
    private void handleClickSwitch(boolean mFindPhoneSwitch) {
        changeSwitchView(!mFindPhoneSwitch);
        mobileSearchSwitch(mFindPhoneSwitch);
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_phone_button:
                // The GPS hint is refreshed on every click, so it follows changes made in system
                // settings while this screen was open.
                initGpsInfo();
                boolean mFindPhoneSwitch = ConfigStore.getInstance().getBoolean("config_mobile_search", false);
                if (mFindPhoneSwitch) {
                    handleClickSwitch(mFindPhoneSwitch);
                    ToastHelper.setAndShowLongToast(R.string.mobile_search_close_success_tip);
                } else {
                    // Enabling is not done here; it waits for the user to confirm in the dialog.
                    showMobileSearchInfoTowButtonDialog();
                }
                break;
            default:
        }
    }


    private void showMobileSearchInfoTowButtonDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        // Confirm dialog with an open and a cancel button, all texts from string resources.
        final Dialog dialog = dialogHelper.createConfirmDialogFromRes(this, R.string.mobile_search_alert_title, R.string.mobile_search_alert_info, R.string.open, R.string.cancel);
        MobileSearchSettingsDialogListener dialogListener = new MobileSearchSettingsDialogListener(this, dialog);
        dialogHelper.setListener(dialogListener);
    }

    /**
     * 手机搜索开关
     */
    final void mobileSearchSwitch(boolean mFindPhoneSwitch) { //打开/关闭 激活设置
        // Names DSDeviceAdminReceiver as the admin component. The same name is used to test,
        // request and remove activation, so all three refer to one admin. The argument is the
        // current state, so false means enable.
        ComponentName mDeviceAdminSample = new ComponentName(getApplicationContext(), DSDeviceAdminReceiver.class);
        DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (!mFindPhoneSwitch) {
            // Logged before the admin check, so it counts attempts, including ones where
            // activation is later refused.
            NetdiskStatisticsLog.logEvent("turn_on_mobile_searcher");
            if (mDevicePolicyManager.isAdminActive(mDeviceAdminSample)) {

                // Already an admin: changeSwitchView(!false) shows on. The flag is saved and
                // device security is launched without asking the system.
                changeSwitchView(!mFindPhoneSwitch);
                ToastHelper.setAndShowLongToast(R.string.mobile_earch_open_success_tip);
                saveMobileSearchState(true);
                initDeviceSecurity();
            }else{
                // Not yet an admin, so the system screen is asked to add DSDeviceAdminReceiver
                // with an explanation text. Nothing is saved until onActivityResult gets
                // RESULT_OK.
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.find_phone_active_device_admin_msg));
                try {
                    startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
                } catch (ActivityNotFoundException e) {
                    // No activity can handle the add-admin intent: only a toast is shown, and the
                    // flag and view stay off.
                    ToastHelper.showToast(R.string.find_phone_enable_fail);
                }
            }
        } else {
            // Admin removal, stopping find-me and clearing the flag run in order. An exception
            // skips the later steps and is swallowed, so the stored flag keeps its value.
            try {
                mDevicePolicyManager.removeActiveAdmin(mDeviceAdminSample);
                FindMeManager.getInstance().stopFindMe(getApplicationContext(), null);
                saveMobileSearchState(false);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ENABLE_ADMIN:
                // Only RESULT_OK enables. A cancel leaves everything off, since nothing changed
                // before the request.
                if (Activity.RESULT_OK == resultCode) {
                    changeSwitchView(true);
                    NetdiskStatisticsLog.logEvent("get_mobile_searcher_system_authorize");
                    saveMobileSearchState(true);
                    ToastHelper.setAndShowLongToast(R.string.mobile_earch_open_success_tip);
                    initDeviceSecurity();
                }
                break;
            // When the result is OK, carries data, and the "key_all_permission_granted" extra is
            // false or absent, the screen closes. Any other result for this code keeps it open.
            case 1000:
                if (resultCode == RESULT_OK && data != null) {
                    boolean isAllGrant = data.getBooleanExtra("key_all_permission_granted", false);
                    if (!isAllGrant) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * commit writes the flag immediately, so initView and onClick read the new value on their next
     * call.
     */
    private void saveMobileSearchState(boolean state) {
        ConfigStore.getInstance().putBoolean("config_mobile_search", state);
        ConfigStore.getInstance().commit();
    }

    /**
     * 设备安全
     */
    private void initDeviceSecurity() {
        // Device security is launched only when a "channel_id" is stored; it then gets the account
        // BDUSS. With no channel id the step is silently skipped.
        String iConfigChannelid = PersonalConfigStore.getInstance().getString("channel_id");
        if (!TextUtils.isEmpty(iConfigChannelid)) {
            new DeviceSecurityLauncher().launch(getApplicationContext(), AccountUtils.getInstance().getBduss(), iConfigChannelid);
        }
    }

    private void initGpsInfo() {
        if (DeviceInfo.isGpsEnabled(this)) {
            mFindPhoneGpsStatus.setVisibility(View.GONE);
        } else {
            mFindPhoneGpsStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mPermissionPresenter = new BatteryOptimizationHelper(this);
        // Asks for the IPermission.CAMERA_LOCATION_SMS_PERMISSIONS set with request code 9 as soon
        // as the screen is created.
        mPermissionPresenter.requestPermissions(IPermission.CAMERA_LOCATION_SMS_PERMISSIONS, 9);
    }
}
