/*
 * Push command that erases device data, using the wipe_type parameter to decide whether external
 * storage is included. onDataReady parses that parameter into wipeType. execute passes 0 to the
 * device manager only when wipeType is 0, and passes 1 otherwise.
 */
package com.baidu.devicesecurity.command;

import android.content.Context;
import android.os.Handler;

import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.util.DeviceManager;
import com.baidu.devicesecurity.util.DsLog;

import java.util.HashMap;

public class WipeDataCommand extends PushCommandBase {
	private DeviceManager wipeManager;
	private final String wipeTypeKey = "wipe_type";
	/**
	 * Stays -1 when wipe_type is missing or not an integer, because parseInt throws and the
	 * exception is ignored. execute treats -1 like any non-zero value and wipes including external
	 * storage.
	 */
	private int wipeType = -1;
	public WipeDataCommand(){
		
	}
	public int execute(Context context,Handler handler){
		if(wipeManager==null){
			wipeManager= DeviceManager.getInstance(context);
		}
		int wipeType = getWipeType();
		DsLog.debug(wipeTypeKey, this.buildResultJson().toString());
		if (wipeType == 0){	//不删除外置SD卡数据
			DsLog.debug("WipeCommand", "wipe data without external storage");
			wipeManager.wipeData(0);
		}else{
			DsLog.debug("WipeCommand", "wipe data with external storage");
			wipeManager.wipeData(1);
		}
		DsLog.debug("WipeCommand", "feedback wipe result to server......");
		return resultCode;
	}
	
	@Override
	public void setCommandData(CommandData commandData) {
		super.setCommandData(commandData);
	}
	
	public int getWipeType() {
		return this.wipeType;
	}
	@Override
	public void onDataReady() {
		super.onDataReady();
		HashMap<String,String> params = commandData.getParams();
		String type = params.get(wipeTypeKey);
		try{
		this.wipeType = Integer.parseInt(type);
		}catch(NumberFormatException e){/* ignore */}
	}
	
}
