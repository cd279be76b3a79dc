/*
 * Receives one batch of changed paths gathered by the watcher.
 */
package com.baidu.netdisA.backup.filebackup;

import java.util.ArrayList;

interface ChangeListener {
    public void onChangesDetected(ArrayList<String> changedPaths);
}
