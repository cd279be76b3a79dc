/*
 * Shows the device-binding menu. The TV box and router entries are shown or hidden from
 * SystemLimitConfig, and tapping either one opens RelatedWayActivity with the matching relate
 * type.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class RelateDeviceNavigationActivity extends BaseActivity implements
		View.OnClickListener, ICommonTitleBarClickListener {
	private static final String TAG = "BindDeviceNavigation";
	/**
	 * The PC entry is looked up, but it gets no click listener and no visibility rule in this
	 * class.
	 */
	private SettingsItemView mRelateToPC;

	private SettingsItemView mRelateToTVBox;

	private SettingsItemView mRelateToRoute;

	/**
	 * A value of zero or less hides an entry, and any positive value shows it. For example,
	 * relateToTvbox 1 with relateToRoute 0 keeps the TV box entry and hides the router entry.
	 */
	private void setFuctionWithConfig() {
		SystemLimitConfig config = SystemLimitConfig.getInstance();

		if (config.relateToTvbox <= 0) {
			mRelateToTVBox.setVisibility(View.GONE);
		} else {
			mRelateToTVBox.setVisibility(View.VISIBLE);
		}

		if (config.relateToRoute <= 0) {
			mRelateToRoute.setVisibility(View.GONE);
		} else {
			mRelateToRoute.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.device_activity_navigation;
	}

	@Override
	protected void initView() {
		mRelateToPC = (SettingsItemView) findViewById(R.id.relate_to_pc);
		mRelateToTVBox = (SettingsItemView) findViewById(R.id.relate_to_tv_box);
		mRelateToRoute = (SettingsItemView) findViewById(R.id.relate_to_route);
		mRelateToTVBox.setOnClickListener(this);
		mRelateToRoute.setOnClickListener(this);
		// Runs after the views are found, because it changes their visibility.
		setFuctionWithConfig();
		
		// mTitleBar belongs to BaseActivity and is created here only when it is still null.
		if (mTitleBar == null) {
			mTitleBar = new CommonTitleBar(this);
		}
		mTitleBar.setCenterLabel(R.string.device_bind_device);
		mTitleBar.setTopTitleBarClickListener(this);
	}

	@Override
	public void onBackButtonClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the TV box and router entries have this listener; any other id falls through with
		// no effect.
		switch (v.getId()) {
		case R.id.relate_to_tv_box:
			RelatedWayActivity.startRelatedWayActivity(this,RelatedWayActivity.RELATE_TVBOX);
			break;
		case R.id.relate_to_route:
			RelatedWayActivity.startRelatedWayActivity(this,RelatedWayActivity.RELATE_ROUTE);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, hence ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRightButtonClicked() {
	}

}
