/*
 * Maps the old schema version to the upgrade step applied from it: 2 creates the history and
 * transfer tables, 3 adds the transfer columns, 4 drops the legacy tables, and any other version
 * gets null.
 */
package com.baidu.netdisA.share.storage.db;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * 根据版本号，提供新增schema
 */
class VersionProvider implements IUpgradable {

    @Override
    public IVersion getUpgrade(int oldVersion) {
        IVersion version = null;

        switch (oldVersion) {
            case 2:
                version = new InitialSchemaVersion();
                break;
            case 3:
                version = new TransferFileColumnsVersion();
                break;
            case 4:
                version = new DropLegacyTablesVersion();
                break;
            default:
                break;
        }

        return version;
    }

}
