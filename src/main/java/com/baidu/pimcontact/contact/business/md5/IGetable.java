package com.baidu.pimcontact.contact.business.md5;

/**
 * Gives what a generator gathered.
 */
public interface IGetable<T> {

    T get();
}
