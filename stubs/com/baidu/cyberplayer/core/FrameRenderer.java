// Stand-in for a GL rendering helper of the player engine (the EGL/GLES video renderer). A device
// without that engine: it renders nothing.
package com.baidu.cyberplayer.core;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

interface FrameRenderer {
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);
}
