/*
 * Adds no members and inherits every constant declared by BaseStatus.
 */
package com.baidu.netdisA.payment.viporder.service;

import com.baidu.netdisA.base.service.constant.BaseStatus;

public interface Status extends BaseStatus {
}
