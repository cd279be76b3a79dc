/*
 * Builds a lookup table indexed by BackCenterPresenter.BackupType ordinal that turns each of seven
 * backup types into a case number from 1 to 7 for a switch. For example, PHOTO maps to 1 and APP
 * maps to 7.
 */
package com.baidu.netdisA.ui.presenter;

// Maps BackupType ordinals to switch case indices.
class BackupTypeSwitchMap {
    /**
     * The table is sized by the enum's value count at run time, and any slot left unassigned stays
     * 0, which matches none of the case numbers here.
     */
    static final int[] $SwitchMap$com$baidu$netdisA$ui$presenter$BackCenterPresenter$BackupType = new int[BackCenterPresenter.BackupType.values().length];

    static {
        // Each assignment is wrapped on its own. If a listed constant does not exist at run time,
        // the NoSuchFieldError is swallowed, that slot stays 0 and the other types are still
        // mapped.
        try {
            $SwitchMap$com$baidu$netdisA$ui$presenter$BackCenterPresenter$BackupType[BackCenterPresenter.BackupType.PHOTO.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$baidu$netdisA$ui$presenter$BackCenterPresenter$BackupType[BackCenterPresenter.BackupType.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$com$baidu$netdisA$ui$presenter$BackCenterPresenter$BackupType[BackCenterPresenter.BackupType.CALLLOG.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$baidu$netdisA$ui$presenter$BackCenterPresenter$BackupType[BackCenterPresenter.BackupType.FILE.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$com$baidu$netdisA$ui$presenter$BackCenterPresenter$BackupType[BackCenterPresenter.BackupType.PIM_SYNC.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$com$baidu$netdisA$ui$presenter$BackCenterPresenter$BackupType[BackCenterPresenter.BackupType.SMS.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            $SwitchMap$com$baidu$netdisA$ui$presenter$BackCenterPresenter$BackupType[BackCenterPresenter.BackupType.APP.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
    }
}
