package com.baidu.netdisA.share.personalpage.service;

import com.baidu.netdisA.base.service.constant.BaseActions;

/**
 * 定义个人主页的Actions
 */
public interface Actions extends BaseActions {

}
