package com.baidu.netdisA.backup.pim.calllog.service.constant;

import com.baidu.netdisA.base.service.constant.BaseActions;

/**
 * pim service action
 */
public interface PimAction extends BaseActions {
}
