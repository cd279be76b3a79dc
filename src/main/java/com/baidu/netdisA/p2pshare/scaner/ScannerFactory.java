/*
 * Lazily creates and caches one scanner per module type, indexed by type.getCode(), so every
 * caller for a type shares one instance. A type other than PHONE or PC yields null.
 */
package com.baidu.netdisA.p2pshare.scaner;

import com.baidu.netdisA.p2pshare.NearFieldModuleType;

/**
 * 创建Scanner
 */
public class ScannerFactory {
    private static AbstractScanner[] scanners = new AbstractScanner[2];

    public static AbstractScanner getScanner(NearFieldModuleType type) {
        if (scanners[type.getCode()] != null) {
            return scanners[type.getCode()];
        }
        switch (type) {
            case PHONE:
                scanners[type.getCode()] = new PhoneScanner();
                break;
            case PC:
                scanners[type.getCode()] = new PcScanner();
                break;
            default:
                break;
        }
        return scanners[type.getCode()];
    }
}
