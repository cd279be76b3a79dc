/*
 * Relation kinds between two users, with integer codes -1 to 2. valueOf() returns the code, e.g.
 * FANS gives 1.
 */
package com.baidu.netdisA.share.personalpage.io.model;

public enum RelationTypeEnum {

    NO_RELATION(-1),                            // 无关系

    FOLLOW(0),                                  // 关注

    FANS(1),                                    // 粉丝

    FOLLOW_EACHOTHER(2)                         // 互相关注
    ;

    private int value;

    private RelationTypeEnum(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }

}
