/*
 * Loads optional key=value debug settings from a file at the root of external storage. getInstance
 * builds the single instance on its first call. The constructor checks whether the file exists
 * and, if so, parses each line into IniReader's map, which getURL and getPropsMap then read.
 */
package com.baidu.commoncontact.tool;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class DebugSetConfig {
    private static final String TAG = "DebugSetConfig";
    private static final String DB_CONFIG_NAME = "netdiskdebugset";
    private static DebugSetConfig mInstance = null;

    private boolean mIsDebugSet;
    private IniReader miniReader;

    private class IniReader {

        private HashMap<String, String> mProps;

        IniReader(File file) throws IOException {
            mProps = new HashMap<String, String>();
            BufferedReader buff = new BufferedReader(new FileReader(file));
            read(buff);
            buff.close();
        }

        /**
         * Returns the live map itself, so a caller's edits change what getValue returns.
         */
        final HashMap<String, String> getProps() {
            return mProps;
        }

        final String getValue(String key) {
            return mProps.get(key);
        }

        /**
         * Splits at the first '=', so "host = a=b" gives key "host" and value "a=b". Both sides
         * are trimmed, lines with no '=' are skipped, and a repeated key keeps its last value.
         */
        private void parseLine(String line) {
            line = line.trim();
            if (line.matches(".*=.*")) {
                int otherIndex = line.indexOf('=');
                String key = line.substring(0, otherIndex);
                String value = line.substring(otherIndex + 1);
                mProps.put(key.trim(), value.trim());
            }
        }

        private void read(BufferedReader buff) throws IOException {
            String line = buff.readLine();
            while (line != null) {
                // Only fully empty lines are skipped here; whitespace-only lines are dropped by
                // parseLine because they contain no '='.
                if (!TextUtils.isEmpty(line)) {
                    parseLine(line);
                }
                line = buff.readLine();
            }
        }
    }

    private DebugSetConfig() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(),
                    DB_CONFIG_NAME);

            // mIsDebugSet records only that the file exists; if reading it fails, miniReader stays
            // null and both getters return null.
            mIsDebugSet = file.exists();

            if (mIsDebugSet) {
                miniReader = new IniReader(file);
            }

        } catch (FileNotFoundException e) {
            BaiduLogUtil.e(TAG, e.getMessage());
            BaiduLogUtil.printException(e);
        } catch (IOException e) {
            BaiduLogUtil.e(TAG, e.getMessage());
            BaiduLogUtil.printException(e);
        }
    }

    public static DebugSetConfig getInstance() {
        if (mInstance == null) {
            mInstance = new DebugSetConfig();
        }

        return mInstance;
    }

    public HashMap<String, String> getPropsMap() {
        return miniReader != null ? miniReader.getProps() : null;
    }

    public String getURL(String key) {
        return miniReader != null ? miniReader.getValue(key) : null;
    }

    public boolean isDebugSet() {
        return mIsDebugSet;
    }
}
