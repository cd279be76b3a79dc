/*
 * Creates one shared instance on first use. That instance checks for a debug settings file named
 * by DB_CONFIG_NAME at the root of external storage and, if the file exists, loads it through
 * IniReader. Callers use isDebugSet to learn whether the file was present and getValue to read
 * single settings.
 */
package com.baidu.pim.debugset;

import android.os.Environment;

import com.baidu.common.tool.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DebugSetConfig {

    private static final String TAG = "DebugSetConfig";
    
    private static final String DB_CONFIG_NAME = "netdiskdebugset";

    private static DebugSetConfig mInstance = null;
    
    private IniReader miniReader;
    
    private boolean mIsDebugSet = false;
    
    private DebugSetConfig() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), DB_CONFIG_NAME);
            // The flag depends only on the file existing, so a file that then fails to read leaves
            // isDebugSet true while getValue returns null for every key.
            mIsDebugSet = file.exists();
            if (mIsDebugSet) {
                miniReader = new IniReader(file);
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, e.getMessage());
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        }
    }
    
    public static DebugSetConfig getInstance() {
        if (mInstance == null) {
            mInstance = new DebugSetConfig();
        }
        return mInstance;
    }
    
    /**
     * Returns null both when no file was loaded and when the key is absent.
     */
    public String getValue(String key) {
        if (miniReader != null) {
            return miniReader.getValue(key);
        }
        return null;
    }
    
    public boolean isDebugSet() {
        return mIsDebugSet;
    }
}
