/*
 * Lazily created singleton that runs one UkListSaveTask per save request.
 */
package com.baidu.netdisA.p2pshare;

import java.util.HashSet;

public class UkListSaver {
    private static volatile UkListSaver instance;

    private UkListSaver() {
    }

    public static UkListSaver getInstance() {
        if (instance == null) {
            synchronized (UkListSaver.class) {
                if (instance == null) {
                    instance = new UkListSaver();
                }
            }
        }
        return instance;
    }

    public void saveUkList(HashSet<NearFieldDevice> deviceSet) {
        // Each call starts a new thread; the caller does not wait for the write to finish.
        new UkListSaveTask(this, deviceSet).start();
    }

}
