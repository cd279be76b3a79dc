package com.baidu.netdisA.backup.pim.calllog.service.constant;

import com.baidu.netdisA.base.service.constant.BaseExtras;

/**
 * pim service extras key
 */
public interface PimExtras extends BaseExtras {
}
