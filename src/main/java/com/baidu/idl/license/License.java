/*
 * Keeps one lazily created instance that runs a native license check and remembers the returned
 * status.
 */
package com.baidu.idl.license;

/**
 * 验证License。
 */
public class License {

    private static License instance = null;

    private License() {}

    public static synchronized License getInstance() {
        if (instance == null) {
            instance = new License();
        }
        return instance;
    }

    private int authStatus = 256;

    /**
     * 初始化License。
     * @param licenseFilePath 授权文件的key值。
     */
    public int init(String licenseFilePath) {
        // Once the status is 272, the native check is skipped and 272 is returned; any other
        // status, including the initial 256, triggers a new call.
        return authStatus = (272 == authStatus ? authStatus : initLicense(licenseFilePath));
    }

    /**
     * 初始化License
     */
    public native int initLicense(String licenseFilePath);
}
