/*
 * Saves a settings item's checkbox state under the item's key in the personal config store, then
 * passes the change on to the item's own listener.
 */
package com.baidu.netdisA.widget;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    final BaseSettingsItemView view;

    CheckBoxListener(BaseSettingsItemView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A null or empty key skips saving but still notifies the listener. Each put is followed
        // by a commit.
        if (!TextUtils.isEmpty(this.view.mKeyOfCheckBox)) {
            PersonalConfigStore.getInstance().putBoolean(this.view.mKeyOfCheckBox, isChecked);
            PersonalConfigStore.getInstance().commit();
        }
        if (this.view.mCheckBoxChangedListener != null) {
            this.view.mCheckBoxChangedListener.onCheckBoxChanged(this.view, isChecked);
        }
    }
}
