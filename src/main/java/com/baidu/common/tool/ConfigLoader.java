/*
 * Reads a key/value configuration from pimcfg.xml at the root of secondary storage, or at the root
 * of primary external storage when StorageUtils.getSecondaryStorage returns null. loadDefault
 * builds the path with UrlUtil.joinPath and hands it to loadFile, which parses it through
 * ConfigXmlHandler. Both methods return null instead of throwing when the file is missing or an
 * exception reaches them.
 */
package com.baidu.common.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 加载配置文件
 *
 */
public class ConfigLoader {
    public static Map<String, String> loadDefault() {
        try {
            File dir = StorageUtils.getSecondaryStorage();
            if (dir == null) {
                dir = Environment.getExternalStorageDirectory();
            }
            final String cfgFilePath = UrlUtil.joinPath(dir.getAbsolutePath(), "pimcfg.xml");
            return loadFile(cfgFilePath);
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        }
        return null;
    }

    // 加载配置文件内容
    public static Map<String, String> loadFile(final String filePath) {
        Map<String, String> config = null;
        FileInputStream fis = null;
        try {
            File cfgFile = new File(filePath);
            if (!cfgFile.exists()) {
                return null;
            }

            fis = new FileInputStream(cfgFile);

            // 解析XML文件
            config = new ConfigXmlHandler().parse(fis);
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.logThrowable(e);
                }
            }
        }
        // A parse error is handled inside ConfigXmlHandler, so the map may be partial; only an
        // exception that reaches this method leaves it null.
        return config;
    }

}
