/*
 * Implements the id store over the base class's concurrent map, ignoring null or empty keys.
 */
package com.baidu.netdisA.minosagent.transfer;

import android.text.TextUtils;

public class MapMinosIdGenerator extends MinosIdGeneratorBase {

    @Override
    public String getId(String key) {
        // A null or empty key returns null, as does any key never stored.
        return TextUtils.isEmpty(key) ? null : idMap.get(key);
    }

    @Override
    public void putId(String key, String value) {
        // Null or empty keys and values are dropped without error, which also keeps nulls out of
        // ConcurrentHashMap, since it rejects them.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        idMap.put(key, value);
    }

    @Override
    public void removeId(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        idMap.remove(key);
    }
}
