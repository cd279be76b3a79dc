/*
 * Returns true when size*8/duration/1000 exceeds tfValue, or when any input is zero or negative.
 */
package com.baidu.netdisA.base.utils;

public class TFVideoUtils {

    public static boolean needTFVideo(long videoSize, long videoDurtion, long tfValue){
        boolean ret = true;
        if(0 < videoDurtion && 0 < videoSize && 0 < tfValue){
            ret = (videoSize * 8 / videoDurtion / 1000) > tfValue;
        }
        return ret;
    }
}
