/*
 * Thread body that starts the SDK contact sync with the manager's shared task listener. It
 * re-checks the client because reset may have released it after scheduling.
 */
package com.baidu.netdisA.backup.pim.control;

class ContactSyncStarter implements Runnable
{
    final PimSyncManager manager;

    ContactSyncStarter(PimSyncManager pimManager)
    {
        manager = pimManager;
    }

    @Override
    public void run()
    {
        // 未调度之前判断
        if (manager.client != null)
        {
            new StringBuilder("contact sync  type is ").append(manager.syncType);
            // 启动同步任务
            manager.client.startContactSync(manager.taskListener);
        }
    }
}
