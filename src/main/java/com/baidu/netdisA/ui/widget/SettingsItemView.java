/*
 * Concrete settings row. It inflates its own layout, binds the child views that
 * BaseSettingsItemView declares, and forwards statistics counts to the netdisk logging classes.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.widget.BaseSettingsItemView;

public class SettingsItemView extends BaseSettingsItemView {
	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingsItemView(Context context) {
		super(context);
	}

	private static final String TAG = "SettingsItemView";

	@Override
	protected void initView(Context context) {
		// The layout is inflated into this view itself, so its root becomes a child. The
		// findViewById lookups that follow fill the fields inherited from the base class and
		// depend on these ids being present in settings_item_view_layout.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.settings_item_view_layout, this);
		mRootView = (RelativeLayout) findViewById(R.id.settings_item_layout_id);
		mIcon = (ImageView) findViewById(R.id.settings_item_icon);
		mTitle = (TextView) findViewById(R.id.settings_item_name);
		mInfo = (TextView) findViewById(R.id.settings_item_intro);
		mGuideArrow = (ImageView) findViewById(R.id.settings_item_voucher_enter);
		mStatusText = (TextView) findViewById(R.id.settings_item_status_text);
		mStatusImage = (ImageView) findViewById(R.id.settings_item_status_img);
		mCheckBox = (CheckBox) findViewById(R.id.settings_item_checkbox);
		mCheckBoxLoading = (ProgressBar) findViewById(R.id.settings_item_checkbox_loading);
	}

	@Override
	protected void NetdiskStatisticsLogCountByMobileCount(String operateType) {
		// TextUtils.isEmpty treats null and "" alike, so neither reaches the statistics log.
		if(!TextUtils.isEmpty(operateType)){
			NetdiskStatisticsLog.countByMobile(operateType);
		}
	}

	@Override
	protected void NetdiskStatisticsLogForMutilFieldsUpdateCount(String logKey) {
		// Empty or null keys are skipped for the same reason. Only real keys update the shared
		// NetdiskStatisticsLogForMutilFields counter.
		if(!TextUtils.isEmpty(logKey)){
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount(logKey);
		}
	}
}
