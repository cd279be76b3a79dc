package com.baidu.netdisA.ui.advertise;

/**
 * IAdvertiseShowable这个接口只作为标识符存在。
 */
public interface IAdvertiseShowable {

}
