/*
 * Watches a directory tree by keeping one SingleFileObserver per directory, each forwarding its
 * events back here. startWatching builds the list by walking the tree from rootPath. pollChanges,
 * called repeatedly, checks the root's timestamp and, when it has moved, adds observers for
 * directories not yet watched. onEvent narrows forwarded events to writes and arrivals of valid
 * files and passes their full paths to onPathChanged. The child observers share the observers list
 * and remove themselves under its lock when their directory is deleted or moved.
 */
package com.baidu.netdisA.backup.filebackup;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 递归监听目录及其子目录
 */
abstract class RecursiveFileObserver extends FileObserver {

    public static int version = 3464;

    /**
     * Root timestamp seen at construction, or at the last poll that found a difference.
     */
    private long lastModified = 0;

    private String rootPath;

    private int eventMask;

    List<SingleFileObserver> observers;

    /**
     * Set by watchSubdirs when it adds an observer, and reset at the start of each poll.
     */
    private boolean changed;

    public RecursiveFileObserver(String path, int mask) {
        super(path, mask);
        rootPath = path;
        eventMask = mask;

        File file = new File(rootPath);
        lastModified = file.lastModified();
    }

    public String getPath() {
        return rootPath;
    }

    public abstract void onPathChanged(String path);

    public void watchSubdirs(String rootPath) {
        // Returns until startWatching has built the list, and again after stopWatching has dropped
        // it.
        if (null == observers) {
            return;
        }
        File root = new File(rootPath);
        File[] childDirs = root.listFiles(new DirectoryFilter(this));
        if (null != childDirs && childDirs.length != 0) {
            // The lock stops child observers removing themselves mid-update. It is reentrant, so
            // the recursive call below can take it again.
            synchronized(observers) {
                for (int i = 0; i < childDirs.length; i++) {
                    String childPath = childDirs[i].getAbsolutePath();
                    if (!isWatching(childPath)) {
                        SingleFileObserver child = new SingleFileObserver(this, childPath, eventMask);
                        observers.add(child);
                        child.startWatching();
                        changed = true;
                    }
                    // Every subdirectory is descended, watched or not, so new directories at any
                    // depth are found. Unlike startWatching, no isValidFile check applies here.
                    watchSubdirs(childPath);
                }
            }
        }
    }

    /**
     * Only the root's own timestamp is compared, so a rescan follows changes among the root's
     * direct entries. Returns true only if this poll added at least one observer.
     */
    public boolean pollChanges() {
        changed = false;
        File file = new File(rootPath);
        long modified = file.lastModified();
        if (lastModified != modified) {
            watchSubdirs(rootPath);
            lastModified = modified;
        }
        return changed;
    }

    public boolean isWatching(String path) {
        boolean bWatching = false;
        // Linear search by exact path string; callers need observers to be non-null.
        for (int i = 0; i < observers.size(); i++) {
            if (path.equals(observers.get(i).getPath())) {
                bWatching = true;
                break;
            }
        }
        return bWatching;
    }

    @Override
    public void onEvent(int event, String path) {
        // Only these four event codes reach onPathChanged, and only for paths passing isValidFile;
        // every other code is ignored.
        switch (event) {
        case FileObserver.MODIFY:
        case FileObserver.CREATE:
        case FileObserver.MOVED_TO:
        case FileObserver.CLOSE_WRITE:
            File file = new File(path);
            if (BaseFileWatcher.isValidFile(file)) {
                onPathChanged(path);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void startWatching() {
        // Does nothing if already started. The tree is walked once with an explicit stack, and
        // observers are started only after the list is complete.
        if (null == observers) {
            observers = new ArrayList<SingleFileObserver>();
            File file;
            Stack<String> stack = new Stack<String>();
            String path;
            stack.push(rootPath);
            while (!stack.isEmpty()) {
                path = stack.pop();
                observers.add(new SingleFileObserver(this, path, eventMask));
                file = new File(path);
                File files[] = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            // The root is always watched, but invalid subdirectories are neither
                            // watched nor descended.
                            if (BaseFileWatcher.isValidFile(f)) {
                                stack.push(f.getPath());
                            }
                        }
                    }
                }
            }
            for (SingleFileObserver observer : observers) {
                observer.startWatching();
            }
        }
    }

    @Override
    public void stopWatching() {
        // Clearing and nulling happen under the lock, so a child removing itself afterwards finds
        // null or an empty list. A later startWatching builds a fresh list.
        if (observers != null) {
            synchronized(observers) {
                for (SingleFileObserver observer : observers) {
                    observer.stopWatching();
                }
                observers.clear();
                observers = null;
            }
        }
    }

}
