// Stand-in for the Base64 helper shipped in the player engine's native ffmpeg package; it encodes
// as android.util.Base64 does.
package com.baidu.cyberplayer.media.ffmpeg;

public class Base64Util {
    public static String encode(byte[] data, int flags) {
        return android.util.Base64.encodeToString(data, flags);
    }
}
