/*
 * Quick-settings item for location marking. Its checked state is the inverse of the
 * disable_location_mark flag in ConfigStore. Every write goes through setLocationMark, which
 * commits the flag and then calls AlbumBackupController.broadcastObserverState. A defined server
 * state updates the checkbox and writes storage at once, while set writes the user's current
 * choice.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.permission.IPermission;

public class LocationMarkSettingsItemView extends DefaultQuickSettingsItemView {
    private static final String TAG = "LocationMarkSettingsItemView";

    public LocationMarkSettingsItemView(Context context) {
        super(context);
    }

    public LocationMarkSettingsItemView(Context context, int serverState) {
        // Passes no package name, so mPackageName stays null for this item.
        super(context, serverState, null);
    }

    public LocationMarkSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LocationMarkSettingsItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The parameter is the disable flag, so true turns marking off; for example, a checked box
     * makes set pass false.
     */
    private void setLocationMark(boolean disabled) {
        ConfigStore.getInstance().putBoolean("disable_location_mark", disabled);
        ConfigStore.getInstance().commit();
        AlbumBackupController.broadcastObserverState();
    }

    @Override
    public String[] getNeedPermission() {
        return IPermission.LOCATION_PERMISSIONS;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.mIntroImageView.setImageResource(R.drawable.pim_small_location_mark);
        this.mTitle.setText(R.string.location_mark);
        this.mInfo.setText(R.string.location_mark_intro);
        // Offered as stored (a missing key counts as on, as in the advanced settings); storage is
        // written only by a defined server state or the user's choice.
        setChecked(!ConfigStore.getInstance().getBoolean("disable_location_mark"));
    }

    @Override
    protected void onRefresh(int requestCode) {
    }

    @Override
    public void set() {
        setLocationMark(isChecked() ? false : true);
    }

    @Override
    public void syncCheckedState(int state) {
        // The base call runs first and updates the checkbox; the same state is then persisted, so
        // storage and checkbox agree.
        super.syncCheckedState(state);
        if (!QuickSettingConfig.isUndefined(state)) {
            if (QuickSettingConfig.isEnabled(state)) {
                setLocationMark(false);
            } else if (QuickSettingConfig.isDisabled(state)) {
                setLocationMark(true);
            }
        }
    }
}
