/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.baidu.netdisA.preview.video.callback;

public interface VideoRecorderCallBack {
}
