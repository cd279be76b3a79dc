/*
 * Builds and shows a dialog whose body is HTML with clickable links, on top of the base dialog
 * from DialogHelper. It offers one optional button that acts as cancel. Both that button and a tap
 * on the text go to listeners that report onCancelBtnClick and dismiss the dialog.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.R;

/**
 * @description: 显示HTML内容的单按钮提示框
 */
public class HtmlAlertDialogManager extends DialogHelper {

	/**
	 * The dialog is shown before it is returned, so a caller can keep it and dismiss it later.
	 */
	public Dialog showHtmlDialog(Activity context, String title, String htmlStr, String widgetTxt, String btnLabel, boolean canCancel) {
		Dialog dialog = createBaseDialog(context, title, widgetTxt);
		Button okBtn = (Button) dialog.findViewById(R.id.button_alert_ok);
		// The prompt has no use for btn_primary, which the base layout shows.
		dialog.findViewById(R.id.btn_primary).setVisibility(View.GONE);

		if (canCancel) {
			// A null or empty label falls back to the platform's cancel string; for example,
			// passing "" gives the standard Cancel text.
			String cancelBtnStr = !(TextUtils.isEmpty(btnLabel)) ? btnLabel : context.getString(android.R.string.cancel);
			okBtn.setText(cancelBtnStr);
			okBtn.setOnClickListener(new HtmlDialogCancelListener(this, dialog));
		} else {
			// With canCancel false the button is hidden, and only a tap on the text or code
			// holding the returned dialog can close it.
			okBtn.setVisibility(View.GONE);
		}

		/*  设置HTML点击事件 */
		TextView popupProtocolContent = (TextView) dialog.findViewById(R.id.editText_alert_three);
		popupProtocolContent.setText(Html.fromHtml(htmlStr));
		// LinkMovementMethod is what makes links in the HTML respond to taps.
		popupProtocolContent.setMovementMethod(LinkMovementMethod.getInstance());
		// A tap on the text that is not handled as a link closes the dialog as a cancel.
		popupProtocolContent.setOnClickListener(new HtmlDialogTextClickListener(this, dialog));

		dialog.show();
		return dialog;
	}
}
