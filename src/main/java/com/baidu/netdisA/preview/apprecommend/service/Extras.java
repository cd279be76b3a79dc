/*
 * Empty interface extending BaseExtras, with no constants of its own.
 */
package com.baidu.netdisA.preview.apprecommend.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

public abstract interface Extras
  extends BaseExtras
{}
