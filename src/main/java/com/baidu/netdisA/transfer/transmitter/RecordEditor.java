/*
 * Keeps a transfer's resume record as Java properties: the constructor loads the file once, the
 * getters read from memory, and put and remove only change the in-memory values until apply writes
 * all of them back, replacing the file's contents. A file that is missing or fails to load starts
 * the record empty, so callers can always read it with defaults.
 */
package com.baidu.netdisA.transfer.transmitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The resume record of a transfer: key-value pairs kept in a file (the task folder's "config"),
 * read when made and written by apply.
 */
public class RecordEditor {

    private final File file;

    /**
     * The in-memory copy of the record; the file is never read again after the constructor.
     */
    private final Properties values = new Properties();

    public RecordEditor(String path) {
        file = new File(path);
        // A missing path, or a directory at that path, leaves the record empty without an error.
        if (file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                values.load(in);
            } catch (IOException e) {
                // Clears any keys read before the failure, so a half-read record is never used.
                values.clear();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Checks the disk at call time, so this turns true after the first successful apply even
     * though the constructor saw no file.
     */
    public boolean exists() {
        return file.isFile();
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * A key that is missing or not a whole number gives defaultValue; for example "12x" or ""
     * gives the default rather than throwing.
     */
    public long getLong(String key, long defaultValue) {
        String value = values.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        return (int) getLong(key, defaultValue);
    }

    /**
     * A null value deletes the key, so put(key, null) works like remove.
     */
    public RecordEditor put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        return this;
    }

    public RecordEditor put(String key, long value) {
        values.setProperty(key, String.valueOf(value));
        return this;
    }

    public RecordEditor remove(String key) {
        values.remove(key);
        return this;
    }

    /**
     * Writes the record; returns false if the file could not be written.
     */
    public boolean apply() {
        // Creates the folder first; if that fails, opening the stream throws and apply returns
        // false.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
