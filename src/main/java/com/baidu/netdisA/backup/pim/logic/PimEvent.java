/*
 * Mutable event record holding an int type, the subject that dispatched it, and a string-keyed map
 * of extras with typed put and get helpers that fall back to defaults.
 */
package com.baidu.netdisA.backup.pim.logic;

import java.util.HashMap;
import java.util.Map;

public class PimEvent implements Cloneable {

    public int type;
    public Map<String, Object> extras;
    public Subject source;

    public PimEvent(int type) {
        this.type = type;
        this.extras = new HashMap<String, Object>();
    }

    private boolean readBoolean(String key, boolean defaultValue) {
        Object value = extras.get(key);
        if (value != null) {
            try {
                return (Boolean) value;
            } catch (ClassCastException ex) {
            }
        }
        return defaultValue;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putLong(String key, long value) {
        extras.put(key, value);
    }
    
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        extras.put(key, value);
    }

    public long getLong(String key) {
        return readLong(key, 0);
    }

    /**
     * Returns the default when the key is absent or the stored value is not a Long:
     * putExtra("time", 5) stores an Integer, so getLong("time") returns 0, while putLong always
     * stores a Long.
     */
    public long readLong(String key, long defaultValue) {
        Object value = extras.get(key);
        if (value != null) {
            try {
                return (Long) value;
            } catch (ClassCastException ex) {
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key) {
        return readBoolean(key, false);
    }

    /**
     * Object.clone is shallow, so a clone shares the same extras map and source.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
