/*
 * Settings screen for the phone-forget feature: a checkbox turns it on or off, and a button ends
 * the current connection. The on/off flag lives in PersonalConfigStore under config_mobile_forget
 * and is written by setFeatureStatus. The connection state comes from PhoneForgetManager at start
 * and from the local ACTION_CONNECTION_CHANGED broadcast afterwards, through mReceiver. The first
 * time the feature is on, the call log, SMS and contacts providers are each queried once, and a
 * flag records that this happened. When the screen was opened from a notification intent, back
 * leads to MainActivity.
 */
package com.baidu.netdisA.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.device.phoneforget.service.PhoneForgetManager;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.BaseSettingsItemView;

public class PhoneForgetSettings extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener, BaseSettingsItemView.OnCheckBoxChanged {

    private static final String TAG = "PhoneForgetSettings";

    private static final String EXTRA_IS_FROM_NOTIFICATION = "extra_is_from_notification";

    private ImageView mPhoneForgetStateIcon;
    private Button mPhoneForgetButton;
    private Button mFeatureOpenButton;
    private SettingsItemView mPhoneForgetView;

    /**
     * Mirrors the last value passed to setConnectStatus; the disconnect button only acts when it
     * is true.
     */
    private boolean mIsConnected;
    private boolean mIsFromNotification;

    private BatteryOptimizationHelper mPermissionPresenter;
    /**
     * Registered for local broadcasts in onCreate and unregistered in onDestroy; it is given this
     * activity.
     */
    BroadcastReceiver mReceiver = new PhoneForgetConnectionReceiver(this);

    private void getPermission() {
        // setFeatureStatus sets this flag, so the providers are queried only until the feature has
        // been turned on once; after that, this method does nothing.
        boolean hasBeenOpened = PersonalConfigStore.getInstance().getBoolean("phone_forget_has_been_opened", false);
        if (!hasBeenOpened) {
            getPermission(CallLog.Calls.CONTENT_URI);
            getPermission(Uri.parse("content://sms/"));
            getPermission(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        }
    }

    private void getPermission(Uri uri) {
        ContentResolver contentResolver = NetDiskApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            // A minimal query on the provider; the result itself is not used.
            cursor = contentResolver.query(uri, null, "_id=1", null, null);
            if (cursor == null) return;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Closes the cursor on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Intent getStartIntent(final Context context) {
        // Marks the intent as coming from a notification so back goes to MainActivity; CLEAR_TOP
        // reuses an instance of this screen already in the task and finishes the activities above
        // it.
        return new Intent(context, PhoneForgetSettings.class)
                .putExtra(EXTRA_IS_FROM_NOTIFICATION, true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * From a notification there may be no screen below this one. In that case back opens
     * MainActivity on its discovery tab; otherwise the activity just finishes.
     */
    private void onBackPress() {
        if (mIsFromNotification) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_TAB_INDEX_KEY, MainActivity.TAB_INDEX_DISCOVERY_ACTIVITY);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    final void setConnectStatus(boolean isConnect) {
        mIsConnected = isConnect;
        // The button label and the icon are switched by the same flag, so both always agree with
        // mIsConnected.
        mPhoneForgetButton.setText(isConnect ? R.string.phone_forget_disconnect : R.string.phone_forget_connect);
        mPhoneForgetStateIcon.setImageResource(isConnect ? 2130838528 : 2130838529);
    }

    private void setFeatureStatus(boolean isOpen) {

        if (isOpen) {
            mFeatureOpenButton.setVisibility(View.GONE);
            mPhoneForgetButton.setVisibility(View.VISIBLE);

            // Runs before the has_been_opened flag is written below, so the first enable still
            // queries the providers.
            getPermission();

            // 因为getPermission只有在功能打开的时候才调用，所以这段也只在这种情况下调用
            PersonalConfigStore.getInstance().putBoolean("phone_forget_has_been_opened", true);
            PersonalConfigStore.getInstance().commit();

        } else {
            mFeatureOpenButton.setVisibility(View.VISIBLE);
            mPhoneForgetButton.setVisibility(View.GONE);
        }

        // Written on both branches, including when initView passes in the stored value, so the
        // store ends up matching the shown state.
        PersonalConfigStore.getInstance().putBoolean("config_mobile_forget", isOpen);
        PersonalConfigStore.getInstance().commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.phone_forget_settings;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setCenterLabel(R.string.phone_forget_title);

        mPhoneForgetStateIcon = (ImageView) findViewById(R.id.iv_phone_forget_no_connect);

        mPhoneForgetButton = (Button) findViewById(R.id.btn_phone_forget);
        mPhoneForgetButton.setOnClickListener(this);

        mFeatureOpenButton = (Button) findViewById(R.id.btn_open_feature);
        mFeatureOpenButton.setOnClickListener(this);

        mPhoneForgetView = (SettingsItemView) findViewById(R.id.fi_phone_forget_settings);
        mPhoneForgetView.setOnItemClickListener(this);
        mPhoneForgetView.setOnCheckBoxChangedListener(this);


        // Applies the feature state first, then the connection state; with the feature stored as
        // off, the disconnect button stays hidden whatever setConnectStatus writes into it.
        setFeatureStatus(PersonalConfigStore.getInstance().getBoolean("config_mobile_forget", false));
        boolean isConnected = PhoneForgetManager.getInstance().isConnected();
        setConnectStatus(isConnected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && data != null) {
                    // Only an OK result carrying data is examined; a missing or false
                    // key_all_permission_granted closes the screen, while any other result code
                    // leaves it open.
                    if (!data.getBooleanExtra("key_all_permission_granted", false)) {
                        // manually request failed or canceled
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPress();
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onCheckBoxChanged(final BaseSettingsItemView view, final boolean isChecked) {

        // Stores and shows the new state first; turning the feature off also ends any connection
        // and resets the button to its connect label.
        setFeatureStatus(isChecked);
        if (!isChecked) {
            PhoneForgetManager.getInstance().terminate();
            setConnectStatus(false);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("phone_forget_feature_closed");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("phone_forget_feature_opened");
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_phone_forget:
                // When not connected, nothing is terminated and only a failure toast is shown.
                if (mIsConnected) {
                    PhoneForgetManager.getInstance().terminate();
                    setConnectStatus(false);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("phone_forget_disconnect_success");
                } else {
                    ToastHelper.showLongToast(R.string.phone_forget_disconnect_failed);
                }
                break;
            case R.id.btn_open_feature:
                // Checks the item rather than calling setFeatureStatus directly; the screen itself
                // changes only if the item reports the change through onCheckBoxChanged.
                mPhoneForgetView.setChecked(true);
                break;
            case R.id.fi_phone_forget_settings:
                // Tapping the row inverts its checkbox, e.g. unchecked becomes checked.
                mPhoneForgetView.setChecked(!mPhoneForgetView.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // getStartIntent sets this extra; without it, the default false is used and back simply
        // finishes.
        mIsFromNotification = getIntent().getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false);
        if (mIsFromNotification) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("phone_forget_enter_page_from_notification");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("phone_forget_enter_settings_page");
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisA.ACTION_CONNECTION_CHANGED");

        // Local broadcasts stay inside the app process; this registration is paired with the
        // unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        mPermissionPresenter = new BatteryOptimizationHelper(this);
        // Asks for the SMS_CONTACTS_CALL_LOG_PERMISSIONS set each time the activity is created,
        // passing 8.
        mPermissionPresenter.requestPermissions(IPermission.SMS_CONTACTS_CALL_LOG_PERMISSIONS, 8);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Reacts only to the key-down of back, then still passes the event to the superclass.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }
}
