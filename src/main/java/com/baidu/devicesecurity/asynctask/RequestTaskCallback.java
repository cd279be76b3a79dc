/*
 * Receives a request task's Boolean result, called from onPostExecute on the main thread.
 */
package com.baidu.devicesecurity.asynctask;

public interface RequestTaskCallback {
    public void onResult(Boolean result);
}
