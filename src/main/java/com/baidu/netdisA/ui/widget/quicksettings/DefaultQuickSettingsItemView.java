/*
 * Shared base for the quick-settings items. init inflates settings_item and binds its icon,
 * checkbox, title and info views, and the Checkable methods read and write that checkbox. The
 * three-argument constructor builds the view first, which runs the subclass init through the base
 * constructor, and only then applies the server state. A defined server state therefore overrides
 * whatever init chose. performRefresh forwards to onRefresh.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

    public DefaultQuickSettingsItemView(Context context, int serverState, String packageName) {
        super(context);
        // Must follow super(context), because syncCheckedState touches mCheckBox, which init
        // assigns during that call.
        syncCheckedState(serverState);
        // Assigned after init has already run, so init cannot read the package name.
        this.mPackageName = packageName;
    }

    public DefaultQuickSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DefaultQuickSettingsItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.settings_item, this);
        this.mIntroImageView = (ImageView) findViewById(R.id.logo);
        this.mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // This checkbox backs isChecked, setChecked and toggle.
        this.mCheckBox.setVisibility(View.VISIBLE);
        this.mTitle = (TextView) findViewById(R.id.title);
        this.mInfo = (TextView) findViewById(R.id.info);
    }

    @Override
    public void performRefresh(int requestCode) {
        onRefresh(requestCode);
    }

    @Override
    public boolean isChecked() {
        return this.mCheckBox.isChecked();
    }

    @Override
    public void set() {
    }

    @Override
    public void setChecked(boolean checked) {
        this.mCheckBox.setChecked(checked);
    }

    /**
     * An undefined state leaves the checkbox alone. Enabled checks it and disabled unchecks it; a
     * defined state that is neither also leaves it unchanged.
     */
    public void syncCheckedState(int state) {
        if (!QuickSettingConfig.isUndefined(state)) {
            if (QuickSettingConfig.isEnabled(state)) {
                setChecked(true);
            } else if (QuickSettingConfig.isDisabled(state)) {
                setChecked(false);
            }
        }
    }

    @Override
    public void toggle() {
        this.mCheckBox.toggle();
    }
}
