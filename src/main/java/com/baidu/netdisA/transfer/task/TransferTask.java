package com.baidu.netdisA.transfer.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;

import java.io.File;

/**
 * One download or upload, as a row of the transfer tables holds it, and the transmitter that moves
 * its bytes while it runs. States: 100 waiting, 104 running, 105 paused, 106 failed, 110
 * finished (the managers pause 100/104 rows with 105 and start one at once with 104).
 */
public abstract class TransferTask {

    public static final int STATE_WAITING = 100;

    public static final int STATE_PAUSED = 105;

    public static final int STATE_RUNNING = 104;

    public static final int STATE_FAILED = 106;

    public static final int STATE_FINISHED = 110;

    /**
     * _id of the row.
     */
    public int taskId;

    /**
     * Kind of task as stored in the type column ("3" for a smooth-video download).
     */
    public String type;

    public String remoteUrl;

    protected String localUrl;

    /**
     * Name of the local file, the last part of localUrl.
     */
    protected String baseFileName;

    public long size;

    public long offsetSize;

    public int state = STATE_WAITING;

    public int priority;

    public long date;

    public int rate;

    /**
     * Error code of the last failure (the extra_info_num column, 0 for none).
     */
    public int extraInfo;

    public String transmitterType;

    /**
     * How the task was started ("3" when it came from the video player).
     */
    public String startType;

    public String p2pFgid;

    public boolean isP2PFailed;

    protected Transmitter transmitter;

    protected Context context;

    /**
     * Reads the columns the cursor has; a column it lacks leaves the field at its default.
     */
    public TransferTask(Cursor cursor) {
        taskId = getInt(cursor, "_id", 0);
        type = getString(cursor, "type", null);
        localUrl = getString(cursor, "local_url", null);
        remoteUrl = getString(cursor, "remote_url", null);
        size = getLong(cursor, "size", 0L);
        state = getInt(cursor, "state", STATE_WAITING);
        offsetSize = getLong(cursor, "offset_size", 0L);
        date = getLong(cursor, "date", 0L);
        extraInfo = getInt(cursor, "extra_info_num", 0);
        priority = getInt(cursor, "priority", 0);
        transmitterType = getString(cursor, "transmitter_type", null);
        rate = getInt(cursor, "rate", 0);
        p2pFgid = getString(cursor, "p2p_fgid", null);
        isP2PFailed = getInt(cursor, "is_p2p_failed", 0) == 1;
        baseFileName = nameOf(localUrl);
    }

    public TransferTask(String localUrl, String remoteUrl, long size) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.size = size;
        this.baseFileName = nameOf(localUrl);
    }

    public TransferTask(Context context, Cursor cursor) {
        this(cursor);
        this.context = context;
    }

    /**
     * An upload: the local file and the cloud directory it goes to.
     */
    public TransferTask(Context context, String localPath, String destPath) {
        this(localPath, destPath, localPath == null ? 0L : new File(localPath).length());
        this.context = context;
    }

    private static String nameOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static int getInt(Cursor cursor, String column, int defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getInt(index) : defaultValue;
    }

    private static long getLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getLong(index) : defaultValue;
    }

    private static String getString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : defaultValue;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getLocalPath() {
        return localUrl;
    }

    public File getLocalFile() {
        return localUrl == null ? null : new File(localUrl);
    }

    /**
     * Moves the task to another local path (renamed on a name clash).
     */
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
        this.baseFileName = nameOf(localUrl);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public void setTransmitterType(String transmitterType) {
        this.transmitterType = transmitterType;
    }

    public Transmitter getTransmitter() {
        return transmitter;
    }

    /**
     * Builds the transmitter for the current state of the task.
     */
    protected abstract Transmitter createTransmitter(ContentResolver resolver, P2PCallbackImpl p2PCallback,
            OnP2PTaskListener onP2PTaskListener);

    public final void start(ContentResolver resolver, P2PCallbackImpl p2PCallback,
            OnP2PTaskListener onP2PTaskListener) {
        onStart(resolver, p2PCallback, onP2PTaskListener);
    }

    protected void onStart(ContentResolver resolver, P2PCallbackImpl p2PCallback,
            OnP2PTaskListener onP2PTaskListener) {
        state = STATE_RUNNING;
        transmitter = createTransmitter(resolver, p2PCallback, onP2PTaskListener);
        if (transmitter != null) {
            transmitter.start();
        }
    }

    public final void stop() {
        onStop();
    }

    protected void onStop() {
        state = STATE_PAUSED;
        if (transmitter != null) {
            transmitter.pause();
        }
    }

    /**
     * Stops the transfer for good (the task is being deleted).
     */
    public void remove() {
        if (transmitter != null) {
            transmitter.cancel(true);
        }
    }

    public final void complete(boolean success) {
        onCompleted(success);
    }

    protected void onCompleted(boolean success) {
        state = success ? STATE_FINISHED : STATE_FAILED;
        transmitter = null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [taskId=" + taskId + ", remoteUrl=" + remoteUrl + ", localUrl="
                + localUrl + ", size=" + size + ", offsetSize=" + offsetSize + ", state=" + state + "]";
    }
}
