/*
 * Request command that uploads a photo's md5, fsid and path to the camera path with action 2. It
 * wraps them as JSON in a CommandData and hands that to bindHandler with the default response
 * parser.
 */
package com.baidu.devicesecurity.command;

import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.response.DefaultResponseParser;
import com.baidu.devicesecurity.util.UploadConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class CameraCommand extends XCloudCommandBase {

	protected String path = "/device/camera";
	protected short action = 2;
	/**
	 * Evaluated once per instance, at construction, and then used as the command id of every
	 * upload made through that instance.
	 */
	protected String deviceId = UploadConstants.resetCounter();
	protected String defaultExtra = "";
	
	public void uploadFileInfo(String md5,String fsid,String photoID){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("md5", md5);
		params.put("fsid", fsid);
		params.put("path", photoID);
		
		JSONObject json = CommandData.mapToJson(params);
		String cmdStr = json.toString();
		CommandData comman = new CommandData(path, action, cmdStr, deviceId);
		super.bindHandler(comman, DefaultResponseParser.class);
	}
	
}
