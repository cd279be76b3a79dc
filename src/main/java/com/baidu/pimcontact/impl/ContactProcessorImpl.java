package com.baidu.pimcontact.impl;

import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.contact.IContactProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;

/**
 * The contact processor the client registers by name: it hands the sync to ContactSyncManager,
 * which runs it on the calling thread.
 */
public class ContactProcessorImpl implements IContactProcessor {

    @Override
    public void startContactSync(IPimTaskListener listener) {
        ContactSyncManager.getInstance().start(listener);
    }

    @Override
    public void cancelContactSync() {
        ContactSyncManager.getInstance().cancel();
    }
}
