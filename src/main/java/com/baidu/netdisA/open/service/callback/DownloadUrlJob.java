/*
 * Re-reports the stored download results of one session to the caller's callback. doRun loads the
 * download group stored under sessionId, fills each file's download state, and dispatches the
 * caller's Session with those files, passing itself as listener. A missing group reports -6 and a
 * failed state fill reports -5, both through notifyCallback under session.sessionId. onTaskResult
 * marks the downloads row with that remote URL as notified.
 */
package com.baidu.netdisA.open.service.callback;

import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.open.storage.TaskContract;

import java.util.ArrayList;

public class DownloadUrlJob extends AbstractOpenJob implements TaskListener {

    private final Session session;
    private final String sessionId;
    private TaskQueryHelper store;

    public DownloadUrlJob(OpenService service, Session session, String sessionId) {

        super(DownloadUrlJob.class.getSimpleName(), service);
        this.session = session;
        this.sessionId = sessionId;
        this.store = new TaskQueryHelper(openService);
    }

    @Override
    protected void doRun() {

        Session altSession = store.queryDownloadGroup(session.callbackParams, sessionId);
        if (altSession == null) {
            store.notifyCallback(session.callbackParams, session.sessionId, -6);
            return;
        }

        if (!store.fillDownloadStates(altSession.getFiles())) {
            store.notifyCallback(session.callbackParams, session.sessionId, -5);
            return;
        }

        ArrayList<Session> sessions = new ArrayList<Session>(1);
        // The caller's session takes the stored group's list itself, not a copy.
        session.setFiles(altSession.getFiles());
        sessions.add(session);

        store.dispatchCallbacks(sessions, this);
    }

    @Override
    public void onTaskResult(String resultSessionId, FileInfo info) {

        // rows are stored under the queried session id
        store.markNotified(
            TaskContract.DOWNLOADS_URI, sessionId, "remote_url", info.serverPath);
    }
}
