package com.baidu.pimcontact.contact.business.processor;

import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

/**
 * Last step: completes the progress and marks the results active when anything changed on either
 * side.
 */
public class EndProcessor extends BaseProcessor {

    @Override
    public void start() {
        super.start();
        ContactSyncManager manager = ContactSyncManager.getInstance();
        manager.setTaskComplete();
        SyncResults results = manager.getResults();
        if (results != null) {
            results.active = changed(results.Contact) || changed(results.Group) || changed(results.Member);
        }
        // the next sync starts with a clean overall digest again
        mClearTotalMd5 = false;
    }

    private static boolean changed(SyncResults.SyncResult r) {
        return r.server_add + r.server_update + r.server_delete + r.client_add + r.client_update
                + r.client_delete > 0;
    }

    @Override
    public void end() {
        super.end();
        setResult(true);
    }
}
