/*
 * Forwards a click on the verify dialog's negative button to its stored listener as
 * BUTTON_NEGATIVE, passing the dialog itself. Does nothing when no listener is set.
 */
package com.baidu.devicesecurity.ui;

import android.content.DialogInterface;
import android.view.View;

class VerifyNegativeListener implements View.OnClickListener {

	final SecreteVerifyDialog dialog;

	VerifyNegativeListener(SecreteVerifyDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (dialog.negativeButtonClickListener != null) {
			dialog.negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
