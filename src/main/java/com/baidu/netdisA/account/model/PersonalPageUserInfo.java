package com.baidu.netdisA.account.model;

/**
 * Plain data holder for a user's public profile: identifier, name, user type, avatar address, VIP
 * flag, counts of shares, follows and fans, and an intro.
 */
public class PersonalPageUserInfo {
    /**
     * 用户uk
     */
    public String uk;
    /**
     * 用户名称
     */
    public String name;
    /**
     * 用户类型
     */
    public int userType;
    /**
     * 用户头像地址
     */
    public String avatarURL;
    /**
     * 用户是否为VIP或者SVIP
     */
    public int isVIP;
    /**
     * share数量
     */
    public int pubshareCount;
    /**
     * 关注人数
     */
    public int followCount;
    /**
     * 粉丝人数
     */
    public int fansCount;
    /**
     * 个人简介
     */
    public String intro;
}
