/*
 * Empty interface with no constants or methods.
 */
package com.baidu.netdisA.transfer.transmitter;

public interface PCSTransmitErrorCode {
}
