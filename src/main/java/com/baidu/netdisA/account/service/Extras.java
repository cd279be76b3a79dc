package com.baidu.netdisA.account.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

/**
 * Service intent extra data.
 *
 */
public interface Extras extends BaseExtras {
}
