/*
 * Holds the parsed form of a command exchanged with the server, plus the accessors that every
 * command type shares. parseCommand reads a JSON envelope, builds one CommandData per entry under
 * message.command, and keeps the first valid one. Each CommandData constructor call also flattens
 * the cmd_str JSON into a string map of parameters. Subclasses receive a CommandData through
 * setCommandData and read it through the final getters, so it must be set before those getters are
 * used.
 */
package com.baidu.devicesecurity.command;

import android.text.TextUtils;

import com.baidu.devicesecurity.util.DsLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCommand {
	
	public static class CommandData implements Serializable,Cloneable{
		String object;
		String cmdStr;
		String cmdId;
		private String imei;
		/**
		 * parseCommandList narrows optInt to short with a cast, so values outside the short range
		 * wrap.
		 */
		private short action;
		private static final long serialVersionUID = 3335600573272130562L;
		private HashMap<String,String> params = new HashMap<String, String>();
		/**
		 * Static and shared by every instance; parseCommandList only ever sets it to true.
		 */
		public static boolean magicMatched = false;
		public CommandData(String object, short actionInt,String cmdStr, String cmdId){
			DsLog.warn("CommandData", "CommandData construct");
			this.object = object;
			this.cmdStr = cmdStr;
			this.cmdId = cmdId;
			this.action = actionInt;
			// Params are filled at construction; if cmdStr is not valid JSON, the error is logged
			// and the map stays empty.
			parseParams(this.cmdStr);
		}
		/**
		 * The cmdStr is parsed before any field is put, so if it is not JSON object text the
		 * returned object is empty.
		 */
		public static JSONObject buildCommandJson(String object,Short action,String cmdId,String cmdStr,String imei){
			DsLog.warn("CommandData", "consistOfCommandJason: imei:" + imei);
			JSONObject returnJsonObject = new JSONObject();
			try {
				JSONObject cmdJsonObject = new JSONObject(cmdStr);
				returnJsonObject.put("object", object);
				returnJsonObject.put("cmd_id", cmdId);
				returnJsonObject.put("action", action);
				returnJsonObject.put("imei", imei);
				returnJsonObject.put("cmd_str", cmdJsonObject);
			} catch (JSONException e) {
				DsLog.error("CommandData", e.getMessage(),e);
			}
			return returnJsonObject;
		}
		/**
		 * A JSONException from put ends the loop, so entries not yet visited are left out of the
		 * result.
		 */
		public static JSONObject mapToJson(HashMap<String,String> map){
			Set<String> keys = map.keySet();
			JSONObject jsonObject = new JSONObject();
			for(String key : keys){
				String value = map.get(key);
				try {
					jsonObject.put(key, value);
				} catch (JSONException e) {
					break;
				}
			}
			return jsonObject;
		}
		/**
		 * Returns null for null input, unparseable JSON, no commands, or a first command without
		 * an object.
		 */
		public static CommandData parseCommand(String data){
			DsLog.warn("CommandData", "parseCommand");
			CommandData commandData = null;
			if(data == null){
				commandData = null;
				return commandData;
			}
			ArrayList<CommandData> commandDatas = parseCommandList(data);
			if(commandDatas!=null){
				if(commandDatas.size()>0){
					commandData = commandDatas.get(0);
					if(!commandData.isValid()){
						commandData = null;
					}
				}
			}
			return commandData;
		}
		/**
		 * The magicword key must be present: get throws JSONException when it is missing, and the
		 * catch returns the still-empty list. Entries that are not objects are skipped, and the
		 * imei is read from the message level, so every entry gets the same one.
		 */
		private static ArrayList<CommandData> parseCommandList(String dataString){
			DsLog.warn("CommandData", "fromString");
			ArrayList<CommandData> commandDataList = new ArrayList<CommandData>();
			try {
				JSONObject jsonTop = new JSONObject(dataString);
				String magicWord = jsonTop.get("magicword").toString();
				if(magicWord.equals("baiduyun_mobile_findme_v1.0")){
					 magicMatched = true;
				}
				JSONObject jsonMessage = jsonTop.optJSONObject("message");
				if(jsonMessage != null){
					JSONArray jsonCommands = jsonMessage.optJSONArray("command");
					if(jsonCommands != null){
						for(int i=0;i<jsonCommands.length();i++){
							JSONObject jsonCommand = jsonCommands.optJSONObject(i);
							if(jsonCommand != null){
								String object = jsonCommand.optString("object");
								// A missing action defaults to 0.
								short action = (short)jsonCommand.optInt("action");
								String cmdId = jsonCommand.optString("cmd_id");
								String cmdStr = jsonCommand.optString("cmd_str");
								String imei = jsonMessage.optString("imei");
								CommandData data = new CommandData(object, action,cmdStr, cmdId);
								data.setImei(imei);
								if(data.isValid()){
									commandDataList.add(data);
								}
							}
						}
					}else{
						return commandDataList;
					}
				}else{
					return commandDataList;
				}
			} catch (JSONException e) {
			}
			return commandDataList;
			
		}
		public String getImei(){
			return imei;
		}
		private void parseParams(String commandString){
			JSONObject jsonObject;
	        JSONArray jsonArray;
	        try {
	            jsonObject = new JSONObject(commandString);
	            jsonArray = jsonObject.names();
	            if (jsonArray != null) {
	                String name = null;
	                String value = null;
	                for (int index = 0; index < jsonArray.length(); index++) {
	                    name = (String) jsonArray.get(index);
	                    value = jsonObject.getString(name);
	                    // Empty values are not stored, so a lookup of that name later returns
	                    // null.
	                    if (!TextUtils.isEmpty(value)) {
	                    	params.put(name, value);
	                    }
	                }
	            }
	        } catch (JSONException e) {
		        DsLog.error("CommandData", e.getMessage(),e);	               
		    }
		}
		public void setImei(String imei) {
			this.imei = imei;
		}
		public void setAction(short action){
			this.action = action;
		}
		public String getCmdId() {
			return cmdId;
		}

		public short getAction() {
			return action;
		}

		public String getCmdStr() {
			return cmdStr;
		}

		public String getObject() {
			return object;
		}
		/**
		 * Returns the same field as getObject.
		 */
		public String getObjectValue(){
			return object;
		}

		public HashMap<String, String> getParams() {
			return params;
		}

		/**
		 * Only the object path is checked; cmdId and action may be empty or zero.
		 */
		public boolean isValid(){
			return !TextUtils.isEmpty(getObject());
		}
	}
	
	protected CommandData commandData;
	
	public CommandData getCommandData() {
		return commandData;
	}
	

	protected void setCommandData(CommandData commandData) {
		this.commandData = commandData;
	}
	
    /**
     * These getters dereference commandData, so they require setCommandData or bindHandler to have
     * run.
     */
    public final String getCmdId(){
    	return commandData.getCmdId();
    }
    public final String getObject(){
    	return commandData.getObject();
    }
    
    public final short getAction(){
    	return commandData.getAction();
    }
    public final String getCmdStr(){
    	return commandData.getCmdStr();
    }
	
}
