/*
 * Screen for binding a device by typing a registration code. relateDevice checks that the code is
 * non-empty and the network is connected, starts BindDeviceHelper.register with this activity as
 * callback, and shows a waiting dialog. A register error or a failed bind closes that dialog and
 * shows an error dialog whose text comes from BindErrorMapper. A successful bind logs an event,
 * toasts, passes this, the selector and the online-device activity names to
 * BaseActivity.closeTopActivities, then finishes.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.BindDeviceHelper;
import com.baidu.netdisA.device.devicepush.DeviceRegisterBindCallback;
import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.OnLineDeviceActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 使用注册码绑定设备
 */
public class RegisterCodeToRelateActivity extends BaseActivity implements
		DeviceRegisterBindCallback,
		ICommonTitleBarClickListener{
	private static final String TAG = "RegisterCodeToBindActivity";
	
	Button mActivateBtn;

	Dialog mActivateConfirmDialog;

	private Dialog mErrDialog;

	private EditText mRegisterCodeText;

	/**
	 * Waiting dialog for a pending register or bind request; each showDialog call stores a new one
	 * here.
	 */
	private Dialog mProgressDialog;
	
	private BindDeviceHelper bindDeviceHelper;
	
	
	/**
	 * Only the class names listed here are passed to closeTopActivities; finish then closes this
	 * screen as well.
	 */
	private void backToOnlineDevice(){
		BaseActivity.closeTopActivities(
				RegisterCodeToRelateActivity.class.getName(),
				OnlineDeviceSelectorActivity.class.getName(),
				OnLineDeviceActivity.class.getName());
		finish();
	}
	
	/**
	 * Returns true only when the progress dialog exists and is still showing. The calls in this
	 * class ignore the result.
	 */
	final boolean dismissDialog() {
		boolean dismissed = false;
		if (null != mProgressDialog) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				dismissed = true;
			}
		}
		return dismissed;
	}

	/**
	 * An error dialog still on screen is dismissed before the new one is built. For example,
	 * errCode 40563 gives register_code_expire_error, and an unknown code gives device_bind_fail.
	 */
	private void handleErrorCode(int errorCode) {
		int resId = BindErrorMapper.getErrorMessageRes(errorCode);
		if (null != mErrDialog && mErrDialog.isShowing()){
			mErrDialog.dismiss();
		}
		DialogHelper dialogHelper = new DialogHelper();
		mErrDialog = dialogHelper.createSimpleDialogFromRes(this, 
				R.string.dialog_title_prompt,
				resId,
				R.string.ok);
	}
	
	/**
	 * Empty input does nothing, without even a toast. With no network, a toast appears and no
	 * request is sent. register receives 1, the code, null for the rest, and this activity as the
	 * callback.
	 */
	final void relateDevice() {
		String currentCode = mRegisterCodeText.getText().toString();
		if(!TextUtils.isEmpty(currentCode)){
			if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
				ToastHelper.showLongToast(R.string.network_error);
				return;
			}
			bindDeviceHelper.register(1, null, null, currentCode, null, this);
			showDialog(getResources().getString(R.string.dialog_wait_for_bind_device));
		}
	}
	
	/**
	 * The dialog is stored so that dismissDialog can close it later. A back key on it goes to
	 * DialogKeyListener.
	 */
	private void showDialog(String message){
		mProgressDialog = LoadingDialog.show(this, message);
		mProgressDialog.setOnKeyListener(new DialogKeyListener(this));
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.device_activity_register_code;
	}

	@Override
	protected void initView() {
		mRegisterCodeText = (EditText) findViewById(R.id.register_code_et);
		mRegisterCodeText.addTextChangedListener(new RegisterCodeTextWatcher(this));
		mActivateBtn = (Button) findViewById(R.id.regist_btn_activate);
		mActivateBtn.setOnClickListener(new ActivateButtonClickListener(this));
		
		// mTitleBar belongs to BaseActivity and is created here only when it is still null.
		if(null == mTitleBar){
			mTitleBar = new CommonTitleBar(this);
		}
		
		mTitleBar.setCenterLabel(R.string.device_bind_with_code);
		mTitleBar.setTopTitleBarClickListener(this);
	}



	@Override
	public void onBackButtonClicked() {
		finish();
	}

	@Override
	public void onBindCompleted(boolean isSuc, int errCode, String message) {
		// The waiting dialog is closed first, whatever the outcome.
		dismissDialog();
		if(isSuc){
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_device_registercode_success");
			ToastHelper.showLongToast(R.string.device_bind_success);
			backToOnlineDevice();
		}else{
			handleErrorCode(errCode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, hence ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		NetdiskStatisticsLogForMutilFields.getInstance().logEvent("select_registercode_to_bind");
		// relateDevice uses this helper, so it has to exist before the user can submit a code.
		bindDeviceHelper = new BindDeviceHelper();
	}

	@Override
	protected void onDestroy() {
		// Closes all three dialogs this class can hold before the activity goes away.
		if (mActivateConfirmDialog != null && mActivateConfirmDialog.isShowing()) {
			mActivateConfirmDialog.dismiss();
		}
		
		if(mErrDialog !=null && mErrDialog.isShowing()){
			mErrDialog.dismiss();
		}
		dismissDialog();
		
		super.onDestroy();
	}

	@Override
	public void onRegisterCompleted(DeviceRegisterResponse response, int errCode) {
		// A zero errCode is ignored here and the waiting dialog stays up; in that case only
		// onBindCompleted closes it.
		if(errCode != 0){
			dismissDialog();
			handleErrorCode(errCode);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRightButtonClicked() {
	}




}
