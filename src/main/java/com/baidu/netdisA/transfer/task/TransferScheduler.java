package com.baidu.netdisA.transfer.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.transfer.probationary.state.IEffectCalculator;
import com.baidu.netdisA.transfer.task.notification.OnTransferNotificationListener;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 传输调度: runs the tasks its loader's rows describe, one at a time, on its own thread. A row a
 * manager asked to run at once (104) is taken first, else the first waiting row (100); it is
 * started and marked 104 (running). When the row of the running task leaves 100/104 (paused,
 * failed, finished, removed) the task is stopped and the next row is taken. A P2P download that
 * P2P cannot serve is taken again, as a plain download. While a download of an account below SVIP
 * runs, the download scheduler asks for the trial speed-up until one is allowed.
 */
public class TransferScheduler implements OnP2PTaskListener {

    private static final int STATE_WAITING = TransferTask.STATE_WAITING;

    private static final int STATE_RUNNING = TransferTask.STATE_RUNNING;

    private static final int STATE_FAILED = TransferTask.STATE_FAILED;

    private static final int STATE_FINISHED = TransferTask.STATE_FINISHED;

    protected final Context context;

    protected final BaseTaskLoader taskLoader;

    protected final OnTransferNotificationListener notificationListener;

    protected final IProbationary probationary;

    protected final P2PCallbackImpl p2PCallback;

    protected final ITransferCalculable calculator;

    protected final IMinosAgent minosAgent;

    private int priority;

    private int taskType;

    private int transferMode;

    private HandlerThread thread;

    private Handler handler;

    private ContentObserver observer;

    /**
     * Set by stopTask until start: a schedule the old thread still had queued then starts nothing.
     */
    private boolean stopped;

    private TransferTask runningTask;

    /**
     * The effect of the trial speed-up, once the server allowed one.
     */
    private volatile SpeedUpEffect trialEffect;

    /**
     * The trial's effect in percent: how much faster the highest speed the transfers read while it
     * ran is than the last one read before it began (0 without one). The trial's state, told at
     * each schedule, takes the reading.
     */
    private final class SpeedUpEffect implements IEffectCalculator, OnProbationaryListener {
        private volatile long before;

        private volatile long during;

        @Override
        public int calculate() {
            return before > 0 ? (int) ((during - before) * 100 / before) : 0;
        }

        @Override
        public void onPreBegin(Bundle bundle) {
            long speed = calculator.calculate().second;
            if (speed > 0) {
                before = speed;
            }
        }

        @Override
        public void onRunning(Bundle bundle, long timeout) {
            during = Math.max(during, calculator.calculate().second);
        }

        @Override
        public void onEnd(Bundle resultBundle, int effectValue) {
        }

        @Override
        public void onUnusable() {
        }
    }

