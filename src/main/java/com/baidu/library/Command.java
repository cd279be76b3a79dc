/*
 * Gives each command kind the integer code that CallbackParser compares with a message's "command"
 * field. The first five are offset by 0x1000 from the matching Operation codes, and the rest are
 * fixed.
 */
package com.baidu.library;

enum Command {
	DELETE(Operation.DELETE.code + 0x00001000), DELETE_TASK_AND_FILES(
			Operation.DELETE_TASK_AND_FILES.code + 0x00001000), START(
			Operation.START.code + 0x00001000), STOP(
			Operation.STOP.code + 0x00001000), PAUSE(
			Operation.PAUSE.code + 0x00001000),
	CREATE(0x00001002), SET_PARAMETER(0x00001008), GET_TASK_INFO(0x0000100A),
	UNRESOLVED(0x00001064);
	private static final Command[] commandValues = Command.values();

	Command(int orderCode) {
		this.code = orderCode;
	}

	public int code;
}
