package com.baidu.netdisA.transfer.file;

import java.io.File;

/**
 * 对 config 文件是否存在进行检测
 */
public class ConfigFileChecker {

    /**
     * config 文件是否存在
     * @param path 路径
     * @return boolean config文件是否存在
     */
    public static boolean configExists(String path) {
        // Checks for a file named config directly under path. Any exception counts as absent.
        final String retMinDir = path + "/";
        final String strFileNormal = retMinDir + "config";
        boolean isConfigFileExists = false;
        try {
            isConfigFileExists = new File(strFileNormal).exists();
        } catch (Exception e) {
        }
        return isConfigFileExists;
    }
}
