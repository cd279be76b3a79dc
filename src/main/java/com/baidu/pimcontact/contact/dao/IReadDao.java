package com.baidu.pimcontact.contact.dao;

import java.util.List;

/**
 * Reads items of one kind from the phone's contacts.
 */
public interface IReadDao<T> {

    /**
     * Local ids of every item, or null when the table cannot be read.
     */
    List<String> getAllRawId();

    /**
     * The items with these local ids; ids that no longer exist are left out.
     */
    List<T> getInfoByIds(List<String> ids);
}
