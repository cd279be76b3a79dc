package com.baidu.pimcontact.contact.dao;

import java.util.List;

/**
 * Writes items of one kind into the phone's contacts.
 */
public interface IWriteDao<T> {

    boolean write(List<T> items);
}
