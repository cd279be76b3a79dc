/*
 * Lets the user choose how to relate a TV box or a router: by DLNA, by registration code or by QR
 * scan. The relate type arrives as an Intent extra set by startRelatedWayActivity and is read in
 * onCreate. It then decides the description text, which entries are visible and the title. The
 * DLNA and registration-code entries open their own activities; the QR entry gets no click
 * listener here.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class RelatedWayActivity extends BaseActivity implements
		View.OnClickListener, ICommonTitleBarClickListener {
	/**
	 * Values for the device_relate_type extra. Any other value leaves every entry as the layout
	 * defines it and uses the generic bind title.
	 */
	final public static int RELATE_TVBOX = 0;
	final public static int RELATE_ROUTE = 1;
	private static final String TAG = "RelatedWayActivity";
	private static final String RELATE_TYPE = "device_relate_type";

	private TextView mDescription;

	private SettingsItemView mDlnaToRelate;

	private SettingsItemView mRegisterCodeToRelate;

	private SettingsItemView mQRCodeToRelate;

	/**
	 * Defaults to TV box, and onCreate also falls back to TV box when the extra is missing.
	 */
	private int mRelateType = RELATE_TVBOX;

	/**
	 * Each flag hides its entry when zero or negative and shows it when positive. The description
	 * is hidden when its text is null or empty. For example, ROUTE with routeDlnaVisiable 1,
	 * routeActivationCodeVisiable 0 and routeQrCodeVisiable 0 leaves only the DLNA entry.
	 */
	private void setFuctionWithConfig() {
		SystemLimitConfig config = SystemLimitConfig.getInstance();

		// TVBox
		if (mRelateType == RELATE_TVBOX) {
			if (!TextUtils.isEmpty(config.supportPartneredTvboxInfo)) {
				mDescription.setText(config.supportPartneredTvboxInfo);
			} else {
				// The description is hidden rather than given empty text, and nothing in this
				// class makes it visible again.
				mDescription.setVisibility(View.GONE);
			}

			if (config.tvboxDlnaVisiable <= 0) {
				mDlnaToRelate.setVisibility(View.GONE);
			} else {
				mDlnaToRelate.setVisibility(View.VISIBLE);
			}

			if (config.tvboxActivationCodeVisiable <= 0) {
				mRegisterCodeToRelate.setVisibility(View.GONE);
			} else {
				mRegisterCodeToRelate.setVisibility(View.VISIBLE);
			}

			if (config.tvboxQrCodeVisiable <= 0) {
				mQRCodeToRelate.setVisibility(View.GONE);
			} else {
				mQRCodeToRelate.setVisibility(View.VISIBLE);
			}

		}

		// 路由器
		if (mRelateType == RELATE_ROUTE) {
			if (!TextUtils.isEmpty(config.supportPartneredRouteInfo)) {
				mDescription.setText(config.supportPartneredRouteInfo);
			} else {
				mDescription.setVisibility(View.GONE);
			}

			if (config.routeDlnaVisiable <= 0) {
				mDlnaToRelate.setVisibility(View.GONE);
			} else {
				mDlnaToRelate.setVisibility(View.VISIBLE);
			}

			if (config.routeActivationCodeVisiable <= 0) {
				mRegisterCodeToRelate.setVisibility(View.GONE);
			} else {
				mRegisterCodeToRelate.setVisibility(View.VISIBLE);
			}

			if (config.routeQrCodeVisiable <= 0) {
				mQRCodeToRelate.setVisibility(View.GONE);
			} else {
				mQRCodeToRelate.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Puts the type under the private RELATE_TYPE key that onCreate reads back, so other classes
	 * pass a type only through this method.
	 */
	public static void startRelatedWayActivity(Activity activity, int realteType) {
		Intent intent = new Intent(activity, RelatedWayActivity.class);
		intent.putExtra(RELATE_TYPE, realteType);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.device_activity_related_way;
	}

	@Override
	protected void initView() {
		mDescription = (TextView) findViewById(R.id.description);
		mDlnaToRelate = (SettingsItemView) findViewById(R.id.dlna_push);
		mRegisterCodeToRelate = (SettingsItemView) findViewById(R.id.activation_code);
		mQRCodeToRelate = (SettingsItemView) findViewById(R.id.qr_scan);
		mDlnaToRelate.setOnClickListener(this);
		mRegisterCodeToRelate.setOnClickListener(this);
		// Must follow the findViewById calls, because it changes those views.
		setFuctionWithConfig();

		if (mTitleBar == null) {
			mTitleBar = new CommonTitleBar(this);
		}

		// The title follows the same type: TV box, router, or the generic bind label for any other
		// value.
		if (mRelateType == RELATE_TVBOX) {
			mTitleBar.setCenterLabel(R.string.device_relate_to_tvbox);
		} else if (mRelateType == RELATE_ROUTE) {
			mTitleBar.setCenterLabel(R.string.device_relate_to_route);
		} else {
			mTitleBar.setCenterLabel(R.string.device_bind_device);
		}
		mTitleBar.setTopTitleBarClickListener(this);
	}

	@Override
	public void onBackButtonClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the DLNA and registration-code entries have this listener; other ids fall through
		// with no effect.
		switch (v.getId()) {
		case R.id.dlna_push:
			startActivity(new Intent(this, DlnaToRelateActivity.class));
			break;
		case R.id.activation_code:
			startActivity(new Intent(this, RegisterCodeToRelateActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before super.onCreate, so the type is set before any view setup the base class does
		// there.
		mRelateType = getIntent().getIntExtra(RELATE_TYPE, RELATE_TVBOX);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRightButtonClicked() {
	}
}
