/*
 * Maps a schema version number to the upgrade step for that version.
 */
package com.baidu.netdisA.kernel.storage.db;

public interface IUpgradable {
    public IVersion getUpgrade(int version);
}
