package com.baidu.devicesecurity.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.devicesecurity.activity.DeviceSecurityApp;
import com.baidu.devicesecurity.asynctask.AntiTheftRequestTask;
import com.baidu.devicesecurity.asynctask.BindMeRequestTask;
import com.baidu.devicesecurity.asynctask.RequestTaskCallback;
import com.baidu.devicesecurity.asynctask.UnBindMeRequestTask;
import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.command.CameraCommand;
import com.baidu.devicesecurity.command.CommandFactory;
import com.baidu.devicesecurity.command.PushCommandBase;
import com.baidu.devicesecurity.command.SimCommand;
import com.baidu.devicesecurity.device.DeviceInfoHelper;
import com.baidu.devicesecurity.device.SlotManager;
import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.devicesecurity.uploadtask.DMUploadDataBase;
import com.baidu.devicesecurity.uploadtask.DMUploadFileTask;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.devicesecurity.util.DsLog;

/**
 * The lost-phone work thread: carries out pushed commands and queues their results for the
 * feedback upload, binds the phone to the server (and unbinds it), reports a changed SIM and
 * reports uploaded photos. Registered by DeviceSecurityApp as its command, account and bind
 * handler, and as listener of the upload tasks.
 */
public class WorkHandler extends Handler implements DsMainReceiver.IHandleCommand, DsMainReceiver.IHandleAccount,
        DsMainReceiver.IBindChannel, DMUploadDataBase.DMUploadListener {

    /** Told whether the server accepted the unbind request. */
    public interface UnBindServerCallback {
        void onUnbindResult(boolean result);
    }

    private static final String TAG = "WorkHandler";

    static final int MSG_PUSH_COMMAND = 1;

    static final int MSG_CHECK_SIM = 2;

    static final int MSG_TASK_FINISHED = 3;

    /** Sent by a command that answers later (LocationCommand): arg1 result, obj the command. */
    static final int MSG_COMMAND_DONE = 9;

    private final Context context;

    public WorkHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public void handleCommand(CommandData commandData) {
        sendMessage(obtainMessage(MSG_PUSH_COMMAND, commandData));
    }

    @Override
    public void onAccountLogin(String userName) {
        DsLog.warn(TAG, "onAccountLogin " + userName);
        sendEmptyMessage(MSG_CHECK_SIM);
        // commands stored for this account may wait for it
        DeviceSecurityApp.getInstance(context).getUploadTask().notifyUploadTask();
    }

    /**
     * Asks the server to forget this phone; the account is forgotten afterwards whatever the
     * answer, and the callback (may be null) gets the answer.
     */
    @Override
    public void onAccountLogout(final UnBindServerCallback callback) {
        UnBindMeRequestTask task = new UnBindMeRequestTask();
        task.setCallback(new RequestTaskCallback() {
            @Override
            public void onResult(Boolean result) {
                boolean success = result != null && result;
                DsLog.warn(TAG, "unbind result:" + success);
                AccountInfo.getInstance(context).clearAccount();
                if (callback != null) {
                    callback.onUnbindResult(success);
                }
            }
        });
        // the tasks cast their arguments to String[], so a String array is handed over as it is
        task.execute((Object[]) new String[] { getDeviceId() });
    }

    /**
     * Keeps the push channel and binds the phone to the server on it; once bound, the antitheft
     * switch is turned on at the server.
     */
    @Override
    public void onBindChannel(String channelId) {
        final DeviceSecurityApp app = DeviceSecurityApp.getInstance(context);
        app.setBindChannel(channelId);
        DeviceInfoHelper helper = DeviceInfoHelper.getInstance(context);
        final String deviceId = helper.getOrCreateDeviceId();
        BindMeRequestTask task = new BindMeRequestTask((short) 2);
        task.setCallback(new RequestTaskCallback() {
            @Override
            public void onResult(Boolean result) {
                boolean bound = result != null && result;
                DsLog.warn(TAG, "bind result:" + bound);
                app.setBound(bound);
                if (bound) {
                    new AntiTheftRequestTask(true).execute(
                            (Object[]) new String[] { AccountInfo.getInstance(context).getUserName(), deviceId });
                }
            }
        });
        task.execute((Object[]) new String[] { AccountInfo.getInstance(context).getUserName(), deviceId, channelId,
                deviceId, helper.getIMEI2(), helper.getMacAddress2() });
    }

    /**
     * Queues the upload of a photo kept in CameraFileManager's folder; once it is up, its md5,
     * fs_id and path are reported as a camera command.
     */
    public void uploadPhoto(String fileName) {
        DMUploadFileTask task = new DMUploadFileTask(context, this);
        task.initData(getDeviceId(), new String[] { fileName });
        DeviceSecurityApp.getInstance(context).getReportTask().insertTask(task);
    }

    @Override
    public void onTaskCancelled(int code, DMUploadDataBase task) {
        sendMessage(obtainMessage(MSG_TASK_FINISHED, code, 0, task));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PUSH_COMMAND:
                executeCommand((CommandData) msg.obj);
                break;
            case MSG_COMMAND_DONE:
                PushCommandBase command = (PushCommandBase) msg.obj;
                command.onStart();
                sendFeedback(command);
                break;
            case MSG_CHECK_SIM:
                checkSim();
                break;
            case MSG_TASK_FINISHED:
                onTaskFinished(msg.arg1, (DMUploadDataBase) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * A command that has its result at once is answered now; one that returns a negative value
     * answers later with MSG_COMMAND_DONE.
     */
    private void executeCommand(CommandData commandData) {
        PushCommandBase command = CommandFactory.getInstance().getPushCommand(commandData);
        if (command == null) {
            DsLog.warn(TAG, "no command for " + (commandData == null ? null : commandData.getObject()));
            return;
        }
        int result = command.execute(context, this);
        DsLog.warn(TAG, "execute " + commandData.getObject() + " result:" + result);
        if (result >= 0) {
            sendFeedback(command);
        }
    }

    private void sendFeedback(PushCommandBase command) {
        if (!command.isRequestable()) {
            return;
        }
        DeviceSecurityApp.getInstance(context).getUploadTask().insertCommandTask(command.buildRequestData());
    }

    /** Reports a SIM that differs from the one seen last time, then takes the new one as known. */
    private void checkSim() {
        SlotManager slotManager = SlotManager.getInstance(context);
        if (slotManager == null || !slotManager.isSlotChanged2()) {
            return;
        }
        SimCommand command = new SimCommand();
        command.uploadSimInfo(slotManager.getSlotInfo2());
        DeviceSecurityApp.getInstance(context).getUploadTask().insertCommandTask(command.getCommandData());
        slotManager.updateSlotInfo2();
    }

    private void onTaskFinished(int code, DMUploadDataBase task) {
        DsLog.warn(TAG, "task finished code:" + code);
        if (!(task instanceof DMUploadFileTask)) {
            return;
        }
        DMUploadFileTask fileTask = (DMUploadFileTask) task;
        if (code == 1001) {
            CameraCommand command = new CameraCommand();
            command.uploadFileInfo(fileTask.md5, fileTask.fileKey, fileTask.url);
            DeviceSecurityApp.getInstance(context).getUploadTask().insertCommandTask(command.getCommandData());
        }
        fileTask.clear2();
    }

    private String getDeviceId() {
        return DeviceInfoHelper.getInstance(context).getOrCreateDeviceId();
    }
}
