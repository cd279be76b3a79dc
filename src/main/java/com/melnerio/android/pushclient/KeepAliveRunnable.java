/*
 * Runs the service's keepAlive once, and skips the call while the shared keepAliveRunning flag
 * shows that a run started this way is still in progress.
 */
package com.melnerio.android.pushclient;

class KeepAliveRunnable
    implements Runnable
{

    final HcePushService service;

    KeepAliveRunnable(HcePushService pushService)
    {
        service = pushService;
    }

    @Override
    public void run()
    {
        if (!service.keepAliveRunning)
        {
            service.keepAliveRunning = true;
            service.keepAlive();
            service.keepAliveRunning = false;
        }
    }
}
