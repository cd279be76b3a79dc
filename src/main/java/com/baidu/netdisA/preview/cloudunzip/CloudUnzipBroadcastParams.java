/*
 * Declares no constants or methods, so implementing it adds nothing.
 */
package com.baidu.netdisA.preview.cloudunzip;

public interface CloudUnzipBroadcastParams {

}
