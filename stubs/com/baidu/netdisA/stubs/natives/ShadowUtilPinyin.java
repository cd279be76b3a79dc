// Stand-in for the native pinyin table libjni-pinyin (UtilPinyin.getJniPinyin), handed on to the pinyin4j package.
package com.baidu.netdisA.stubs.natives;

import com.baidu.netdisA.base.utils.UtilPinyin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A character's first reading (pinyin4j, without tone, ü as v) is looked up in
 * UtilPinyin.pinyinSyllables; -1 for a character without a reading or a syllable the table lacks.
 * Named in robolectric.properties with UtilPinyin instrumented (its library load does nothing there).
 */
@Implements(UtilPinyin.class)
public class ShadowUtilPinyin {

    private static Map<String, Integer> syllables;

    @Implementation
    protected static synchronized int getJniPinyin(int unicode) {
        if (syllables == null) {
            syllables = new HashMap<String, Integer>();
            for (int i = 0; i < UtilPinyin.pinyinSyllables.length; i++) {
                syllables.put(UtilPinyin.pinyinSyllables[i].toLowerCase(Locale.ROOT), i);
            }
        }
        if (unicode < 0 || unicode > Character.MAX_VALUE) {
            return -1;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String[] readings;
        try {
            readings = PinyinHelper.toHanyuPinyinStringArray((char) unicode, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return -1;
        }
        if (readings == null || readings.length == 0) {
            return -1;
        }
        // the table writes lüe / nüe as Lue / Nue, and lü / nü as Lv / Nv
        Integer index = syllables.get(readings[0]);
        if (index == null) {
            index = syllables.get(readings[0].replace('v', 'u'));
        }
        return index == null ? -1 : index;
    }
}
