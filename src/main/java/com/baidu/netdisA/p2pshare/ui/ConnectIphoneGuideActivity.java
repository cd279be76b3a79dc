/*
 * Shows a guide screen for connecting an iPhone, with a generated device name and the display name
 * from InfoGetHelper. Both the in-page back button and the title bar's back button close the
 * activity.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.p2pshare.util.DeviceNameUtils;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class ConnectIphoneGuideActivity extends P2PShareBaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener {

    private static final String TAG = "ConnectIphoneGuideActivity";

    private TextView mWifiName;

    private TextView mBackBtn;

    private TextView mNetWorkname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, since a window feature has to be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dataline_activity_iphone_connect_guide;
    }

    protected void initView() {
        // A CommonTitleBar is created only if none is already set.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }

        mTitleBar.setCenterLabel(R.string.conntent_iphone_guide_title);
        mTitleBar.setTopTitleBarClickListener(this);

        mWifiName = (TextView) findViewById(R.id.show_iphone_wifi_name);
        mNetWorkname = (TextView) findViewById(R.id.show_iphone_network_name);
        mBackBtn = (TextView) findViewById(R.id.click_back_btn);
        mBackBtn.setOnClickListener(this);

        mWifiName.setText(DeviceNameUtils.generateName());
        mNetWorkname.setText(InfoGetHelper.getInstance().getDisplayName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.click_back_btn:
            finish();

            break;
        default:
            break;
        }

    }

    public void onBackButtonClicked() {
        finish();
    }

    /**
     * The right title bar button does nothing here.
     */
    public void onRightButtonClicked() {

    }


}
