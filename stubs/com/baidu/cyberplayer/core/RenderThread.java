// Stand-in for a GL rendering helper of the player engine (the EGL/GLES video renderer). A device
// without that engine: it renders nothing.
package com.baidu.cyberplayer.core;

import java.lang.ref.WeakReference;

class RenderThread extends Thread {
    private int renderMode = RenderSurfaceView.RENDERMODE_CONTINUOUSLY;

    RenderThread(WeakReference<RenderSurfaceView> viewRef) {
        super("GLThread");
    }

    @Override
    public void run() {
    }

    int getRenderMode() {
        return renderMode;
    }

    void setRenderMode(int mode) {
        renderMode = mode;
    }

    void requestExit() {
    }

    void onPause() {
    }

    void onResume() {
    }

    void queueEvent(Runnable r) {
    }

    void requestRender() {
    }

    void surfaceCreated() {
    }

    void surfaceDestroyed() {
    }

    void onWindowResize(int width, int height) {
    }
}
