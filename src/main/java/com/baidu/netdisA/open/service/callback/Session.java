/*
 * Holds one callback request: its id, its action, its callback parameters and the files reported
 * back to the caller.
 */
package com.baidu.netdisA.open.service.callback;

import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.service.CallbackParams;

import java.util.ArrayList;
import java.util.List;

public class Session {
    final String action;
    final String sessionId;
    public final CallbackParams callbackParams;
    List<FileInfo> files;

    public Session(String id, String action, CallbackParams callbackParams) {
        this.sessionId = id;
        this.callbackParams = callbackParams;
        this.action = action;
        // Starts with an empty list, so getFiles is non-null unless setFiles is given null.
        this.files = new ArrayList<FileInfo>();
    }

    List<FileInfo> getFiles() {
        return files;
    }

    /**
     * Stores the given list itself, so the URL jobs end up with one list shared between the stored
     * session and the caller's session.
     */
    void setFiles(List<FileInfo> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "Session{" +
                "callbackParams=" + callbackParams +
                ", id='" + sessionId + '\'' +
                ", action='" + action + '\'' +
                ", mFiles=" + files +
                '}';
    }
}
