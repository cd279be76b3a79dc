/*
 * Maps each file category constant to the integer code that valueOf() returns. Codes run 0 to 7,
 * with 1000 for ALBUM and -1 for ALBUM_EMPTY.
 */
package com.baidu.netdisA.share.personalpage.io.model;

public enum FileCategoryEnum {

    NO_FILTER(0),

    VEDIO(1),                           // 视频

    MUSIC(2),                           // 音乐

    IMAGE(3),                           // 图片

    DOCUMENT(4),                        // 文档

    APPLICATION(5),                     // 应用

    OTHER(6),                           // 其他

    BT(7),                              // 种子

    ALBUM(1000),                        // 相册

    ALBUM_EMPTY(-1)
    ;

    private int value;

    private FileCategoryEnum(int value) {
        this.value = value;
    }

    /**
     * Instance method that returns the stored code, e.g. IMAGE gives 3. It is separate from the
     * static valueOf(String) that every enum gets.
     */
    public int valueOf() {
        return value;
    }

}
