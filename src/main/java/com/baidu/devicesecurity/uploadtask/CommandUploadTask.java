/*
 * Uploads one stored command to the server and hands the reply to the command's own handler.
 * uploadData builds a JSON body from the command's fields and the imei field, then posts it with a
 * token chosen by command id. It returns what the handler's parse reports. onFinish turns the
 * outcome into a message code and, on failure, may clear or unbind the account depending on the
 * handler's flags.
 */
package com.baidu.devicesecurity.uploadtask;

import android.content.Context;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.command.XCloudCommandBase;
import com.baidu.devicesecurity.http.UploadCmdTransport;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.devicesecurity.util.DsLog;
import com.baidu.devicesecurity.util.UploadConstants;

public class CommandUploadTask extends DMUploadDataBase {
    private static String TAG = "DMUploadCommandTask";

    private XCloudCommandBase command = null;

    public CommandUploadTask(Context context, DMUploadDataBase.DMUploadListener listener, XCloudCommandBase command) {
        super(context, listener);
        this.command = command;
        if (this.command == null) {
            // hasCommandParams and onFinish call methods on command with no null check, so a null
            // command is refused here.
            throw new RuntimeException(UploadConstants.errorMessage);
        }
    }

    /**
     * hand the command response to the command's handler
     *
     * @param response command response
     * @return if success, return true; otherwise,return false
     */
    private final boolean postCommandData(final String response) {

        boolean result = false;

        if (command != null) {
            // The result is whatever the command's handler reports after parsing the raw response
            // text.
            result = this.command.commandHandler.parseAndCheck(response);
        }
        return result;
    }

    /**
     * can upload has imei and command object data
     *
     * @return if success, return true; otherwise,return false
     */
    private final boolean hasCommandParams() {
        return imei != null && command.getObject() != null;
    }

    @Override
    public boolean uploadData() {
        // Without an imei or a command object there is nothing to build a body from, so false is
        // returned before any network call.
        if (!hasCommandParams()) {
            DsLog.debug(TAG, "Uploading command params error.");
            return false;
        }
        boolean result = false;
        // Holds this task's monitor while building, posting and parsing, so two calls on the same
        // task do not overlap.
        synchronized (this) {

            AccountInfo.getInstance(context);
            String postEntity =
                    BaseCommand.CommandData.buildCommandJson(command.getObject(), command.getAction(), command.getCmdId(), command.getCmdStr(), imei).toString();

            DsLog.debug(TAG, "Command post entity = " + postEntity);

			String tokenInfo = "";
			// Command id "0" is posted with device token info, and every other id with account
			// token info.
			if (command.getCmdId().equals("0")) {
				tokenInfo = UploadCmdTransport.getDeviceInfo();
			} else {
				tokenInfo = UploadCmdTransport.getAccountInfo();
			}

            String response =
                UploadCmdTransport.postMessage(
                    postEntity,
                    tokenInfo
                );

            // A null response leaves result false without consulting the handler.
            if (response != null && command != null) {
                result = postCommandData(response);
            }

        }
        return result;
    }

    public XCloudCommandBase getCommand() {
        return command;
    }

    /**
     * on success report message 1001,
     * <p/>
     * on failure report message 1002
     */
    @Override
    public void onFinish(boolean isSuccess) {
        int msgType;
        if (isSuccess) {
            msgType = 1001;
        } else {
            // A fatal handler state (isNotFatal false) clears the stored account. Otherwise a
            // warning state (isNotWarning false) only unbinds the service. With neither, only the
            // failure code is sent.
            if (!command.commandHandler.isNotFatal()) {
                AccountInfo.getInstance(context).clearAccount();
            } else if (!command.commandHandler.isNotWarning()) {
                AccountInfo.getInstance(context).unbindService();
            }
            msgType = 1002;
        }

        // Both outcomes end in cancelTask, and only the code differs.
        cancelTask(msgType);

    }

}
