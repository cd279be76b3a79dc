// Stand-in for the player engine's native ffmpeg p2p proxy (libffmpeg.so / p2p kernel). A device
// without that engine: the proxy never starts and has no port.
package com.baidu.cyberplayer.media.ffmpeg;

public class FFMpegPlayer {
    public static void initP2p(String cacheDir, int maxCount, String statsDir, int flag) {
    }

    public static int getPort() {
        return -1;
    }

    public static void startP2p() {
    }

    public static void releaseUrl(String url) {
    }
}
