/*
 * Push command that locks the device with the password carried in its parameters. onDataReady, run
 * from setCommandData, reads the pwd parameter. execute then passes that password to the device
 * manager's lockNow and returns the result code unchanged.
 */
package com.baidu.devicesecurity.command;

import android.content.Context;
import android.os.Handler;

import com.baidu.devicesecurity.util.DeviceManager;

import java.util.HashMap;

public class PinCodeCommand extends PushCommandBase {
	private DeviceManager pinCodeManager;
	private final String passwordKey = "pwd";
	private String password;
	public PinCodeCommand(){
		
	}
	public int execute(Context context,Handler handler) {
		if(pinCodeManager==null){
			pinCodeManager= DeviceManager.getInstance(context);
		}
		pinCodeManager.lockNow(getPassword());
		return resultCode;
	}

	@Override
	public void setCommandData(CommandData commandData) {
		super.setCommandData(commandData);
	}

	public String getPassword() {
		return this.password;
	}
	@Override
	public void onDataReady() {
		super.onDataReady();
		HashMap<String, String> params = commandData.getParams();
		// Null if pwd was absent or empty, since parseParams skips empty values.
		this.password = params.get(passwordKey);
	}
	
}
