// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2.utils.enums;

/** Social sign-in kinds; the numbers are the osType values the app reports (1 renren, 2 sina, 15 qq). */
public enum SocialType {
    UNKNOWN(0), RENREN(1), SINA_WEIBO(2), QQ(15);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
