/*
 * Plugin-sync action constants, adding nothing to BaseActions.
 */
package com.baidu.netdisA.dynamic.base.service;

import com.baidu.netdisA.base.service.constant.BaseActions;

public interface Actions extends BaseActions {
}
