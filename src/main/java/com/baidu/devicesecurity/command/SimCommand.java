/*
 * Request command that uploads SIM slot states. uploadSimInfo serializes the states together with
 * the current time in milliseconds. It wraps the JSON in a CommandData for /device/sim with action
 * 2 and an id from UploadConstants.resetCounter, then binds it to the default response parser.
 */
package com.baidu.devicesecurity.command;

import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.device.SlotInfo;
import com.baidu.devicesecurity.device.SlotStatesToJson;
import com.baidu.devicesecurity.response.DefaultResponseParser;
import com.baidu.devicesecurity.util.DsLog;
import com.baidu.devicesecurity.util.UploadConstants;

public class SimCommand extends XCloudCommandBase {

	private static String tag = "XCloudUploadSimCommand";
	private static String path = "/device/sim";
	private short action = 2;
	public SimCommand(){
		
	}
	public void uploadSimInfo(SlotInfo states){
		long timeNow = System.currentTimeMillis();
		String cmdId =  UploadConstants.resetCounter();
		String dataString = SlotStatesToJson.toJson(states,String.valueOf(timeNow));
		CommandData data = new CommandData(path, action, dataString, cmdId);
		DsLog.debug(tag, "sim states data is:"+dataString);
		super.bindHandler(data, DefaultResponseParser.class);
	}
}
