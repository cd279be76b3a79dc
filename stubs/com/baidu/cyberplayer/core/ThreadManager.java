// Stand-in for a GL rendering helper of the player engine (the EGL/GLES video renderer). A device
// without that engine: it renders nothing.
package com.baidu.cyberplayer.core;

import android.content.Context;

class ThreadManager {
    void init(Context context) {
    }
}
