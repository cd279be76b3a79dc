/*
 * Watches a set of folders for file changes and delivers them in batches to onChangesDetected.
 * start launches two threads. A ChangeNotifier waits for the paths that EventFileObservers append
 * to changedPaths and delivers them in batches. A ScanThread polls each observer periodically and
 * hands folders with pending changes to the FileScanner. The running flag, changedPaths, waiting
 * and notifyThread are shared across these threads, and stop needs start to have run first because
 * it synchronizes on notifyThread.
 */
package com.baidu.netdisA.backup.filebackup;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

abstract class BaseFileWatcher implements ChangeListener {
    private ArrayList<String> watchPaths;
    private Context context;
    FileScanner dispatcher;
    /**
     * Holds one observer per watched folder; ScanThread reads it on each pass.
     */
    ArrayList<RecursiveFileObserver> observers;

    //保存文件变动的缓存
    ArrayList<String> changedPaths;

    /**
     * All three are milliseconds: notifyDelay is the pause before a batch is delivered,
     * scanInterval is the poll period while the app is in the foreground, and idleScanInterval is
     * the poll period otherwise.
     */
    static long notifyDelay = 5 * 1000;
    static long idleScanInterval = 300 * 1000;
    static long scanInterval = 5 * 1 * 1000;
    boolean running = true;

    //通知线程是否在等待文件变动
    boolean waiting = false;
    ChangeNotifier notifyThread;

    private ScanThread scanThread;
    
    public BaseFileWatcher(Context context) {
        this.context = context;
        //初始化扫描器
        dispatcher = new FileScanner(this, this.context);
        //初始化文件观察器
        observers = new ArrayList<RecursiveFileObserver>();
        changedPaths = new ArrayList<String>();
        watchPaths = new ArrayList<String>();
    }
    
    /**
     * Rejects null, hidden files, empty regular files, names starting with a dot and names over
     * 255 characters; empty directories pass.
     */
    public static boolean isValidFile(File file) {
        if (file == null) {
            return false;
        }
        
        if (file.isHidden()) {
            return false;
        }
        
        if (file.length() == 0 && !file.isDirectory()) {
            return false;
        } 
        String fileName = file.getName();
        if (fileName.startsWith(".") || fileName.length() > 255) {
            return false;
        }
        return true;
    }
    
    public RecursiveFileObserver createObserver(String path) {
        return new EventFileObserver(this, path, RecursiveFileObserver.version);
    }
    
    //停止文件扫描
    public void stop() {
        // Cleared before waking the notifier, so its loop sees false and exits instead of waiting
        // again.
        running = false;
        synchronized (notifyThread) {
            // notifyAll must hold the monitor of notifyThread, which is the object the notifier
            // waits on.
            notifyThread.notifyAll();
        }
        notifyThread.interrupt();
        scanThread.interrupt();
        dispatcher.stop();
        
        //stop all file observers
        for (int i = 0; i < observers.size(); i++) {
            RecursiveFileObserver observer = observers.get(i);
            observer.stopWatching();
        }
        observers.clear();

    }

    //开始文件扫描
    public void start(final List<String> paths) {
        // Set before the threads start so that their loops run.
        running = true;
        notifyThread = new ChangeNotifier(this);
        notifyThread.start();
        scanThread = new ScanThread(this);
        scanThread.start();
        watchPaths.clear();
        watchPaths.addAll(paths);
        for (int i = 0; i < watchPaths.size(); i++) {
            RecursiveFileObserver observer = createObserver(watchPaths.get(i));
            observers.add(observer);
            observer.startWatching();
        }
        
    }
    
    //中断扫描
    public void interruptScan() {
        if (null != scanThread) {
            scanThread.interrupt();
        }
    }
    
    //添加一个文件夹到观察列表中
    public void addPath(String path) {
        // Ignored while stopped, so no observer is created between stop and start.
        if (running) {
            watchPaths.add(path);
            RecursiveFileObserver observer = createObserver(path);
            observers.add(observer);
            observer.startWatching();
        }
        
    }
    
    //更新任务
    public void updateTasks(final List<String> paths) {
        dispatcher.scanPaths(paths);
    }
    
    //交给扫描器处理某个目录
    public void removeTask(final String path) {
        dispatcher.scanPath(path);
    }
    
    //在观察列表中删除某个目录
    public void removePath(String path) {
        // Walks backwards so that removing an element does not skip the one after it; every
        // observer for the path is stopped.
        for (int i = observers.size() - 1; i >= 0; i--) {
            RecursiveFileObserver observer = observers.get(i);
            if (observer.getPath().equals(path)) {
                observer.stopWatching();
                observers.remove(i);
            }
        }
    }
    
}
