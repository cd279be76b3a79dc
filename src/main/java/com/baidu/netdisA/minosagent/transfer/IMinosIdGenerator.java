/*
 * Contract for a string-keyed id store that can look up, add and remove ids by key.
 */
package com.baidu.netdisA.minosagent.transfer;

public interface IMinosIdGenerator {
    String getId(String key);

    void putId(String key, String value);

    void removeId(String key);
}
