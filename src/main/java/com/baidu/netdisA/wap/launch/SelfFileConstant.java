/*
 * Marker interface that declares no constants or methods.
 */
package com.baidu.netdisA.wap.launch;

public interface SelfFileConstant {

}
