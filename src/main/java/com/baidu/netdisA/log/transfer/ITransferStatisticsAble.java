/*
 * Declares an empty interface with no constants or methods.
 */
package com.baidu.netdisA.log.transfer;

public interface ITransferStatisticsAble {
}
