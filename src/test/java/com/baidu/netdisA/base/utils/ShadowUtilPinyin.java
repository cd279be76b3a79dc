package com.baidu.netdisA.base.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, in tests, for the native pinyin table (libjni-pinyin) that UtilPinyin loads: no such
 * library exists on the build host, so no character has a pinyin syllable and names keep their own
 * letters. Use with instrumentedPackages "com.baidu.netdisA.base.utils".
 */
@Implements(UtilPinyin.class)
public class ShadowUtilPinyin {

    @Implementation
    protected static void __staticInitializer__() {
        // The real static block loads the native library.
    }

    @Implementation
    protected static int getJniPinyin(int unicode) {
        return -1;
    }
}
