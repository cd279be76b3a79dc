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
        BufferedReader bufferedreader = new BufferedReader(new FileReader(file));
        read(bufferedreader);
        bufferedreader.close();
    }
    
    /**
     * Splits at the first '=', so "a = b=c" maps "a" to "b=c". Lines without '=' are ignored, and
     * a repeated key keeps its last value.
     */
    private void parseLine(String s) {
        String s1 = s.trim();
        if (s1.matches(".*=.*")) {
            int i = s1.indexOf('=');
            String s2 = s1.substring(0, i);
            String s3 = s1.substring(i + 1);
            mProps.put(s2.trim(), s3.trim());
        }
    }
    
    private void read(BufferedReader bufferedreader) throws IOException {
        while (true) {
            String s = bufferedreader.readLine();
            if (s == null) {
                return;
            }
            // Blank-only lines pass this check but hold no '=' after trimming, so parseLine drops
            // them.
            if (!TextUtils.isEmpty(s)) {
                parseLine(s);
            }
        }
    }
    
    /**
     * Returns null for a key that no line defined.
     */
    final String getValue(String s) {
        return mProps.get(s);
    }
}
