/*
 * Receives task lifecycle notifications keyed by task ID; every event except onStart carries an
 * ErrorCode, and completion also supplies a TaskInfo.
 */
package com.baidu.library;

public interface CallbackInterface {
    void onStart(String taskID);

    void onError(String taskID, ErrorCode errorCode);

    void onComplete(String taskID, TaskInfo taskInfo, ErrorCode errorCode);

    void onCancel(String taskID, ErrorCode errorCode);

    void onPause(String taskID, ErrorCode errorCode);

    void onResume(String taskID, ErrorCode errorCode);

    void onDelete(String taskID, ErrorCode errorCode);

    void onRetry(String taskID, ErrorCode errorCode);
}
