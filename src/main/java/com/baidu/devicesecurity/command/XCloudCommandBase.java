/*
 * Base for commands sent to the server, pairing a CommandData with a ResponseParser instance that
 * handles the reply.
 */
package com.baidu.devicesecurity.command;

import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.response.DefaultResponseParser;
import com.baidu.devicesecurity.response.ResponseParser;
import com.baidu.devicesecurity.util.DsLog;

public class XCloudCommandBase extends BaseCommand {
	public ResponseParser commandHandler;

	/**
	 * A null class falls back to DefaultResponseParser. If instantiation fails, the error is
	 * logged and commandHandler keeps its previous value, which is null on a new object.
	 */
	public final void bindHandler(CommandData commandData,Class<? extends ResponseParser> clazz){
		super.setCommandData(commandData);
		if(clazz==null){
			clazz=DefaultResponseParser.class;
			}
		try {
			this.commandHandler = clazz.newInstance();
		} catch (InstantiationException e) {
			DsLog.error("XCloudCommandBase", e.getMessage(),e);
		} catch (IllegalAccessException e) {
			DsLog.error("XCloudCommandBase", e.getMessage(),e);
		}
	}
	
}
