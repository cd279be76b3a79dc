package com.baidu.netdisA.safebox;

/**
 * Empty interface. It declares no codes or methods.
 */
public interface SafeBoxErrorCode {
}
