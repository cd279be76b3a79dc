package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.storage.config.QuickSettingConfig;

public abstract class DefaultQuickSettingsItemView extends BaseQuickSettingsItemView implements IServerConfigable {
    private static final String TAG = "DefaultQuickSettingsItemView";
    protected CheckBox mCheckBox;
    protected TextView mInfo;
    protected ImageView mIntroImageView;
    protected String mPackageName;
    protected TextView mTitle;

    public DefaultQuickSettingsItemView(Context context) {
        super(context);
    }

    public DefaultQuickSettingsItemView(Context context, int i, String str) {
        // init already ran inside super(context), so the server state overrides any default it
        // set. mPackageName is assigned after init, so init never sees it.
        super(context);
        syncCheckedState(i);
        this.mPackageName = str;
    }

    public DefaultQuickSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DefaultQuickSettingsItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.settings_item, this);
        this.mIntroImageView = (ImageView) findViewById(R.id.logo);
        this.mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // 0 is View.VISIBLE; this checkbox backs isChecked, setChecked and toggle.
        this.mCheckBox.setVisibility(0);
        this.mTitle = (TextView) findViewById(R.id.title);
        this.mInfo = (TextView) findViewById(R.id.info);
    }

    @Override
    public void performRefresh(int i) {
        onRefresh(i);
    }

    @Override
    public boolean isChecked() {
        return this.mCheckBox.isChecked();
    }

    @Override
    public void set() {
    }

    @Override
    public void setChecked(boolean z) {
        this.mCheckBox.setChecked(z);
    }

    /**
     * Undefined states, and defined ones that are neither enabled nor disabled, leave the checkbox
     * unchanged.
     */
    public void syncCheckedState(int i) {
        if (!QuickSettingConfig.isUndefined(i)) {
            if (QuickSettingConfig.isEnabled(i)) {
                setChecked(true);
            } else if (QuickSettingConfig.isDisabled(i)) {
                setChecked(false);
            }
        }
    }

    @Override
    public void toggle() {
        this.mCheckBox.toggle();
    }
}
