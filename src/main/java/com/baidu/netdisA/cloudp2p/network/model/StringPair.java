/*
 * Mutable key and value holder; both fields start as null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

public class StringPair {
    public String key;
    public String value;
}
