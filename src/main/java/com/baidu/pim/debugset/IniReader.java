/*
 * Reads a text file line by line into a map of trimmed keys and values, which getValue then looks
 * up by exact key.
 */
package com.baidu.pim.debugset;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

class IniReader {
    private HashMap<String, String> mProps;

    IniReader(File file) throws IOException {
        mProps = new HashMap<String, String>();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        read(reader);
        reader.close();
    }
    
    /**
     * Splits at the first '=', so "a = b=c" stores key "a" with value "b=c". Lines without '=' are
     * ignored, and a repeated key keeps its last value.
     */
    private void parseLine(String line) {
        String trimmed = line.trim();
        if (trimmed.matches(".*=.*")) {
            int eq = trimmed.indexOf('=');
            String key = trimmed.substring(0, eq);
            String value = trimmed.substring(eq + 1);
            mProps.put(key.trim(), value.trim());
        }
    }
    
    private void read(BufferedReader reader) throws IOException {
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return;
            }
            // Only empty lines are skipped here; whitespace-only lines reach parseLine and are
            // dropped there because they hold no '='.
            if (!TextUtils.isEmpty(line)) {
                parseLine(line);
            }
        }
    }
    
    final String getValue(String key) {
        return mProps.get(key);
    }
}
