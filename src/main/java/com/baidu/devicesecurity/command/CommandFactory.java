/*
 * Maps a command's object path and action code to the class that handles it. It keeps one table
 * for push commands received from the server and another for request commands sent to it. The
 * singleton constructor fills both static tables. getPushCommand and getRequestCommand look up a
 * class, create it through its no-argument constructor, and attach the CommandData; they return
 * null when nothing matches or creation fails. Lookups must go through getInstance, because the
 * tables are empty until the constructor has run.
 */
package com.baidu.devicesecurity.command;

import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.util.DsLog;

import java.util.HashMap;

public class CommandFactory {
	private static String pincodePath = "/security/pincode";
	private static String wipeDataPath = "/security/wipedata";
	private static String alarmPath = "/device/alarm";
	private static String locationPath = "/device/location";
	private static String cameraPath = "/device/camera";
	private static String simPath = "/device/sim";
	
	private static CommandFactory instance = null;
	private static Object lock = new Object();
	
	/**
	 * Keyed by object path, then by action; for example, /device/alarm with action 2 resolves to
	 * AlarmCommand.
	 */
	private static HashMap<String,HashMap<Short,Class<? extends BaseCommand>>> pushCommands=new HashMap<String, HashMap<Short,Class<? extends BaseCommand>>>();
	private static HashMap<String,HashMap<Short,Class<? extends BaseCommand>>> requestCommands=new HashMap<String, HashMap<Short,Class<? extends BaseCommand>>>();
	private CommandFactory(){
		HashMap<Short,Class<? extends BaseCommand>> pinCodeCmds=new HashMap<Short, Class<? extends BaseCommand>>();
		HashMap<Short,Class<? extends BaseCommand>> cmds=new HashMap<Short, Class<? extends BaseCommand>>();
		pinCodeCmds.put((short) 2, PinCodeCommand.class);		
		pushCommands.put(pincodePath, pinCodeCmds);		
		// This one cmds map is shared by the pincode, wipedata, alarm and location request
		// entries, so each of them resolves action 2 to the generic XCloudCommandBase.
		cmds.put((short) 2, XCloudCommandBase.class);
		requestCommands.put(pincodePath, cmds);
		
		HashMap<Short,Class<? extends BaseCommand>> wipeDataCmds=new HashMap<Short, Class<? extends BaseCommand>>();
		wipeDataCmds.put((short) 2, WipeDataCommand.class);	
		pushCommands.put(wipeDataPath, wipeDataCmds);
		requestCommands.put(wipeDataPath, cmds);
		
		HashMap<Short,Class<? extends BaseCommand>> cmds2=new HashMap<Short, Class<? extends BaseCommand>>();
		cmds2.put((short) 2, AlarmCommand.class);	
		pushCommands.put(alarmPath, cmds2);
		requestCommands.put(alarmPath, cmds);
		
		cmds2=new HashMap<Short, Class<? extends BaseCommand>>();
		// Location is the only push entry under action 1; its reply is rewritten to action 2,
		// which matches the request table entry.
		cmds2.put((short) 1, LocationCommand.class);	
		pushCommands.put(locationPath, cmds2);
		requestCommands.put(locationPath, cmds);
		
		// Camera and sim get request entries only, so a push lookup for either path returns null.
		cmds2=new HashMap<Short, Class<? extends BaseCommand>>();
		cmds2.put((short) 2, CameraCommand.class);
		requestCommands.put(cameraPath, cmds2);	
		
		cmds2=new HashMap<>();
		cmds2.put((short) 2, SimCommand.class);
		requestCommands.put(simPath, cmds2);	
		
	}
	/**
	 * Returns null when the path is unknown, when the action is not registered for it, or when the
	 * class cannot be created without arguments.
	 */
	private BaseCommand createCommand(HashMap<String,HashMap<Short,Class<? extends BaseCommand>>> commandsMap,String object,short operation){
		HashMap<Short, Class<? extends BaseCommand>> typeMap = commandsMap.get(object);
		if(typeMap!=null){
			Class<? extends BaseCommand> cmdClazz = typeMap.get(operation);
			if(cmdClazz!=null){
				try {
					BaseCommand command = cmdClazz.newInstance();
					return command;
				} catch (InstantiationException e) {
					DsLog.error("CommandFactory", e.getMessage(),e);
				} catch (IllegalAccessException e) {
					DsLog.error("CommandFactory", e.getMessage(),e);
				}
			}
		}
		return null;
	}
	/**
	 * Checks again inside the lock, so only one constructor call fills the shared tables.
	 */
	public static CommandFactory getInstance(){
		if(instance == null){
			synchronized(lock){
				if(instance == null){
					instance = new CommandFactory();
				}
			}
		}
		return instance;
	}
	public PushCommandBase getPushCommand(CommandData commandData){
		PushCommandBase command = null;
		if(commandData == null){
			command = null;
			return command;
		}
		DsLog.warn("CommandFactory", "getPushCommand");
		// Every class in pushCommands extends PushCommandBase, so this cast holds for any match.
		command = (PushCommandBase)createCommand(pushCommands, commandData.getObjectValue(), commandData.getAction());
		DsLog.warn("CommandFactory", "path is:" + commandData.getObjectValue()+" operation:" + commandData.getAction());
		if(command!=null)
			command.setCommandData(commandData);
		return command;
	}
	public XCloudCommandBase getRequestCommand(CommandData commandData){
		XCloudCommandBase command = null;
		if(commandData == null){
			command = null;
			return command;
		}
		DsLog.warn("CommandFactory", "getRequestCommand");
		// Every class in requestCommands extends XCloudCommandBase; setCommandData here only
		// stores the data.
		command = (XCloudCommandBase)createCommand(requestCommands, commandData.getObjectValue(), commandData.getAction());
		DsLog.warn("CommandFactory", "path is:" + commandData.getObjectValue()+" operation:" + commandData.getAction());
		if(command!=null)
			command.setCommandData(commandData);
		return command;
	}
}
