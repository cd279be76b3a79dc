/*
 * Returns null for every version number, so no upgrade step is supplied for any schema version.
 */
package com.baidu.netdisA.log.storage.db;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * 日志数据库升级入口，目前没有需要升级的版本
 */
public class LogUpgrader implements IUpgradable {
    @Override
    public IVersion getUpgrade(int version) {
        return null;
    }
}
