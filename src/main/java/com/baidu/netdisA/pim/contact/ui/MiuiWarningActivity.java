package com.baidu.netdisA.pim.contact.ui;

import android.os.Bundle;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * Opened from the notification shown when contact sync fails on a Xiaomi phone whose contacts are
 * kept in the Xiaomi account: explains why contact backup was turned off.
 */
public class MiuiWarningActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String TAG = "MiuiWarningActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miui_warning;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        // Same title as the notification that opens this screen.
        mTitleBar.setCenterLabel(R.string.notification_backup_title);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }
}
