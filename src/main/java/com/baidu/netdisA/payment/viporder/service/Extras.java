/*
 * Declares nothing of its own and inherits every constant from BaseExtras.
 */
package com.baidu.netdisA.payment.viporder.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

public interface Extras extends BaseExtras {
}
