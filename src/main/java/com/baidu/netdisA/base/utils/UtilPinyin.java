/*
 * Turns a string into a pinyin spelling. The static initializer loads the native library, so the
 * class can't be used until it loads. toPinyin passes each character's code point to the native
 * getJniPinyin and uses the returned index to pick a capitalised syllable from pinyinSyllables.
 * Characters with no syllable are copied with their ASCII case adjusted, so each word starts with
 * a capital and the rest is lower case.
 */
package com.baidu.netdisA.base.utils;

import android.text.TextUtils;

public class UtilPinyin {

    public static String TAG = "UtilPinyin";

    static {
        // Runs once, when the class is first used, so getJniPinyin is bound before toPinyin can
        // call it.
        System.loadLibrary("jni-pinyin");
    }

    /**
     * 通过 JNI 获取字符对应的拼音索引
     *
     * @param unicode Unicode 码点
     * @return 拼音在 pinyinSyllables 中的索引，没有对应拼音时为负数
     */
    public native static int getJniPinyin(int unicode);

    /**
     * 拼音字母数组
     */
    public static String[] pinyinSyllables = {"Zhuang", "Shuang", "Chuang", "Shang", "Zhong", "Sheng", "Xiang", "Cheng",
            "Liang", "Chang", "Zheng", "Jiang", "Chong", "Guang", "Zhang",
            "Zhuan", "Qiang", "Chuan", "Huang", "Niang", "Kuang", "Xiong",
            "Qiong", "Shuai", "Zhuai", "Chuai", "Jiong", "Shuan", "Shuo",
            "Zhan", "Shui", "Qing", "Tian", "Neng", "Xiao", "Nian", "Yong",
            "Yang", "Mian", "Shen", "Fang", "Dang", "Qian", "Xian", "Jing",
            "Hang", "Cong", "Dian", "Jian", "Tong", "Dong", "Ding", "Shou",
            "Ming", "Zhen", "Quan", "Guan", "Deng", "Gong", "Bian", "Bing",
            "Biao", "Ting", "Pian", "Zong", "Rang", "Ying", "Yuan", "Ping",
            "Kong", "Xing", "Shao", "Geng", "Jiao", "Wang", "Shan", "Kuai",
            "Feng", "Zhao", "Lian", "Suan", "Tiao", "Hong", "Zhou", "Shei",
            "Ling", "Rong", "Chan", "Huan", "Ceng", "Gang", "Zhun", "Chen",
            "Xuan", "Song", "Duan", "Chao", "Leng", "Meng", "Peng", "Diao",
            "Tuan", "Mang", "Huai", "Luan", "Guai", "Reng", "Liao", "Chai",
            "Bang", "Chun", "Tang", "Ruan", "Pang", "Long", "Kang", "Zhui",
            "Nong", "Shun", "Zhuo", "Zeng", "Ning", "Lang", "Zhua", "Cang",
            "Chou", "Niao", "Chui", "Piao", "Qiao", "Juan", "Miao", "Kuan",
            "Heng", "Nuan", "Teng", "Sang", "Zang", "Zuan", "Zhai", "Shua",
            "Seng", "Beng", "Weng", "Keng", "Shai", "Cuan", "Nang", "Chuo",
            "Zhei", "Shi", "Zai", "Ren", "You", "Zhe", "Lai", "Dao", "Jiu",
            "Men", "Wei", "Xia", "Yao", "Guo", "Hua", "Chu", "Dei", "Hui",
            "Kan", "Dui", "Mei", "Xin", "Hao", "Hou", "Dou", "Hai", "Ran",
            "Jia", "Wen", "Xue", "Duo", "Zhi", "Zuo", "Kai", "Suo", "Tou",
            "Hen", "Xie", "Ben", "Dan", "Jin", "Fen", "Lao", "Yin", "San",
            "Zou", "Zui", "Gei", "Zhu", "Bei", "Wai", "Gao", "Yan", "Yue",
            "Tai", "Gan", "Bie", "Cai", "Jun", "Jue", "Kou", "Bai", "Min",
            "Lun", "Zen", "Nei", "Que", "Jie", "Huo", "Shu", "Dai", "Che",
            "Qin", "Wan", "Nan", "Chi", "Fan", "Gai", "Bao", "Fei", "Gen",
            "Qie", "Man", "Liu", "Zao", "Hei", "Lin", "She", "Qiu", "Ban",
            "Luo", "Cun", "Lei", "Tan", "Yun", "Sui", "Cen", "Cuo", "Kao",
            "Lie", "Gou", "Pin", "Sha", "Nin", "Lou", "Mao", "Cha", "Fou",
            "Xiu", "Tui", "Pao", "Nao", "Mou", "Ruo", "Dun", "Gui", "Tao",
            "Mai", "Qun", "Lan", "Cao", "Pai", "Ken", "Lue", "Han", "Pan",
            "Hun", "Tie", "Rou", "Niu", "Xun", "Pei", "Sun", "Tuo", "Nuo",
            "Kuo", "Zha", "Gua", "Nai", "Zan", "Kun", "Sen", "Sai", "Mie",
            "Zun", "Can", "Lia", "Sao", "Gun", "Diu", "Qia", "Rui", "Die",
            "Rao", "Cui", "Sou", "Run", "Bin", "Kui", "Zei", "Kua", "Pen",
            "Tun", "Cou", "Ang", "Nie", "Nen", "Miu", "Pie", "Pou", "Nue",
            "Tei", "Dia", "Nou", "Kei", "Den", "Rua", "Eng", "Yi", "De", "Wo",
            "Le", "Bu", "Ta", "Ge", "Ni", "Da", "Zi", "Di", "Na", "Ye", "He",
            "Li", "Ke", "Fa", "Me", "Qu", "Ba", "Er", "Ne", "Ma", "Qi", "Mu",
            "Ru", "Yu", "Ri", "Wu", "Ti", "Ji", "Nv", "Ci", "Xi", "Ai", "An",
            "Bi", "Se", "Lu", "Si", "Te", "Xu", "Du", "La", "Fu", "Hu", "Ze",
            "Ju", "Gu", "Pa", "Re", "Zu", "Tu", "Ku", "Su", "Ya", "Po", "Mi",
            "Pi", "Ha", "Mo", "Fo", "Bo", "Ka", "Lv", "Za", "Pu", "Ce", "Ao",
            "En", "Ou", "Nu", "Wa", "Cu", "Sa", "Ca", "Ga", "Lo", "Yo", "Ei",
            "A", "E", "O"};

