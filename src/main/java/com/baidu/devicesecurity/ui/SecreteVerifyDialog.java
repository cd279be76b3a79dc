/*
 * Password confirmation dialog with a show-password checkbox and two buttons. onCreate inflates
 * the layout by resource name, finds its views and sets the button captions for the verify type.
 * Button clicks go through helper listener classes to the DialogInterface listeners set by the two
 * setters. The entered text is read back with getPassword.
 */
package com.baidu.devicesecurity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class SecreteVerifyDialog extends Dialog {
	public static final int VERIFY_TYPE_CLOSEFUNCTION = 1;
	public static final int VERIFY_TYPE_LOGOUT = 2;

	Button mButtonPositive;
	Button mButtonNegative;
	EditText mEtPassword;
	CheckBox mCbShowPassword;
	Context mContext = null;
	/**
	 * Stays 0 when the theme constructor is used, so initDialogView then matches no case and the
	 * buttons keep the text from the layout.
	 */
	short mVerifyType;

	/**
	 * These are read when a button is clicked, so setting them after the dialog is shown still
	 * takes effect.
	 */
	DialogInterface.OnClickListener positiveButtonClickListener;
	DialogInterface.OnClickListener negativeButtonClickListener;

	public SecreteVerifyDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public SecreteVerifyDialog(Context context, short verifyType) {
		super(context);
		this.mContext = context;
		this.mVerifyType = verifyType;
	}

	private void initDialogView(short verifyType) {
		// Both known types set the same cancel and OK captions. The ints from getIdentifier are
		// string resource ids, so setText uses its resource-id overload.
		switch (verifyType) {
		case VERIFY_TYPE_CLOSEFUNCTION: {
			mButtonNegative.setText(mContext.getResources().getIdentifier("ds_cancel", "string",
				mContext.getPackageName()));
			mButtonPositive.setText(mContext.getResources().getIdentifier("ds_Button_ok", "string",
					mContext.getPackageName()));
			break;
		}
		case VERIFY_TYPE_LOGOUT: {
			mButtonNegative.setText(mContext.getResources().getIdentifier("ds_cancel", "string",
					mContext.getPackageName()));
			mButtonPositive.setText(mContext.getResources().getIdentifier("ds_Button_ok", "string",
					mContext.getPackageName()));
			break;
		}
		}
	}

	/**
	 * Valid only after onCreate has found the field; before that mEtPassword is null.
	 */
	public String getPassword() {
		return mEtPassword.getText().toString();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				mContext.getResources().getIdentifier("dialog_closefunction", "layout", mContext.getPackageName()), null);
		setContentView(view);
		mButtonPositive = (Button) view.findViewById(mContext.getResources().getIdentifier("button1", "id",
				mContext.getPackageName()));
		mButtonNegative = (Button) view.findViewById(mContext.getResources().getIdentifier("button2", "id",
				mContext.getPackageName()));
		mEtPassword = (EditText) view.findViewById(mContext.getResources().getIdentifier("et_password", "id",
				mContext.getPackageName()));

		mCbShowPassword = (CheckBox) view.findViewById(mContext.getResources().getIdentifier("checkbox_showpassword",
				"id", mContext.getPackageName()));

		// Runs after the buttons are found, because it sets their text.
		initDialogView(mVerifyType);

		// Registered after mEtPassword is assigned, because the listener reads that field on every
		// change.
		mCbShowPassword.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

		mButtonPositive.setOnClickListener(new VerifyPositiveListener(this));
		mButtonNegative.setOnClickListener(new VerifyNegativeListener(this));

	}

	public void setNegativeButton(OnClickListener listener) {
		negativeButtonClickListener = listener;
	}

	public void setPositiveButton(OnClickListener listener) {
		positiveButtonClickListener = listener;
	}

}
