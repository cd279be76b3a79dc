/*
 * Declares nothing of its own; all members come from BaseActions.
 */
package com.baidu.netdisA.preview.service;

import com.baidu.netdisA.base.service.constant.BaseActions;

public interface Actions extends BaseActions {

}
