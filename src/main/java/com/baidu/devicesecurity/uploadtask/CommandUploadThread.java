/*
 * Runs an endless background loop that uploads commands kept in a database table for the current
 * account, one row per pass. insertCommandTask stores a row and wakes the loop through waitLock.
 * The loop checks network and pending rows with canUploadNow, sleeping when there is nothing to
 * do. Otherwise it reads the first row, rebuilds a CommandData, wraps it in a factory-made command
 * and a CommandUploadTask, and runs doUpload. The row is deleted after a success or after a second
 * failure in a row. task, sid and failedRetries carry state between passes.
 */
package com.baidu.devicesecurity.uploadtask;

import android.content.Context;
import android.database.Cursor;

import com.baidu.devicesecurity.activity.DeviceSecurityApp;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.command.CommandFactory;
import com.baidu.devicesecurity.command.XCloudCommandBase;
import com.baidu.devicesecurity.database.StorageManager;
import com.baidu.devicesecurity.device.DeviceInfoHelper;
import com.baidu.devicesecurity.response.DefaultResponseParser;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.devicesecurity.util.DsLog;

import java.util.Date;

public class CommandUploadThread extends UploadQueueThread {

    //Cmd command storage
    private StorageManager database;

    private BaseCommand.CommandData pendingCommand;

    public CommandUploadThread(Context context) {
        super(context);
        initThread();
    }

    /**
     * init upload thread
     * <pre>
     *     1. open db
     * </pre>
     */
    private void initThread() {
        if (database == null) {
            database = StorageManager.getInstance(appContext);
        }
        database.open();
    }

    /**
     * insert command data task into db and notify the upload thread
     *
     * @param commandData command data
     */
    public void insertCommandTask(BaseCommand.CommandData commandData) {
        DsLog.info("SecurityUploadCmdThread", "insertTask2Queue");
        if (commandData != null) {
            // Inserts lock the database object, the same lock the loop holds while reading a row
            // and deleting it.
            synchronized (database) {

                pendingCommand = commandData;

                long timestamp = System.currentTimeMillis();
                String account = AccountInfo.getInstance(appContext).getUserName();

                // The row is stored under the current user name, and queryCommands filters by the
                // same name to find it later.
                database.insertCmd(account, timestamp, commandData, 100);
            }
            // Notifying after the lock is released wakes the loop if it is parked in
            // waitLock.wait().
            notifyUploadTask();
        }
    }

