/*
 * Maps a schema version to its upgrade step: version 2 adds the coupon table, and every other
 * version yields null.
 */
package com.baidu.netdisA.account.overduestorage;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class OverdueStorageUpgrader implements IUpgradable {
    @Override
    public IVersion getUpgrade(int version) {
        switch(version) {
            case 2:
                return new CouponTableVersion();
            default:
                return null;
        }
    }

}
