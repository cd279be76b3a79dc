/*
 * Supplies the upgrade-aware open helper through which a database opens.
 */
package com.baidu.netdisA.kernel.storage.db;

public interface IOpenable {

    public UpgradableOpenHelper openDatabase();
}
