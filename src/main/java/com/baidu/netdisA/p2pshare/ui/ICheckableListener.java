/*
 * Empty generic interface with a type parameter and no methods.
 */
package com.baidu.netdisA.p2pshare.ui;

public interface ICheckableListener<T> {
}
