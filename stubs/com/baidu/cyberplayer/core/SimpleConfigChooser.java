// Stand-in for a GL rendering helper of the player engine (the EGL/GLES video renderer). A device
// without that engine: it renders nothing.
package com.baidu.cyberplayer.core;

class SimpleConfigChooser implements ConfigChooser {
    SimpleConfigChooser(RenderSurfaceView view, boolean needDepth) {
    }
}
