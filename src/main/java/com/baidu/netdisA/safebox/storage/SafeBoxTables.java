/*
 * Declares no members; table names appear as literals elsewhere.
 */
package com.baidu.netdisA.safebox.storage;

public interface SafeBoxTables {

}
