/*
 * Base for commands pushed from the server and run on the device, turning their outcome into a
 * reply. setCommandData stores the data and then calls onDataReady, so subclasses can read
 * parameters at that point. buildRequestData uses buildResultJson as the cmd_str of a new
 * CommandData, copying the object, action, cmd id and imei from the incoming command.
 */
package com.baidu.devicesecurity.command;

import android.content.Context;
import android.os.Handler;

import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.util.DsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCommandBase extends BaseCommand {
	/**
	 * Sent as ret in the reply; 0 is success, and the location command uses 1 for failure.
	 */
	protected int resultCode = 0;
	public int execute(Context context,Handler handler) {
		return 0;
	}
	public JSONObject buildResultJson(){
		JSONObject callbackJsonObject = new JSONObject();
		try {
			callbackJsonObject.put("ret", this.resultCode);
		} catch (JSONException e) {
			DsLog.error("PushCommandBase", e.getMessage(),e);
		}
		return callbackJsonObject;
	}
	public void onStart(){
		
	}
	@Override
	public void setCommandData(CommandData commandData) {
		super.setCommandData(commandData);
		onDataReady();
	}
	
	public CommandData buildRequestData(){
		String dataString = buildResultJson().toString();
		// Requires commandData to be set, since its imei and fields are read here.
		DsLog.warn("PushCommandBase", "generateRequestCommandData returnStirng:" + dataString+" imei:"+commandData.getImei());
		CommandData requestData = new CommandData(commandData.getObject(),commandData.getAction(), dataString,commandData.getCmdId());
		requestData.setImei(commandData.getImei());
		return requestData;
	}
	
	public void onDataReady(){
		
	}
	
	public boolean isRequestable(){
		return true;
	}
	
	public boolean shouldReplace(PushCommandBase pushCommandBase){
		return false;
	}
}
