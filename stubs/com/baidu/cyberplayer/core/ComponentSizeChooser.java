// Stand-in for a GL rendering helper of the player engine (the EGL/GLES video renderer). A device
// without that engine: it renders nothing.
package com.baidu.cyberplayer.core;

class ComponentSizeChooser implements ConfigChooser {
    ComponentSizeChooser(RenderSurfaceView view, int red, int green, int blue, int alpha, int depth,
            int stencil) {
    }
}
