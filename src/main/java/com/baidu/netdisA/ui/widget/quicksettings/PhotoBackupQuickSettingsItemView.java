/*
 * Quick-settings item for photo backup with a panel holding an origin and a high radio button,
 * shown only while the checkbox is checked. The checkbox's change listener shows or hides that
 * panel and counts a statistic each time the box becomes checked. Clicks on two intro views and
 * two other panel views select the matching radio button. initRadioButton preselects from
 * backup_compress_image_level. set stores the choice, plus the level when checked.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

public class PhotoBackupQuickSettingsItemView extends DefaultQuickSettingsItemView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PhotoBackupQuickSettingsItemView";
    private RadioButton mHighRadioButton;
    private RadioButton mOriginRadioButton;
    private ViewGroup mSubItems;

    public PhotoBackupQuickSettingsItemView(Context context) {
        super(context);
    }

    public PhotoBackupQuickSettingsItemView(Context context, int serverState, String packageName) {
        super(context, serverState, packageName);
    }

    public PhotoBackupQuickSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PhotoBackupQuickSettingsItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * A missing level reads as 0 and preselects origin; any other stored value, such as 1,
     * preselects high.
     */
    private void initRadioButton() {
        if (PersonalConfigStore.getInstance().getInt("backup_compress_image_level", 0) == 0) {
            this.mOriginRadioButton.setChecked(true);
        } else {
            this.mHighRadioButton.setChecked(true);
        }
    }

    @Override
    public String[] getNeedPermission() {
        return IPermission.STORAGE_PERMISSIONS;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.mIntroImageView.setImageResource(R.drawable.pim_small_photo_backup);
        this.mTitle.setText(R.string.settings_photo_backup_title);
        this.mInfo.setText(R.string.settings_photo_backup_intro);
        // Registered before any setChecked call here, so later changes, including a server state
        // applied after init, show or hide the panel.
        this.mCheckBox.setOnCheckedChangeListener(this);
        this.mSubItems = (ViewGroup) findViewById(R.id.sub_item);
        // The sub items start hidden.
        this.mSubItems.setVisibility(View.GONE);
        this.mHighRadioButton = (RadioButton) this.mSubItems.findViewById(R.id.radio_high);
        this.mOriginRadioButton = (RadioButton) this.mSubItems.findViewById(R.id.radio_origin);
        // Must follow the two findViewById calls above, since it sets those buttons.
        initRadioButton();
        onRefresh(Integer.MIN_VALUE);
        this.mSubItems.findViewById(R.id.upload_hight_mode_intro).setOnClickListener(this);
        this.mSubItems.findViewById(R.id.upload_origin_mode_intro).setOnClickListener(this);
        // Both literal ids are matched again in onClick.
        this.mSubItems.findViewById(2131559071).setOnClickListener(this);
        this.mSubItems.findViewById(2131559073).setOnClickListener(this);
        setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only changes to checked are counted; a server state that checks the box during
        // construction also fires this.
        if (isChecked) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("1003090010");
        }
        this.mSubItems.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each pair of view ids maps to one radio button; any other id is ignored.
        switch (view.getId()) {
            case R.id.upload_hight_mode_intro:
            case 2131559071:
                this.mHighRadioButton.setChecked(true);
                return;
            case R.id.upload_origin_mode_intro:
            case 2131559073:
                this.mOriginRadioButton.setChecked(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onRefresh(int requestCode) {
    }

    @Override
    public void set() {
        // Stored before the conditional level write, and both are then committed together.
        PersonalConfigStore.getInstance().putBoolean("album_user_guide_checked", isChecked());
        if (isChecked()) {
            // Stores 0 when the origin button is checked and 1 otherwise; when the box is
            // unchecked the stored level is left as it was.
            PersonalConfigStore.getInstance().putInt("backup_compress_image_level", this.mOriginRadioButton.isChecked() ? 0 : 1);
        }
        PersonalConfigStore.getInstance().commit();
        if (isChecked()) {
            NetdiskStatisticsLog.updateCount("accept_album_backup_all");
            NetdiskStatisticsLog.updateCount("guide_open_album_backup");
            NetdiskStatisticsLog.updateCount("choose_backup_video_photo");
            return;
        }
        NetdiskStatisticsLog.updateCount("guide_refuse_album_backup");
    }
}
