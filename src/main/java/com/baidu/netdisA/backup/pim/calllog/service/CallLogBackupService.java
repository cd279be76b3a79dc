/*
 * Runs call-log backup and device-info requests on two background HandlerThreads and reports
 * progress and outcomes to the caller's ResultReceiver. dispatchIntent queues backups on the
 * action thread and device-info requests on the normal thread, each as a message whose what is the
 * action string's hash, while a cancel just sets the shared cancelled flag. Each message runs
 * handleIntent, which checks the BDUSS against the current account before uploading call-log pages
 * or fetching device info. stopIfIdle then stops the service with the latest start ID once nothing
 * is queued or running.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupPager;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupResultBean;
import com.baidu.netdisA.backup.pim.calllog.CallLogBean;
import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.backup.pim.calllog.network.model.CallLogBackupResponse;
import com.baidu.netdisA.backup.pim.calllog.network.request.CallLogBackupApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.activation.ActivationStats;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class CallLogBackupService extends Service {
    /**
     * The action thread carries backups and the normal thread carries device-info requests, so a
     * long backup does not hold up a device-info reply.
     */
    private volatile HandlerThread actionThread;
    private volatile HandlerThread normalThread;
    private volatile CallLogBackupHandler actionHandler;
    private volatile CallLogBackupHandler normalHandler;
    private volatile Looper actionLooper;
    private volatile Looper normalLooper;

    /**
     * A new pager replaces this one on each backup run; it is kept in a field so setCancelled can
     * reach the pager of the run in progress.
     */
    private volatile CallLogBackupPager callLogManager;
    /**
     * The start ID of the most recent start request already dispatched.
     */
    private volatile int lastStartId;
    /**
     * Counts the messages currently inside handleIntent across both threads; CallLogBackupHandler
     * raises and lowers it, and stopIfIdle will not stop the service while it is above zero.
     */
    AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Set from the main thread by a cancel and read on the action thread between pages; it is
     * volatile so the loop sees the change.
     */
    private volatile boolean cancelled = false;

    /**
     * Returns null for empty JSON or for any network, security or JSON failure, so the caller sees
     * only a response or null.
     */
    private CallLogBackupResponse uploadCallLog(
            final String bduss, final String uid, final String callLogDataJson) {
        if (TextUtils.isEmpty(callLogDataJson)) {
            return null;
        }

        CallLogBackupResponse result = null;
        try {
            result = new CallLogBackupApi(bduss, uid).addCallLogs(callLogDataJson);
        } catch (KeyManagementException | UnrecoverableKeyException | JSONException
                | NoSuchAlgorithmException | KeyStoreException | RemoteException | IOException e) {
            // ignore
        }

        return result;
    }

    /**
     * Security and JSON failures become a null result, but RemoteException and IOException
     * propagate to handleIntent, which turns them into error replies.
     */
    private ArrayList<DeviceInfoBean> fetchDeviceInfos(String bduss, String uid)
            throws RemoteException, IOException {
        try {
            return new CallLogBackupApi(bduss, uid).getDeviceInfo();
        } catch (KeyManagementException | UnrecoverableKeyException | JSONException
                | NoSuchAlgorithmException | KeyStoreException e) {
            return null;
        }
    }

    /**
     * Result codes sent to the receiver are 17 after each uploaded page, carrying the pager's
     * progress; 18 when the run finishes; and 21 when it was cancelled. The final bundle's status
     * is false if any page failed to upload or the loop stopped on a cancel. Example: with three
     * pages where the second upload returns null, the result bean gets two responses, the status
     * is false and the code is 18.
     */
    private void runBackup(int backupType, String bduss, String uid, ResultReceiver resultReceiver) {
        // without a receiver a pending cancel is reset and the backup runs
        if (cancelled && resultReceiver != null) {
            Bundle resultData = new Bundle();
            resultData.putInt("com.baidu.netdisA.EXTRA_BACKUP_TYPE", backupType);
            resultReceiver.send(21, resultData);
            return;
        }
        // This line is reached only when no cancel is pending or no receiver was given; from here
        // on the flag is clear, so only a cancel sent during this run stops it.
        setCancelled(false);

        CallLogBackupResultBean tasksResultBean = new CallLogBackupResultBean();
        callLogManager = new CallLogBackupPager();
        // prepareBackup's return value drives the whole run: zero or less skips uploading and
        // reports code 18 with status true.
        int totalCount = callLogManager.prepareBackup();
        tasksResultBean.setTotalCount(totalCount);
        tasksResultBean.setLocalCount(callLogManager.getTotalCount());
        int resultCode;
        boolean resultState = true;
        if (totalCount > 0) {
            // A cancel that lands between prepareBackup and the first page reports code 21 but
            // keeps status true, because no page was tried.
            if (cancelled) {
                resultCode = 21;
                resultState = true;
            } else {
                List<CallLogBean> callLogPage = callLogManager.nextPage();
                resultCode = 18;
                while (CollectionUtils.isNotEmpty(callLogPage)) {
                    // Checked before each page, so a cancel stops the loop only between uploads.
                    if (cancelled) {
                        resultCode = 21;
                        resultState = false;
                        break;
                    }

                    ActivationStats.reportBackgroundCallLog();

                    String json = callLogManager.toJson(callLogPage);
                    CallLogBackupResponse response = uploadCallLog(bduss, uid, json);
                    if (response == null) {
                        // a failed upload fails the whole result; go on with the next page
                        resultState = false;
                        callLogPage = callLogManager.nextPage();
                        continue;
                    }
                    tasksResultBean.addResponse(response);

                    // A page is marked only after a non-null response, so a failed page stays
                    // unmarked.
                    callLogManager.markBackedUp(callLogPage);

                    callLogPage = callLogManager.nextPage();

                    if (resultReceiver != null) {
                        Bundle resultData = new Bundle();
                        resultData.putInt("com.baidu.netdisA.extra.RESULT", callLogManager.getProgress());
                        resultData.putInt("com.baidu.netdisA.EXTRA_BACKUP_TYPE",backupType);
                        resultReceiver.send(17, resultData);
                    }
                }
            }
        } else {
            resultCode = 18;
            resultState = true;
        }

        // Without a receiver the run still uploads every page, but nothing is reported.
        if (resultReceiver != null) {
            String.format(
                    "backup tasks complete result is totla = %d, success = %d, repeat = %d",
                    tasksResultBean.getTotalCount(), tasksResultBean.getSuccessCount(),
                    tasksResultBean.getRepeatCount());
            Bundle resultData = new Bundle();

            resultData.putParcelable("com.baidu.netdisA.extra.RESULT", tasksResultBean);
            resultData.putBoolean("com.baidu.netdisA.EXTRA_BACKUP_RESULT_STATUS",resultState);
            resultData.putInt("com.baidu.netdisA.EXTRA_BACKUP_TYPE",backupType);

            resultReceiver.send(resultCode, resultData);
        }
    }

    /**
     * Code 1 carries the device list; code 2 with an empty bundle means fetchDeviceInfos returned
     * null.
     */
    private void replyDeviceInfos(String bduss, String uid, ResultReceiver resultReceiver)
            throws RemoteException, IOException {
        ArrayList<DeviceInfoBean> deviceInfoBeans = fetchDeviceInfos(bduss, uid);

        if (resultReceiver != null) {
            if (deviceInfoBeans == null) {
                resultReceiver.send(2, Bundle.EMPTY);
            } else {
                Bundle resultData = new Bundle();
                resultData.putParcelableArrayList(
                        "com.baidu.netdisA.extra.RESULT", deviceInfoBeans);
                resultReceiver.send(1, resultData);
            }
        }
    }

    /**
     * Stops only when neither handler has a queued backup, cancel or device-info message and no
     * message is being handled. The system ignores stopSelf with this start ID if a newer start
     * request has arrived since.
     */
    final void stopIfIdle() {
        final int startId = lastStartId;
        if (!actionHandler.hasMessages("com.baidu.netdisA.ACTION_BACKUP_CALLLOG".hashCode())
                && !actionHandler.hasMessages("com.baidu.netdisA.ACTION_BACKUP_CANCEL".hashCode())
                && !normalHandler.hasMessages("com.baidu.netdisA.ACTION_DEVICE_INFO_GET".hashCode())) {

            if (pendingCount.get() <= 0) {
                stopSelf(startId);
            }
        }
    }

    /**
     * Queuing a backup or device-info request first removes any same-action message still waiting,
     * so repeated requests collapse into the newest one; a request already running is not
     * affected.
     */
    private void dispatchIntent(Intent intent, int startId) {
        String action = intent.getAction();
        if ("com.baidu.netdisA.ACTION_BACKUP_CALLLOG".equals(action)) {
            actionHandler.removeMessages("com.baidu.netdisA.ACTION_BACKUP_CALLLOG".hashCode());
            Message msg = actionHandler.obtainMessage(action.hashCode());
            msg.arg1 = startId;
            msg.obj = intent;
            actionHandler.sendMessage(msg);
        } else if ("com.baidu.netdisA.ACTION_BACKUP_CANCEL".equals(action)) {
            // Recorded before stopIfIdle because onStartCommand updates lastStartId only after
            // dispatch returns.
            lastStartId = startId;
            setCancelled(true);
            stopIfIdle();
        } else if ("com.baidu.netdisA.ACTION_DEVICE_INFO_GET".equals(action)) {
            normalHandler.removeMessages("com.baidu.netdisA.ACTION_DEVICE_INFO_GET".hashCode());
            Message msg = normalHandler.obtainMessage(action.hashCode());
            msg.arg1 = startId;
            msg.obj = intent;
            normalHandler.sendMessage(msg);
        }
    }

    /**
     * Cancelling also tells the current pager to cancel; a run that has not yet created its pager
     * still sees the flag at its next check.
     */
    private void setCancelled(boolean cancel) {
        synchronized (CallLogBackupService.class) {
            cancelled = cancel;
            if (cancel && callLogManager != null) {
                callLogManager.cancel();
            }
        }
    }

    /**
     * The && binds tighter than ||, so a request passes if its BDUSS is non-empty and matches the
     * signed-in account, or if it is a cancel; other requests are dropped without a reply. A
     * cancel passes this check but matches neither branch below. A RemoteException becomes code 2
     * with its error code, and an IOException becomes code 2 with the network-error flag.
     */
    protected void handleIntent(Intent intent) {
        final String bduss = intent.getStringExtra("com.baidu.netdisA.BDUSS");
        String action = intent.getAction();

        if (!TextUtils.isEmpty(bduss) && bduss.equals(
                AccountUtils.getInstance().getBduss())
                || "com.baidu.netdisA.ACTION_BACKUP_CANCEL".equals(action)) {
            final String uid = intent.getStringExtra("com.baidu.netdisA.extra.UID");
            final ResultReceiver resultReceiver =
                    intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");

            try {
                if ("com.baidu.netdisA.ACTION_BACKUP_CALLLOG".equals(action)) {
                    int backupType = intent.getIntExtra("com.baidu.netdisA.EXTRA_BACKUP_TYPE", 0);
                    runBackup(backupType,bduss, uid, resultReceiver);
                } else if ("com.baidu.netdisA.ACTION_DEVICE_INFO_GET".equals(action)) {
                    replyDeviceInfos(bduss, uid, resultReceiver);
                }
            } catch (RemoteException e) {
                if (resultReceiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                    resultReceiver.send(2, bundle);
                }
            } catch (IOException e) {
                if (resultReceiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                    resultReceiver.send(2, bundle);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        actionThread = new HandlerThread("IntentService[CallLogBackupActionThread]",
                19);
        actionThread.start();

        actionLooper = actionThread.getLooper();
        actionHandler = new CallLogBackupHandler(this, actionLooper);

        normalThread = new HandlerThread("IntentService[CallLogNormalThread]",
                19);
        normalThread.start();

        normalLooper = normalThread.getLooper();
        normalHandler = new CallLogBackupHandler(this, normalLooper);
    }

    @Override
    public void onDestroy() {
        // Quitting drops any messages still queued on either thread.
        actionLooper.quit();
        normalLooper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent == null) {
            return;
        }

        dispatchIntent(intent, startId);
    }

    /**
     * Every start goes through onStart, and then its ID becomes lastStartId for stopIfIdle.
     * START_NOT_STICKY means the system does not recreate the service after killing it unless new
     * start requests are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        lastStartId = startId;

        return Service.START_NOT_STICKY;
    }
}
