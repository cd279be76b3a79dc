package com.baidu.cyberplayer.core;

/**
 * Hands a new surface to a running core: rebuilds the frame texture at the current video size and
 * points the native frame output at its buffer.
 */
class SurfaceRebindTask implements Runnable {
    final CyberPlayerCore core;

    SurfaceRebindTask(CyberPlayerCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        CyberPlayerSurface surface = CyberPlayerCore.videoSurface;
        if (surface == null || CyberPlayerCore.frameWidth <= 0 || CyberPlayerCore.frameHeight <= 0) {
            return;
        }
        CyberPlayerCore.nativeDetachVpTargetBuf();
        surface.createVPTex(CyberPlayerCore.frameWidth, CyberPlayerCore.frameHeight,
                CyberPlayerCore.frameRotation);
        if (surface.getVPBuf() != null) {
            CyberPlayerCore.nativeSetVpTargetBuf(surface.getVPBuf());
        }
    }
}
