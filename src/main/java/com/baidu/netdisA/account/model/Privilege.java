/*
 * Generic holder pairing a privilege's name with its typed value.
 */
package com.baidu.netdisA.account.model;

/**
 * <p>
 * 权限类，所有可扩展的权限类或单个权限项应继承自此类。
 *
 */

public class Privilege<T> {

    public String mName;
    public T mValue;


}
