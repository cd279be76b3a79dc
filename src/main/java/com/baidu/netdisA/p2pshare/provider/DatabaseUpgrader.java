/*
 * Maps a schema version number to the step that upgrades the database to that version: 3 adds
 * indexes, 4 adds the pc_transmission table, and any other number returns null.
 */
package com.baidu.netdisA.p2pshare.provider;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class DatabaseUpgrader implements IUpgradable {

    @Override
    public IVersion getUpgrade(int version) {
        IVersion upgrade = null;
        switch (version) {
            case 4:
                upgrade = new TransmissionTableUpgradeV4();
                break;
            case 3:
                upgrade = new IndexUpgradeV3();
                break;
            default:
                break;
        }
        return upgrade;
    }

}
