// Stand-in for the player engine's GL video surface (the OpenGL texture renderer that draws the
// frames the native decoder writes into its buffer). A device without that engine: a plain
// SurfaceView that holds no frame buffer, so the core never gets a target to decode into.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class CyberPlayerSurface extends SurfaceView {
    public boolean mGL20Support = false;

    public CyberPlayerSurface(Context context) {
        super(context);
    }

    public void init() {
    }

    public void setDisplayMode(int mode) {
    }

    public ByteBuffer getVPBuf() {
        return null;
    }

    public void createVPTex(int width, int height, int rotation) {
    }

    public void destroyVPTex() {
    }

    public void updateVPTex(int rotation) {
    }

    public void checkShouldCreatTexture() {
    }

    public void setVideoDims(int width, int height, int rotation, ByteBuffer buffer) {
    }

    public void onFrameUpdate() {
    }

    public void setRotateAngle(int angle) {
    }

    public Surface getSurface() {
        return getHolder().getSurface();
    }

    public void recycle() {
    }
}
