/*
 * Maps a database version number to the IVersion object for that upgrade step; each case from 2 to
 * 12 names its own class.
 */
package com.baidu.netdisA.cloudp2p.provider;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class UpgradeVersionFactory implements IUpgradable {

    /**
     * Builds a new instance on each call for versions 2 through 12. Any other value, including 1
     * or 13, falls through to default and returns null.
     */
    @Override
    public IVersion getUpgrade(int version) {
        IVersion result = null;
        switch (version) {
            case 2:
                result = new PeopleGroupsSchemaUpgrade();
                break;
            case 3:
                result = new MessageViewsUpgrade();
                break;
            case 4:
                result = new DbVersion4();
                break;
            case 5:
                result = new UploadsColumnUpgrade();
                break;
            case 6:
                result = new CloudP2pDatabaseVersion();
                break;
            case 7:
                result = new CloudP2PViewsUpgrade();
                break;
            case 8:
                result = new DbVersion8();
                break;
            case 9:
                result = new CategoryViewsUpgrade();
                break;
            case 10:
                result = new FileViewsUpgrade();
                break;
            case 11:
                result = new UploadIdColumnUpgrade();
                break;
            case 12:
                result = new UploadMediaColumnsUpgrade();
                break;
            default:
                break;
        }
        return result;
    }
}
