package com.baidu.devicesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.devicesecurity.activity.DeviceSecurityApp;
import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.service.WorkHandler;
import com.baidu.devicesecurity.util.DsLog;

import java.io.Serializable;

/**
 * Receives the lost-phone commands that the app's push receiver hands on (action
 * FINDME_MSSSAGE, the parsed command in the "pushcommand" extra) and passes each one to the
 * command handlers registered with DeviceSecurityApp.
 */
public class DsMainReceiver extends BroadcastReceiver {

    public static final String ACTION_FINDME_MESSAGE = "com.baidu.devicesecurity.FINDME_MSSSAGE";

    private static final String TAG = "DsMainReceiver";

    /** Carries out a command pushed to the phone. */
    public interface IHandleCommand {
        void handleCommand(CommandData commandData);
    }

    /** Told when the lost-phone service is started for an account or stopped. */
    public interface IHandleAccount {
        void onAccountLogin(String userName);

        void onAccountLogout(WorkHandler.UnBindServerCallback callback);
    }

    /** Told the push channel the server reaches this phone on. */
    public interface IBindChannel {
        void onBindChannel(String channelId);
    }

    /** Told when the bound account changes (null when it was cleared). */
    public interface IAccountNotify {
        void onAccountChanged(String userName);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_FINDME_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Serializable extra = intent.getSerializableExtra("pushcommand");
        DsLog.warn(TAG, "onReceive command:" + extra);
        if (!(extra instanceof CommandData)) {
            return;
        }
        DeviceSecurityApp app = DeviceSecurityApp.getInstance(context.getApplicationContext());
        for (IHandleCommand handler : app.getCommandHandlers()) {
            handler.handleCommand((CommandData) extra);
        }
    }
}
