// Stand-in for a GL rendering helper of the player engine (the EGL/GLES video renderer). A device
// without that engine: it renders nothing.
package com.baidu.cyberplayer.core;

import javax.microedition.khronos.opengles.GL10;

class VideoDrawer {
    void setScale(float x, float y) {
    }

    void setTextureScale(float x, float y) {
    }

    void draw(GL10 gl) {
    }
}
