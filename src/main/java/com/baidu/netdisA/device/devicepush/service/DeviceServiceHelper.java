package com.baidu.netdisA.device.devicepush.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

import java.util.ArrayList;

/**
 * The helper class for the operations of the device service.
 */
public class DeviceServiceHelper extends ServiceHelper {
    /**
     * The device categories.
     */
    public interface DeviceCategory {
    }

    /**
     * This is the base intent for every device request: the account extras and receiver from
     * buildIntent, plus the device service type. Callers then set the action and any
     * action-specific extras.
     */
    protected static Intent createDeviceIntent(final Context context, final String bduss,
            final String uid, final ResultReceiver resceiver) {
        // 13 is the service type of the device service
        return buildIntent(context, bduss, uid, resceiver).putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE",
                13);
    }

    /**
     * Asks the device service to register a device. bduss and uid are read from the current
     * account when this is called, not when the job runs.
     */
    public static void registerDevice(final Context context, final int registerType,
             final String deviceType, final String addr, final String registerCode,
             final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        // No service is started unless validateRequest returns true. The same guard precedes every
        // request in this class.
        if (validateRequest(context, receiver, bduss, uid)) {
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver)
                    .setAction(Actions.ACTION_DEVICE_REGISTER)
                    .putExtra(Extras.EXTRA_REGISTER_TYPE, registerType)
                    .putExtra(Extras.EXTRA_DEVICE_TYPE, deviceType)
                    .putExtra(Extras.EXTRA_DEVICE_ADDR, addr)
                    .putExtra(Extras.EXTRA_REGISTER_CODE, registerCode);
            context.startService(intent);
        }
    }

    /**
     * List the devices that have been bound to this account.
     * @param context The context for this operation
     * @param receiver The result receiver that would get back the response
     */
    public static void listDevices(final Context context, final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        // This request carries only the base extras and the action.
        if (validateRequest(context, receiver, bduss, uid)) {
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.ACTION_DEVICE_LIST);
            context.startService(intent);
        }
    }

    /**
     * Bind the device to the account.
     * @param context The context for this operation
     * @param deviceId The device id to bind
     * @param receiver The result receiver that would get back the response
     */
    public static void bindDevice(final Context context, final String deviceId,
            final String message, final String desc, final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            // The message parameter travels under the device token key, and BindDeviceJob reads it
            // back under that same key.
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.ACTION_DEVICE_BIND)
                    .putExtra(Extras.EXTRA_DSS_DEVICE_ID, deviceId)
                    .putExtra(Extras.EXTRA_DSS_DEVICE_TOKEN, message)
                    .putExtra(Extras.EXTRA_DSS_DEVICE_DESC, desc);
            context.startService(intent);
        }
    }

    /**
     * Delete the specified list of transfer tasks.
     * @param context The context for this operation
     * @param taskIds The list of task ids to delete
     * @param receiver The result receiver that would get back the response
     */
    public static void deleteTasks(final Context context, final ArrayList<String> taskIds,
            final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            // The ids go in as a string ArrayList extra, and DeleteTasksJob reads them with
            // getStringArrayListExtra. The list type must stay ArrayList<String> on both sides.
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.ACTION_DELETE_TASKS).putExtra(Extras.EXTRA_TASK_IDS, taskIds);
            context.startService(intent);
        }
    }
    
    /**
     * Switch the push on or off.
     * @param context The context for this operation
     * @param openAble Whether the push should be open
     * @param code The type of push
     * @param receiver The result receiver that would get back the response
     */
    public static void switchPush(final Context context, final boolean openAble,final int code,
            final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            // The extras keep their primitive types, so the reader must use getBooleanExtra and
            // getIntExtra for these two keys.
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.ACTION_SWITCH_PUSH).putExtra(Extras.EXTRA_SWITCH_PUSH_OPEN, openAble)
                    .putExtra(Extras.EXTRA_SWITCH_PUSH_TYPE, code);
            context.startService(intent);
        }
    }

    /**
     * List the transfer tasks.
     * @param context The context for this operation
     * @param clearTask whether the task should be cleared or not
     * @param receiver The result receiver that would get back the response
     */
    public static void listTasks(final Context context, final boolean clearTask,
            final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            // clearTask is stored as a boolean under EXTRA_CLEAR_TASK, to be read with
            // getBooleanExtra.
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.ACTION_TASK_LIST)
                    .putExtra(Extras.EXTRA_CLEAR_TASK, clearTask);
            context.startService(intent);
        }
    }

    /**
     * Report the push.
     * @param context The context for this operation
     * @param receiver The result receiver that would get back the response
     */
    public static void reportPush(final Context context, final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.REPORT_PUSH);
            context.startService(intent);
        }
    }

    /**
     * Resume the paused tasks.
     * @param context The context for this operation
     * @param taskIds The list of task ids to resume
     * @param receiver The result receiver that would get back the response
     */
    public static void resumeTasks(final Context context, final ArrayList<String> taskIds,
            final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            // This uses the same id list key as deleteTasks and pauseTasks. Only the action tells
            // the three requests apart.
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.ACTION_RESUME_TASKS).putExtra(Extras.EXTRA_TASK_IDS, taskIds);
            context.startService(intent);
        }
    }

    /**
     * Publish command to the device.
     * @param context The context for this operation
     * @param deviceId The device id to receive the command
     * @param commandInfo The command info
     * @param receiver The result receiver that would get back the response
     */
    public static void publishCommand(final Context context, final String deviceId,
            final String commandInfo, final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            // deviceId goes under the same EXTRA_DSS_DEVICE_ID key that bindDevice uses.
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.ACTION_COMMAND_PUBLISH)
                    .putExtra(Extras.EXTRA_DSS_DEVICE_ID, deviceId)
                    .putExtra(Extras.EXTRA_DSS_COMMAND_INFO, commandInfo);
            context.startService(intent);
        }
    }

    /**
     * Pause the specified list of transfer tasks.
     * @param context The context for this operation
     * @param taskIds The list of task ids to pause
     * @param receiver The result receiver that would get back the response
     */
    public static void pauseTasks(final Context context, final ArrayList<String> taskIds,
            final ResultReceiver receiver) {
        // get the BDUSS
        final String bduss = AccountUtils.getInstance().getBduss();

        // get the UID
        final String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            // This uses the same id list key as deleteTasks and resumeTasks. Only the action tells
            // the three requests apart.
            final Intent intent = createDeviceIntent(context, bduss, uid, receiver).setAction(
                    Actions.ACTION_PAUSE_TASKS).putExtra(Extras.EXTRA_TASK_IDS, taskIds);
            context.startService(intent);
        }
    }
}
