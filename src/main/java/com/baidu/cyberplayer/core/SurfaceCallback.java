/*
 * Sets the shared static surfaceReady flag under surfaceLock as the holder's surface appears and
 * goes away. Creation also wakes every thread waiting on that lock, while destruction only clears
 * the flag and wakes no one.
 */
package com.baidu.cyberplayer.core;

import android.view.SurfaceHolder;

/**
 * Tells the core whether its video surface exists; PlayerStartTask waits on surfaceLock for it.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    final CyberPlayerCore core;

    SurfaceCallback(CyberPlayerCore core) {
        this.core = core;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (CyberPlayerCore.surfaceLock) {
            CyberPlayerCore.surfaceReady = true;
            // notifyAll has to run while surfaceLock is held, or it throws
            // IllegalMonitorStateException.
            CyberPlayerCore.surfaceLock.notifyAll();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (CyberPlayerCore.surfaceLock) {
            CyberPlayerCore.surfaceReady = false;
        }
    }
}