    /**
     * judge can upload task in fact, through query db operation
     *
     * @return if can upload (or the query failed), return 0; otherwise, return -1
     */
    private int canUploadNow() {

        // This lock is the StorageManager class object, a different monitor from the database
        // instance that insert and delete lock, so this check does not wait for them.
        synchronized (StorageManager.class) {
            DsLog.debug("SecurityUploadCmdThread", "canUploadData-----------");

            Cursor cursor = null;
            // Stays -1 (wait) unless the network is up and the account has at least one row, or an
            // exception is thrown, either of which makes it 0.
            int second = -1;
            try {
                boolean isConnected = isNetworkAvailable();
                if (!isConnected) {
                    DsLog.debug("SecurityUploadCmdThread", "canUploadData(), no available Network.");
                } else {
                    String account = AccountInfo.getInstance(appContext).getUserName();
                    cursor = database.queryCommands(account);
                    DsLog.debug("SecurityUploadCmdThread", "canUploadData-----------curosr:"
                        + cursor.hashCode());
                    if (cursor != null && cursor.getCount() > 0) {
                        second = 0;
                    } else {
                        DsLog.debug("SecurityUploadCmdThread",
                            "canUploadData----------- no fit item in DB");
                    }
                }

            } catch (Exception e) {
                DsLog.error("SecurityUploadCmdThread", e.getMessage(), e);
                // a failed query still lets the upload loop run
                second = 0;
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cursor != null && !cursor.isClosed()) {
                    DsLog.debug("SecurityUploadCmdThread",
                        "canUploadData-------close curosr:" + cursor.hashCode());
                    cursor.close();
                }
            }
            return second;
        }
    }


    @Override
    public void run() {

        DMUploadDataBase task = null;

        /**
         * data item primary key
         */
        long sid = -1;
        // Each pass decides whether to wait, uploads at most one row, then records the outcome in
        // failedRetries.
        for (; ; ) {

            try {
                int second = canUploadNow();

                // -1 here means no network or no row for the account, so the thread sleeps until
                // notifyUploadTask wakes it.
                if (second < 0) { // Request to wait for ever.

                    synchronized (waitLock) {
                        DsLog.debug("SecurityUploadCmdThread",
                            "second < 0, can not upload now, so enter wait()...");
                        // looked at again under the lock, so a row stored and notified since the
                        // look above is not slept through
                        if (canUploadNow() < 0) {
                            waitLock.wait();
                        }
                    }
                    continue;
                } else if (second > 0) { //Request to wait for specific seconds.
                    synchronized (waitLock) {
                        DsLog.debug(
                            "SecurityUploadCmdThread",
                            "second > 0, Still waiting for GPRS uploading gap, "
                                + new Date(second).toString());
                        waitLock.wait(second);
                    }
                    continue;
                }

            } catch (InterruptedException e) {
                DsLog.error("SecurityUploadCmdThread", e.getMessage(), e);
            } finally {
                // The finally block also runs on the continue paths, so forceWait is cleared after
                // every check.
                forceWait = false;
            }

            // second==0 (or interrupted), can upload now

            // Start uploading
            DsLog.info("SecurityUploadCmdThread", "Can upload data now >>>>>>>>>>>");

            // failedRetries is -1 after a success or a give-up and 1 after a first failure. At 1
            // no row is read, and the task object from the previous pass is uploaded again.
            if (failedRetries <= 0) { // no failed data to retry, load new data
                DsLog.info("SecurityUploadCmdThread", "Upload new data");
                Cursor cursor = null;
                synchronized (database) {
                    try {
                        String account = AccountInfo.getInstance(appContext).getUserName();
                        cursor = database.queryCommands(account);
                        // Only the first row the query returns is uploaded this pass, and any
                        // others wait for later passes.
                        cursor.moveToFirst();
                        String object =
                            cursor.getString(cursor.getColumnIndex("cmd_object"));
                        String operation =
                            cursor.getString(cursor
                                .getColumnIndex("cmd_operation"));
                        String commandParams =
                            cursor.getString(cursor
                                .getColumnIndex("cmd_params"));
                        String commandId =
                            cursor.getString(cursor.getColumnIndex("cmd_cmdId"));

                        // The device id comes from DeviceInfoHelper, not from the row, and reaches
                        // the task as its imei through initData.
                        String imei =
                            DeviceInfoHelper.getInstance(appContext).getOrCreateDeviceId();
                        // sid outlives this block, so the delete after success or give-up removes
                        // this same row.
                        sid = cursor.getLong(cursor.getColumnIndex("_id"));

                        DeviceSecurityApp app = DeviceSecurityApp.getInstance(appContext);
                        // The stored operation column is parsed as a short. A non-numeric value
                        // throws, which lands in the catch below before task is replaced.
                        com.baidu.devicesecurity.command.BaseCommand.CommandData pendingCommandData =
                            new com.baidu.devicesecurity.command.BaseCommand.CommandData(
                                object,
                                Short.parseShort(operation),
                                commandParams,
                                commandId
                            );
                        XCloudCommandBase commandHandle =
                            CommandFactory.getInstance().getRequestCommand(pendingCommandData);
                        commandHandle.bindHandler(pendingCommandData, DefaultResponseParser.class);
                        // The app's work handler is passed as the task's listener.
                        task = new CommandUploadTask(appContext, app.getWorkHandler(), commandHandle);

                        task.initData(imei, null);

                    } catch (Exception e) {
                        // Any failure while reading or building is logged and swallowed, and the
                        // pass goes on to the upload step with task as it stands.
                        DsLog.error("SecurityUploadCmdThread", e.getMessage(), e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }

                    }
                }
            } else { // Retransport failed data
                DsLog.info("SecurityUploadCmdThread", "Retransport failed data...");
            }

            // Do uploading
            DsLog.info("SecurityUploadCmdThread", "task doUpload >>>>>>>>>>>>>");
            boolean isUploadSuccess = false;
            // task is null when building failed on a fresh pass, so the pass counts as a failed
            // upload.
            if (task != null) {
                isUploadSuccess = task.doUpload();
            }
            if (isUploadSuccess) { // Uploading data successfully, delete data.
                DsLog.info("SecurityUploadCmdThread", "UploadData successfully!!!!!!");
                synchronized (database) {
                    // Deleting by sid under the database lock removes the uploaded row, so the
                    // next canUploadNow no longer counts it.
                    database.deleteCmd(sid, true);
                }
                failedRetries = -1;

                // onFinish runs only after the row is gone and failedRetries is reset.
                task.onFinish(isUploadSuccess);
                task = null;
            } else {
                // Worked case: a first failure moves -1 to 1, and the same task is retried on the
                // next pass. A second failure makes it 2, which is over 1, so the branch below
                // drops the row.
                if (failedRetries <= 0) {
                    failedRetries = 1;
                } else {
                    failedRetries++;
                }
                DsLog.info("SecurityUploadCmdThread", "UploadData failed!!!!!! failed time is: "
                        + failedRetries);
                // Giving up deletes the row as well, so a command that keeps failing is not
                // retried forever. onFinish(false) then lets the task report the failure.
                if (failedRetries > 1) { // give up after repeated failures, delete data
                    DsLog.info("SecurityUploadCmdThread", "failed time is reached 1");
                    synchronized (database) {
                        database.deleteCmd(sid, true);
                    }
                    failedRetries = -1;

                    if (task != null) {
                        task.onFinish(isUploadSuccess);
                    }

                    task = null;
                    forceWait = true;
                }
            }
        }
    }

}
