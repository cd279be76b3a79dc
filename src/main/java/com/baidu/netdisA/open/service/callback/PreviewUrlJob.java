/*
 * Re-reports the stored preview result of one session to the caller's callback. doRun loads the
 * preview group stored under sessionId, fills the download state of its first file only, and
 * dispatches the caller's Session with the group's files, passing itself as listener. A missing
 * group reports -6 and a failed fill reports -5, both through notifyCallback under
 * session.sessionId. onTaskResult marks the previews row with that remote URL as notified.
 */
package com.baidu.netdisA.open.service.callback;

import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.open.storage.TaskContract;

import java.util.ArrayList;

public class PreviewUrlJob extends AbstractOpenJob implements TaskListener {

    private final Session session;
    private final String sessionId;
    private TaskQueryHelper store;

    public PreviewUrlJob(OpenService service, Session session, String sessionId) {

        super(PreviewUrlJob.class.getSimpleName(), service);
        this.session = session;
        this.sessionId = sessionId;
        this.store = new TaskQueryHelper(openService);
    }

    @Override
    protected void doRun() {

        Session altSession = store.queryPreviewGroup(session.callbackParams, sessionId);
        if (altSession == null) {
            store.notifyCallback(session.callbackParams, session.sessionId, -6);
            return;
        }

        // An empty file list makes get(0) throw IndexOutOfBoundsException.
        if (!store.fillDownloadState(altSession.getFiles().get(0))) {
            store.notifyCallback(session.callbackParams, session.sessionId, -5);
            return;
        }

        ArrayList<Session> sessions = new ArrayList<Session>(1);
        session.setFiles(altSession.getFiles());
        sessions.add(session);

        store.dispatchCallbacks(sessions, this);
    }

    @Override
    public void onTaskResult(String resultSessionId, FileInfo info) {

        // rows are stored under the queried session id
        store.markNotified(
            TaskContract.PREVIEWS_URI, sessionId, "remote_url", info.serverPath);

    }
}
