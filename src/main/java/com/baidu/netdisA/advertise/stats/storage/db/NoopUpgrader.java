/*
 * An upgrader that returns null for every version, so the helper gets no upgrade step.
 */
package com.baidu.netdisA.advertise.stats.storage.db;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class NoopUpgrader implements IUpgradable
{
    @Override
    public IVersion getUpgrade(int version)
    {
        return null;
    }
}
