package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class ContactUris implements BaseColumns, CloudP2PContract.ContactsColumns {
    /**
     * Nested under PeopleUris.PEOPLE_URI with a contacts segment.
     */
    final static Uri contactsBaseUri = PeopleUris.PEOPLE_URI.buildUpon()
        .appendPath("contacts").build();

    public static Uri contactsUri(String bduss) {
        return contactsBaseUri.buildUpon()
            .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri contactsUriWithoutNotify(String bduss) {
        // is_notify=false makes CloudP2PContract.isNotify return false. Without it, isNotify
        // defaults to true.
        return contactsBaseUri.buildUpon()
            .appendQueryParameter("bduss", Uri.encode(bduss))
            .appendQueryParameter("is_notify", "false").build();
    }

}