    /**
     * Asks the server whether the account may try the speed-up; on a yes, allows the trial (once
     * the query has made the trial's states from the server's texts).
     */
    private final Runnable askForTrial = new Runnable() {
        @Override
        public void run() {
            final boolean[] allowed = new boolean[1];
            probationary.query(new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    allowed[0] = resultCode == 1 && resultData.getBoolean("com.baidu.netdisA.RESULT");
                }
            });
            if (allowed[0] && trialEffect == null) {
                trialEffect = new SpeedUpEffect();
                probationary.allow2(trialEffect);
            }
        }
    };

    protected TransferScheduler(Context context, BaseTaskLoader taskLoader,
            OnTransferNotificationListener notificationListener, IProbationary probationary,
            P2PCallbackImpl p2PCallback, ITransferCalculable calculator, IMinosAgent minosAgent) {
        this.context = context;
        this.taskLoader = taskLoader;
        this.notificationListener = notificationListener;
        this.probationary = probationary;
        this.p2PCallback = p2PCallback;
        this.calculator = calculator;
        this.minosAgent = minosAgent;
    }

    public static TransferScheduler createTask(Context context, BaseTaskLoader taskLoader,
            OnTransferNotificationListener notificationListener, IProbationary probationary,
            P2PCallbackImpl p2PCallback, ITransferCalculable calculator, IMinosAgent minosAgent) {
        return new TransferScheduler(context, taskLoader, notificationListener, probationary, p2PCallback, calculator,
                minosAgent);
    }

    /**
     * The upload scheduler of an account.
     */
    public static TransferScheduler createTask(Context context, String bduss, String uid,
            OnTransferNotificationListener notificationListener, ITransferCalculable calculator,
            IMinosAgent minosAgent) {
        return new TransferScheduler(context, new UploadTaskLoader(context.getContentResolver(), bduss, uid),
                notificationListener, null, null, calculator, minosAgent);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * 1 for the schedulers of the service's own downloads (preview, advertisement).
     */
    public void setTransferMode(int transferMode) {
        this.transferMode = transferMode;
    }

    public int getTransferMode() {
        return transferMode;
    }

    public synchronized void start() {
        if (thread != null) {
            requestSchedule();
            return;
        }
        stopped = false;
        thread = new HandlerThread("TransferScheduler-" + taskType + "-" + taskLoader.getLoaderType(),
                taskLoader.isBackgroundLoad() ? Process.THREAD_PRIORITY_BACKGROUND + priority
                        : Process.THREAD_PRIORITY_DEFAULT + priority);
        thread.start();
        handler = new Handler(thread.getLooper());
        if (taskLoader.isAutoRequery()) {
            ContentValues values = new ContentValues(1);
            values.put("state", STATE_WAITING);
            context.getContentResolver().update(taskLoader.getContentUri(), values, "state=?",
                    new String[]{String.valueOf(STATE_RUNNING)});
        }
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                schedule();
            }
        };
        context.getContentResolver().registerContentObserver(taskLoader.getContentUri(), true, observer);
        if (taskLoader.getNotifyUri() != null) {
            context.getContentResolver().registerContentObserver(taskLoader.getNotifyUri(), true, observer);
        }
        requestSchedule();
    }

    /**
     * Stops the running task and the scheduler's thread; start() begins again.
     */
    public synchronized void stopTask(boolean pauseRunning) {
        stopped = true;
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (runningTask != null) {
            if (pauseRunning) {
                runningTask.stop();
            } else {
                runningTask.remove();
            }
            runningTask = null;
        }
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    public void restart() {
        stopTask(true);
        start();
    }

    /**
     * A network change is passed on only to loaders whose tasks are retried.
     */
    public void onNetworkChanged(boolean isWifi) {
        if (taskLoader.isRetryable()) {
            requestSchedule();
        }
    }

    /**
     * Number of tasks running now (0 or 1).
     */
    public synchronized int getFileCount() {
        return runningTask == null ? 0 : 1;
    }

    public int getCount() {
        return getFileCount();
    }

    /**
     * Current rate of the running task in bytes per second; 0 when none runs.
     */
    public synchronized long getSpeed(ITransferCalculable.TransferLogType type) {
        if (runningTask == null) {
            return 0L;
        }
        Transmitter transmitter = runningTask.getTransmitter();
        return transmitter == null ? 0L : transmitter.getRate();
    }

    /**
     * P2P cannot serve the running download (its row now says so): it is taken again, as a plain
     * download.
     */
    @Override
    public void onP2PUnavailable(int taskId) {
        synchronized (this) {
            // a late answer for a task no longer running, or one after a stop, changes nothing
            if (stopped || runningTask == null || runningTask.taskId != taskId) {
                return;
            }
        }
        restart();
    }

    /**
     * A stopped P2P download gets no more kernel events.
     */
    @Override
    public void onP2PStopped(String fgid) {
        if (p2PCallback != null) {
            p2PCallback.unregisterCallback(fgid);
        }
    }

    /**
     * Hook for subclasses: a task is about to be started for the row at uri.
     */
    protected void onTaskUpdated(TransferTask task, Uri uri) {
    }

    private synchronized void requestSchedule() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    schedule();
                }
            });
        }
    }

    /**
     * Reads the rows, follows the running task's row and starts the first waiting row when
     * nothing runs; then reports the list to the notification listener.
     */
    synchronized void schedule() {
        if (stopped) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(taskLoader.getContentUri(),
                taskLoader.getProjection(), taskLoader.getSelection(), null, taskLoader.getSortOrder());
        if (cursor == null) {
            return;
        }
        try {
            int idIndex = cursor.getColumnIndex(taskLoader.getIdColumn());
            int stateIndex = cursor.getColumnIndex("state");
            if (runningTask != null) {
                boolean found = false;
                while (cursor.moveToNext()) {
                    if (cursor.getInt(idIndex) == runningTask.taskId) {
                        found = true;
                        taskLoader.bindTaskFields(runningTask, cursor);
                        break;
                    }
                }
                if (!found) {
                    runningTask.remove();
                    runningTask = null;
                } else if (runningTask.state != STATE_WAITING && runningTask.state != STATE_RUNNING) {
                    runningTask.stop();
                    runningTask = null;
                }
            }
            int localIndex = cursor.getColumnIndex("local_url");
            // rows asked to run at once first, then the waiting ones
            int[] wanted = {STATE_RUNNING, STATE_WAITING};
            for (int i = 0; i < wanted.length && runningTask == null && stateIndex >= 0; i++) {
                if (!cursor.moveToFirst()) {
                    break;
                }
                do {
                    if (cursor.getInt(stateIndex) == wanted[i]
                            && (taskLoader.isVideoUploadEnabled() || localIndex < 0
                            || !FileType.isVideo(cursor.getString(localIndex)))) {
                        startTask(cursor);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            notifyList(cursor, stateIndex, localIndex);
            if (trialEffect != null) {
                probationary.notifyCurrentState(trialEffect);
            }
        } catch (IllegalStateException e) {
            // an account change's clean-up closed the store under the cursor: as with no cursor,
            // nothing is scheduled from it
        } finally {
            cursor.close();
        }
    }

    private void notifyList(Cursor cursor, int stateIndex, int localIndex) {
        if (notificationListener == null || stateIndex < 0) {
            return;
        }
        int waiting = 0;
        int finished = 0;
        int failed = 0;
        List<String> failedNames = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                int state = cursor.getInt(stateIndex);
                if (runningTask != null && cursor.getInt(cursor.getColumnIndex(taskLoader.getIdColumn())) == runningTask.taskId) {
                    continue;
                }
                if (state == STATE_WAITING) {
                    waiting++;
                } else if (state == STATE_FINISHED) {
                    finished++;
                } else if (state == STATE_FAILED) {
                    failed++;
                    if (localIndex >= 0) {
                        failedNames.add(new File(String.valueOf(cursor.getString(localIndex))).getName());
                    }
                }
            } while (cursor.moveToNext());
        }
        long bytes = runningTask == null ? 0L : runningTask.offsetSize;
        double mbps = getSpeed(ITransferCalculable.TransferLogType.DOWNLOAD) / (1024.0 * 1024.0);
        notificationListener.onTransferNotification(bytes, mbps, runningTask == null ? 0 : 1, waiting, finished,
                failed, taskLoader.getLoaderType(), false, failedNames);
    }

    private void startTask(Cursor cursor) {
        TransferTask task = taskLoader.createTask(context, cursor, null, calculator, minosAgent);
        if (task == null) {
            return;
        }
        runningTask = task;
        ContentValues values = new ContentValues(1);
        values.put("state", STATE_RUNNING);
        context.getContentResolver().update(taskLoader.getContentUri(), values, "_id=?",
                new String[]{String.valueOf(task.taskId)});
        onTaskUpdated(task, taskLoader.getContentUri());
        task.start(context.getContentResolver(), p2PCallback, this);
        if (probationary != null && trialEffect == null && AccountUtils.getInstance().getLevel() <= 1) {
            handler.post(askForTrial);
        }
    }
}
