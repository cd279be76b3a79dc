/*
 * Turns a JSON status message from the kernel into at most one call on the registered
 * CallbackInterface. dispatchMessage reads the command code, error code and fgid, maps some kernel
 * error codes to success, then picks a callback method by comparing the command code with Command
 * values. For GET_TASK_INFO it also fills a TaskInfo from the size, speed and completion fields. A
 * message whose command cannot be parsed, or whose JSON is malformed, goes to onStart as raw text.
 * Nothing is dispatched until setCallback supplies a non-null callback.
 */
package com.baidu.library;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackParser {
	private static String fgidKey = "fgid",
			commandKey = "command",
			errorCodeKey = "error_code", pcsErrorKey = "pcs_error",
			keyName = "key", valueName = "value", fileSizeKey = "file_size",
			downloadedSizeKey = "downloaded_size",
			p2pDownloadedSizeKey = "p2p_downloaded_size",
			httpDownloadSpeedKey = "http_download_speed",
			p2pDownloadedSpeedKey = "p2p_downloaded_speed",
			downloadCompleteKey = "download_complete";
	/**
	 * Null until setCallback runs; while null, dispatchMessage only logs the message.
	 */
	private CallbackInterface callback = null;

	public final void setCallback(CallbackInterface callback) {
		this.callback = callback;
	}

	public final void dispatchMessage(String callbackMsg) {
		Logger.log(String.format("CallbackParser::callbackMsg:%s", callbackMsg));
		if (null != callback) {
			// An absent fgid leaves the file id as the empty string for every callback.
			String fileId = "";
			int callbackType = Command.UNRESOLVED.code,
					callbackErrorCode = 0;
			try {
				final JSONObject jsonObject = new JSONObject(callbackMsg);
				if (jsonObject.has(commandKey)) {
					try {
						// Integer.valueOf throws NumberFormatException for non-digits and for
						// values outside the int range, and both mark the message UNRESOLVED.
						callbackType = Integer.valueOf(jsonObject
								.getString(commandKey));
					} catch (NumberFormatException e) {
						callbackType = Command.UNRESOLVED.code;
					}
				} else {
					// A message with no command field gets type 0 rather than UNRESOLVED, so it is
					// not forwarded to onStart at the end.
					callbackType = 0;
				}
				if (jsonObject.has(errorCodeKey)) {
					try {
						callbackErrorCode = Integer.valueOf(jsonObject
								.getString(errorCodeKey));
					} catch (NumberFormatException e) {
						callbackErrorCode = ErrorCode.PARSE_INT_VALUE_ERROR.code;
					}
				} else {
					// A missing error_code is not treated as success; the parse-error code is
					// passed on unless the switch below remaps it.
					callbackErrorCode = ErrorCode.PARSE_FIELD_ERROR.code;
				}
				if (jsonObject.has(fgidKey))
					fileId = jsonObject.getString(fgidKey);
				int errorCode = 0;
				Logger.log(String.format("errorCode:%s",
						String.valueOf(callbackErrorCode)));
				// These kernel codes are reported to the callback as success
				switch (callbackErrorCode) {
				// For example, error_code "5" becomes 0, while "7" passes through as 7.
				case 3:
					errorCode = 0;
					break;
				case 5:
					errorCode = 0;
					break;
				case -1:
					errorCode = 0;
					break;
				default:
					errorCode = callbackErrorCode;
					break;
				}
				// Each command code selects one callback method, paired as written here, with the
				// remapped error code converted by ErrorCode.fromCode.
				if (callbackType == Command.DELETE.code) {
					callback.onDelete(fileId, ErrorCode.fromCode(errorCode));
				} else if (callbackType == Command.DELETE_TASK_AND_FILES.code) {
					callback.onRetry(fileId, ErrorCode.fromCode(errorCode));
				} else if (callbackType == Command.START.code) {
					callback.onCancel(fileId, ErrorCode.fromCode(errorCode));
				} else if (callbackType == Command.STOP.code) {
					callback.onPause(fileId, ErrorCode.fromCode(errorCode));
				} else if (callbackType == Command.PAUSE.code) {
					callback.onResume(fileId, ErrorCode.fromCode(errorCode));
				} else if (callbackType == Command.CREATE.code) {
					callback.onError(fileId, ErrorCode.fromCode(errorCode));
				} else if (callbackType == Command.SET_PARAMETER.code) {
					// The key defaults to UNRESOLVED; a missing or non-numeric key or value field
					// replaces errorCode with a parse-error code, and this branch makes no
					// callback call.
					int keyIndex = Key.UNRESOLVED.code;
					if (jsonObject.has(keyName)) {
						try {
							keyIndex = Integer.valueOf(jsonObject
									.getString(keyName));
						} catch (NumberFormatException e) {
							keyIndex = Key.UNRESOLVED.code;
							errorCode = ErrorCode.PARSE_INT_VALUE_ERROR.code;
						}
					} else {
						errorCode = ErrorCode.PARSE_FIELD_ERROR.code;
					}
					if (jsonObject.has(valueName))
						jsonObject.getString(valueName);
					else {
						errorCode = ErrorCode.PARSE_FIELD_ERROR.code;
					}
					Key.fromIndex(keyIndex);
					Logger.log(callbackMsg);

				} else if (callbackType == Command.GET_TASK_INFO.code) {
					// Each numeric field below follows one rule: a missing field sets
					// PARSE_FIELD_ERROR, a non-numeric one sets PARSE_INT_VALUE_ERROR and leaves
					// the field at 0, and a later failure overwrites an earlier one.
					TaskInfo info = new TaskInfo();
					if (jsonObject.has(pcsErrorKey)) {
						try {
							info.errorCode = Integer.valueOf(jsonObject
									.getString(pcsErrorKey));
						} catch (NumberFormatException e) {
							info.errorCode = 0;
							errorCode = ErrorCode.PARSE_INT_VALUE_ERROR.code;
						}
					} else {
						errorCode = ErrorCode.PARSE_FIELD_ERROR.code;
					}
					if (jsonObject.has(fileSizeKey)) {
						try {
							info.fileSize = Long.valueOf(jsonObject
									.getString(fileSizeKey));
						} catch (NumberFormatException e) {
							info.fileSize = 0;
							errorCode = ErrorCode.PARSE_INT_VALUE_ERROR.code;
						}
					} else {
						errorCode = ErrorCode.PARSE_FIELD_ERROR.code;
					}
					if (jsonObject.has(downloadedSizeKey)) {
						try {
							info.downloadedSize = Long.valueOf(jsonObject
									.getString(downloadedSizeKey));
						} catch (NumberFormatException e) {
							info.downloadedSize = 0;
							errorCode = ErrorCode.PARSE_INT_VALUE_ERROR.code;
						}
					} else {
						errorCode = ErrorCode.PARSE_FIELD_ERROR.code;
					}
					if (jsonObject.has(p2pDownloadedSizeKey)) {
						try {
							info.p2pDownloadedSize = Long.valueOf(jsonObject
									.getString(p2pDownloadedSizeKey));
						} catch (NumberFormatException e) {
							info.p2pDownloadedSize = 0;
							errorCode = ErrorCode.PARSE_INT_VALUE_ERROR.code;
						}
					} else {
						errorCode = ErrorCode.PARSE_FIELD_ERROR.code;
					}
					if (jsonObject.has(httpDownloadSpeedKey)) {
						try {
							info.httpDownloadSpeed = Integer
									.valueOf(jsonObject
											.getString(httpDownloadSpeedKey));
						} catch (NumberFormatException e) {
							info.httpDownloadSpeed = 0;
							errorCode = ErrorCode.PARSE_INT_VALUE_ERROR.code;
						}
					} else {
						errorCode = ErrorCode.PARSE_FIELD_ERROR.code;
					}
					if (jsonObject.has(p2pDownloadedSpeedKey)) {
						try {
							info.p2pDownloadSpeed = Integer.valueOf(jsonObject
									.getString(p2pDownloadedSpeedKey));
						} catch (NumberFormatException e) {
							info.p2pDownloadSpeed = 0;
							errorCode = ErrorCode.PARSE_INT_VALUE_ERROR.code;
						}
					} else {
						errorCode = ErrorCode.PARSE_FIELD_ERROR.code;
					}
					// Boolean.valueOf gives true only for the text "true" in any letter case; a
					// missing field leaves false and does not change errorCode.
					if (jsonObject.has(downloadCompleteKey))
						info.downloadComplete = Boolean.valueOf(jsonObject
								.getString(downloadCompleteKey));
					// The kernel's -1 was already mapped to 0 by the switch, so this replaces -1
					// only when the value left after the field checks is -1.
					if (errorCode == -1) {
						errorCode = ErrorCode.TASK_NOT_EXIST.code;
					}
					callback.onComplete(fileId, info,
							ErrorCode.fromCode(errorCode));
				}
			} catch (JSONException e) {
				callbackType = Command.UNRESOLVED.code;
			}
			// Reached for a non-numeric command and for malformed JSON, so the caller still sees
			// the raw message.
			if (callbackType == Command.UNRESOLVED.code) {
				callback.onStart(callbackMsg);
			}
		}
	}
}
