/*
 * Maps a target schema version to the step that brings calllog.db to it. Version 2 is the only one
 * with a step; every other version yields null.
 */
package com.baidu.netdisA.backup.pim.calllog.provider;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * 通话记录库版本管理(IVersion)
 * 
 */
class CallLogUpgrader implements IUpgradable {

    @Override
    public IVersion getUpgrade(int version) {
        IVersion result = null;
        switch (version) {
        case 2:
            result = new CallLogVersion2Upgrade();
            break;
        default:
            break;
        }
        return result;
    }

}
