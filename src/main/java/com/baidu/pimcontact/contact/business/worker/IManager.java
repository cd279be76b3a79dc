package com.baidu.pimcontact.contact.business.worker;

import com.baidu.pimcontact.IPimTaskListener;

/**
 * Runs one sync task from start to end.
 */
public interface IManager {

    void start(IPimTaskListener listener);

    void cancel();

    void end();
}
