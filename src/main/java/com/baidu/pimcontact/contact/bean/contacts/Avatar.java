package com.baidu.pimcontact.contact.bean.contacts;

/**
 * A contact's photo being written: the contact's local id, the address it was downloaded from,
 * its bytes and their digest.
 */
public class Avatar {

    public String luid;

    public String hurl;

    public byte[] bytes;

    public String hmd5;
}
