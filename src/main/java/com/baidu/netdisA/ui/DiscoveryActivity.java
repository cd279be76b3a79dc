/*
 * Full-screen activity with no window title that shows the activity_discovery layout under a
 * CommonTitleBar; the title bar's back button closes the activity.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class DiscoveryActivity extends BaseActivity implements ICommonTitleBarClickListener {
    private static final String TAG = "DiscoveryActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discovery;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.discovery_title);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }
}
