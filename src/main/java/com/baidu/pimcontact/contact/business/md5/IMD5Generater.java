package com.baidu.pimcontact.contact.business.md5;

import android.util.Pair;

/**
 * Gathers the digest of each item added and gives the digest over all of them.
 */
public interface IMD5Generater<T> {

    void addContent(T content);

    /**
     * The digest over everything added, or null when nothing was.
     */
    Pair<String, byte[]> generate();
}
