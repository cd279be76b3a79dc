package com.baidu.netdisA.cloudimage.service;

/**
 * 云相册全局使用常量
 */

public interface CloudImageConstant {
}
