/*
 * Base for objects that start one APK download; the factory may set an add-task listener, kept in
 * a protected field, before start() runs.
 */
package com.baidu.netdisA.backup.appbackup.download;

import com.baidu.netdisA.transfer.base.Processor;

abstract public class DownloadProcessor {
    
    protected Processor.OnAddTaskListener listener;
    
    public DownloadProcessor() {
        super();
    }
    
    public void setListener(Processor.OnAddTaskListener listener) {
        this.listener = listener;
    }

    public abstract void start();
    
}
