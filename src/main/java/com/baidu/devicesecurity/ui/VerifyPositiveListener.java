/*
 * Forwards a click on the verify dialog's positive button to its stored listener as
 * BUTTON_POSITIVE, passing the dialog itself. Does nothing when no listener is set.
 */
package com.baidu.devicesecurity.ui;

import android.content.DialogInterface;
import android.view.View;

class VerifyPositiveListener implements View.OnClickListener {

	final SecreteVerifyDialog dialog;

	VerifyPositiveListener(SecreteVerifyDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (dialog.positiveButtonClickListener != null) {
			dialog.positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
	}
}
