/*
 * Declares an empty interface with no constants or methods.
 */
package com.baidu.netdisA.log.storage.db.transfer;

public interface TransferTab {
}
