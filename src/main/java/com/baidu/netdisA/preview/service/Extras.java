/*
 * Declares nothing of its own; all members come from BaseExtras.
 */
package com.baidu.netdisA.preview.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

public interface Extras extends BaseExtras {

}
