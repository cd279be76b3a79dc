/*
 * Routes events from the P2P engine to the transmitter registered under the same fgid. The
 * engine's taskID is the lookup key. The map is concurrent, so the engine's threads can dispatch
 * while other threads register or unregister. An event whose id has no callback, or a null id, is
 * dropped without a sign.
 */
package com.baidu.netdisA.transfer.transmitter.p2p;

import com.baidu.library.CallbackInterface;
import com.baidu.library.ErrorCode;
import com.baidu.library.TaskInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The one callback handed to the P2P engine. It passes each event on to the transmitter
 * registered for the task's fgid.
 */
public class P2PCallbackImpl implements CallbackInterface {

    /**
     * Holds one callback for each fgid; registering the same fgid again replaces the earlier
     * callback.
     */
    private final ConcurrentHashMap<String, CallbackInterface> callbacks =
            new ConcurrentHashMap<String, CallbackInterface>();

    public void registerCallback(String fgid, CallbackInterface callback) {
        // ConcurrentHashMap rejects null keys and values, so such calls are ignored rather than
        // throwing.
        if (fgid != null && callback != null) {
            callbacks.put(fgid, callback);
        }
    }

    public void unregisterCallback(String fgid) {
        if (fgid != null) {
            callbacks.remove(fgid);
        }
    }

    /**
     * Guards against null ids because a ConcurrentHashMap lookup on null would throw.
     */
    private CallbackInterface get(String taskID) {
        return taskID == null ? null : callbacks.get(taskID);
    }

    @Override
    public void onStart(String taskID) {
        CallbackInterface callback = get(taskID);
        if (callback != null) {
            callback.onStart(taskID);
        }
    }

    @Override
    public void onError(String taskID, ErrorCode errorCode) {
        CallbackInterface callback = get(taskID);
        if (callback != null) {
            callback.onError(taskID, errorCode);
        }
    }

    @Override
    public void onComplete(String taskID, TaskInfo taskInfo, ErrorCode errorCode) {
        CallbackInterface callback = get(taskID);
        if (callback != null) {
            callback.onComplete(taskID, taskInfo, errorCode);
        }
    }

    @Override
    public void onCancel(String taskID, ErrorCode errorCode) {
        CallbackInterface callback = get(taskID);
        if (callback != null) {
            callback.onCancel(taskID, errorCode);
        }
    }

    @Override
    public void onPause(String taskID, ErrorCode errorCode) {
        CallbackInterface callback = get(taskID);
        if (callback != null) {
            callback.onPause(taskID, errorCode);
        }
    }

    @Override
    public void onResume(String taskID, ErrorCode errorCode) {
        CallbackInterface callback = get(taskID);
        if (callback != null) {
            callback.onResume(taskID, errorCode);
        }
    }

    @Override
    public void onDelete(String taskID, ErrorCode errorCode) {
        // A delete also unregisters the task, so its callback gets this last event and no later
        // ones; a null id looks up "" because the map cannot take a null key.
        CallbackInterface callback = callbacks.remove(taskID == null ? "" : taskID);
        if (callback != null) {
            callback.onDelete(taskID, errorCode);
        }
    }

    @Override
    public void onRetry(String taskID, ErrorCode errorCode) {
        CallbackInterface callback = get(taskID);
        if (callback != null) {
            callback.onRetry(taskID, errorCode);
        }
    }
}
