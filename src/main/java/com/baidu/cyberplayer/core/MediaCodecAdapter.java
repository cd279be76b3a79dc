package com.baidu.cyberplayer.core;

import android.view.Surface;

/**
 * The surface hardware decoding (decode modes 2 and 3) renders into; the native core reads it
 * when it configures its decoder.
 */
class MediaCodecAdapter {
    private static Surface configSurface = null;

    static void setConfigSurface(Surface surface) {
        configSurface = surface;
    }

    static Surface getConfigSurface() {
        return configSurface;
    }
}
