package com.baidu.netdisA.transfer.io.model;

/**
 * 空的占位模型类
 */
public class PlaceholderModel {

}
