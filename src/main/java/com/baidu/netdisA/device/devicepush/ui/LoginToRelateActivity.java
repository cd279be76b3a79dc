/*
 * Shows the login step of relating a device. It uses the device-push register layout, sets a
 * centered login title with this activity as the click listener, and finishes when the back button
 * is pressed. The no-title window feature is requested before super.onCreate. Resume and destroy
 * only pass through to BaseActivity.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.os.Bundle;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 登录操作
 */
public class LoginToRelateActivity extends BaseActivity implements ICommonTitleBarClickListener {
    private static final String TAG = "LoginToBindActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.device_devicepush_register_fragment;
    }

    @Override
    protected void initView() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.device_devicepush_bind_login);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    public void onBackButtonClicked() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRightButtonClicked() {
    }

}
