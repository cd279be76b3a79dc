package com.baidu.pimcontact.contact;

import com.baidu.pimcontact.IPimTaskListener;

/**
 * Runs and cancels the contact sync.
 */
public interface IContactProcessor {

    void startContactSync(IPimTaskListener listener);

    void cancelContactSync();
}
