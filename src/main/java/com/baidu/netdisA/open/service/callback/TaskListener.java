/*
 * Per-file hook that jobs pass to dispatchCallbacks; each shown job uses it to mark task rows as
 * notified.
 */
package com.baidu.netdisA.open.service.callback;

import com.baidu.netdisA.open.FileInfo;

interface TaskListener {

    void onTaskResult(String sessionId, FileInfo info);
}
