/*
 * Two-button login dialog whose layout and button ids are looked up by resource name when it is
 * created. onCreate inflates the layout and gives each button a small listener class. That class
 * forwards the click to the DialogInterface listener stored by setPositiveButton or
 * setNegativeButton.
 */
package com.baidu.devicesecurity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class LoginDialog extends Dialog {

	Button mButtonPositive;
	Button mButtonNegative;
	Context mContext = null;

	/**
	 * These are read when a button is clicked, so the setters may be called before or after the
	 * dialog is shown. If one is null, that button's click does nothing.
	 */
	DialogInterface.OnClickListener positiveButtonClickListener;
	DialogInterface.OnClickListener negativeButtonClickListener;

	public LoginDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				mContext.getResources().getIdentifier("dialog_login", "layout", mContext.getPackageName()), null);
		setContentView(view);
		mButtonPositive = (Button) view.findViewById(mContext.getResources().getIdentifier("button1", "id",
				mContext.getPackageName()));
		mButtonNegative = (Button) view.findViewById(mContext.getResources().getIdentifier("button2", "id",
				mContext.getPackageName()));

		// Nothing here dismisses the dialog; the registered listener decides what happens.
		mButtonPositive.setOnClickListener(new LoginPositiveListener(this));
		mButtonNegative.setOnClickListener(new LoginNegativeListener(this));

	}

	public void setNegativeButton(OnClickListener listener) {
		negativeButtonClickListener = listener;
	}

	public void setPositiveButton(OnClickListener listener) {
		positiveButtonClickListener = listener;
	}

}
