/*
 * Coupon service extra keys; adds nothing to BaseExtras.
 */
package com.baidu.netdisA.coupon.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

public interface Extras extends BaseExtras {
}
