package com.baidu.pimcontact.contact.dao;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's contacts tables the sync reads and writes.
 */
public final class Constant {

    public static final Uri CONTACT_URI = ContactsContract.RawContacts.CONTENT_URI;

    public static final Uri CONTACT_GROUP_URI = ContactsContract.Groups.CONTENT_URI;

    public static final Uri CONTACT_DATA_URI = ContactsContract.Data.CONTENT_URI;

    private Constant() {
    }
}
