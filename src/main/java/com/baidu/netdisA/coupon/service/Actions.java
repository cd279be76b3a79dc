/*
 * Coupon service action constants; adds nothing to BaseActions.
 */
package com.baidu.netdisA.coupon.service;

import com.baidu.netdisA.base.service.constant.BaseActions;

public interface Actions extends BaseActions {
}
