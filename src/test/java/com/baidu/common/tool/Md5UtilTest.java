/*
 * Checks Md5Util: "abc" hashes to the listed upper-case hex, empty text gives a null digest, and a
 * null array turns into empty hex text.
 */
package com.baidu.common.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilTest {

    @Test
    public void hashesTextAsUpperCaseHex() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.toHexString(Md5Util.md5("abc")));
    }

    @Test
    public void emptyTextHasNoHash() {
        assertNull(Md5Util.md5(""));
        assertEquals("", Md5Util.toHexString(null));
    }
}
