package com.baidu.netdisA.account.service;

import com.baidu.netdisA.base.service.constant.BaseActions;

/**
 * Service intent actions.
 */
public interface Actions extends BaseActions{
}
