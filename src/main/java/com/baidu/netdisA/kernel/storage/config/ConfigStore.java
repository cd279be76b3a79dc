/*
 * Answers every read from an in-memory copy of one shared-preferences file and sends every write
 * both into that copy and into a single reused editor. load() fills the copy from disk on its
 * first call, and every getter and writer calls it first, so the order of calls does not matter.
 * The typed getters convert what they find: numbers and strings are accepted where the types fit,
 * and anything else gives the default. Subclasses share all of this and only pass their own file
 * name.
 */
package com.baidu.netdisA.kernel.storage.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.netdisA.BaseApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The global key/value store of the app, kept in shared preferences. A value put here is read back
 * at once; commit() writes the pending changes to disk before it returns, apply() writes them in
 * the background.
 */
public class ConfigStore {

    private static final String PREFS_NAME = "netdisk_global_config";

    private static ConfigStore sInstance;

    private final String prefsName;

    /**
     * Mirror of the preferences file that every getter reads. ConcurrentHashMap refuses null
     * values, so load skips null entries and putString turns a null value into remove.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    private SharedPreferences prefs;

    /**
     * One editor, created on the first load and reused for every later write, so puts pile up in
     * it until commit() or apply().
     */
    private SharedPreferences.Editor editor;

    protected ConfigStore(String prefsName) {
        this.prefsName = prefsName;
    }

    public static synchronized ConfigStore getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigStore(PREFS_NAME);
        }
        return sInstance;
    }

    /**
     * The disk read runs only while prefs is still null. Later calls just return the editor, so
     * the mirror is filled at most once per instance.
     */
    private synchronized SharedPreferences.Editor load() {
        if (prefs == null) {
            Context context = BaseApplication.getAppContext();
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            values.clear();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getValue() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    private Object get(String key) {
        load();
        // A null key reads as absent instead of reaching the map.
        return key == null ? null : values.get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        Object value = get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A stored "true" string also reads as true. Any other stored type, such as an int, gives
        // defValue.
        return value instanceof String ? Boolean.parseBoolean((String) value) : defValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        Object value = get(key);
        // A stored long is narrowed by intValue(), so 4294967297L comes back as 1.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // A string that does not parse, such as "12a", falls to defValue through the catch.
            return value instanceof String ? Integer.parseInt((String) value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value instanceof String ? Long.parseLong((String) value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean hasKey(String key) {
        return get(key) != null;
    }

    public synchronized void putString(String key, String value) {
        // Removing keeps both the file and the mirror free of the key, since the map cannot hold
        // null.
        if (value == null) {
            remove(key);
            return;
        }
        load().putString(key, value);
        values.put(key, value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        load().putBoolean(key, value);
        values.put(key, value);
    }

    public synchronized void putInt(String key, int value) {
        load().putInt(key, value);
        values.put(key, value);
    }

    public synchronized void putLong(String key, long value) {
        load().putLong(key, value);
        values.put(key, value);
    }

    public synchronized void remove(String key) {
        load().remove(key);
        values.remove(key);
    }

    /**
     * Removes every key; the removal reaches the disk with the next commit() or apply().
     */
    public synchronized void clear() {
        load().clear();
        values.clear();
    }

    public synchronized boolean commit() {
        return load().commit();
    }

    public synchronized void apply() {
        load().apply();
    }
}
