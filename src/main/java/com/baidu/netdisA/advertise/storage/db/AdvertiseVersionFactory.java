/*
 * Returns the schema upgrade step for a database version: versions 2, 3 and 4 each map to their
 * own upgrade object.
 */
package com.baidu.netdisA.advertise.storage.db;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class AdvertiseVersionFactory implements IUpgradable {

    @Override
    public IVersion getUpgrade(int version) {
        // Any version without a case gets null, meaning no step is defined for it.
        IVersion factory = null;
        switch (version) {
            case 2:
                factory = new ScheduleChannelUpgrade();
                break;
            case 3:
                factory = new ActionsAppExtUpgrade();
                break;
            case 4:
                factory = new AdvertiseSchemaUpgrade();
                break;
            default:
                break;
        }

        return factory;
    }
}
