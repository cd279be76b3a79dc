/*
 * Empty interface extending BaseActions, with no constants of its own.
 */
package com.baidu.netdisA.preview.apprecommend.service;

import com.baidu.netdisA.base.service.constant.BaseActions;

public abstract interface Actions
  extends BaseActions
{}
