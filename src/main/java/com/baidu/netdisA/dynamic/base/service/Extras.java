/*
 * Plugin-sync extra keys, adding nothing to BaseExtras.
 */
package com.baidu.netdisA.dynamic.base.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

public interface Extras extends BaseExtras {
}
