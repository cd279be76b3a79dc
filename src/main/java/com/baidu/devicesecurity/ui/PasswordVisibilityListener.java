/*
 * Switches the dialog's password field between visible and masked text whenever the show-password
 * checkbox changes.
 */
package com.baidu.devicesecurity.ui;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final SecreteVerifyDialog dialog;

	PasswordVisibilityListener(SecreteVerifyDialog dialog) {
		this.dialog = dialog;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// setInputType replaces the whole type, so each branch repeats TYPE_CLASS_TEXT
			// together with its variation.
			dialog.mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			dialog.mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
}
