package com.baidu.netdisA.share.personalpage.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

/**
 * 定义个人主页的Actions的Extras
 */
public interface Extras extends BaseExtras {



}
