/*
 * Binder handed out by BackupService.onBind, through which bound clients in the same process reach
 * the service instance via getService.
 */
package com.baidu.netdisA.backup;

import android.os.Binder;

public class BackupBinder extends Binder {
    final BackupService service;

    public BackupBinder(BackupService service) {
        this.service = service;
    }

    public BackupService getService() {
        return service;
    }
}