    /**
     * 将字符串转换为拼音
     */
    public static String toPinyin(final String string) {
        // Both null and "" return null rather than an empty string.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        StringBuilder pinyinStringBuilder = new StringBuilder();
        // True means the next unmapped character starts a word and gets upper case. It starts
        // true, so the first letter of the input is capitalised.
        boolean needBlank = true;
        // 需要处理的字符的开始字符
        int startIndex = 0;
        // The index advances one char at a time, and codePointAt reads the code point that begins
        // at the current index.
        while (startIndex < string.length()) {
            char character = string.charAt(startIndex);
            // 获取字符串的unicode码点
            int unicodeCodePoint = string.codePointAt(startIndex);
            int pinyinIndex = getJniPinyin(unicodeCodePoint);
            // An index past the end of pinyinSyllables matches neither branch. That character is
            // dropped and needBlank keeps its value.
            if (pinyinIndex >= 0 && pinyinIndex < pinyinSyllables.length) {
                // Each syllable is appended without a separator. Because every entry is
                // capitalised, two mapped characters join into a single word with an inner
                // capital, such as "ZhongWen".
                pinyinStringBuilder.append(pinyinSyllables[pinyinIndex]);
                needBlank = true;
            } else if (pinyinIndex < 0) {
                // 没有找到对应的拼音，那么久只能添加原来的字符
                // 而且需要判断是大写字符还是小写字符
                if (needBlank) {
                    // Only ASCII letters change case; other characters are copied as they are.
                    if (character >= 'a' && character <= 'z') {
                        // Subtracting 32 moves an ASCII lowercase letter to its uppercase form,
                        // for example 'a' (97) becomes 'A' (65).
                        character -= 32;
                    }
                } else {
                    if (character >= 'A' && character <= 'Z') {
                        character += 32;
                    }
                }
                // If no letter in "hello world" has a pinyin index, the output is "Hello World".
                // The first letter and the letter after the space are raised, and the others are
                // lowered.
                pinyinStringBuilder.append(character);
                needBlank = false;
                // A space resets the flag, so the next unmapped letter is capitalised as the start
                // of a new word.
                if (character == ' ') {
                    needBlank = true;
                }
            }
            startIndex++;
        }
        return pinyinStringBuilder.toString();
    }

}
