package com.baidu.netdisA.share.personalpage.service;

import com.baidu.netdisA.share.personalpage.io.model.FileCategoryEnum;

/**
 * 定义PersonalPage的一些常量
 */
public interface PersonalPageConstant {

    //请求分享文件中的没有筛选值
    public static final int noFilterValue = FileCategoryEnum.NO_FILTER.valueOf();
}
