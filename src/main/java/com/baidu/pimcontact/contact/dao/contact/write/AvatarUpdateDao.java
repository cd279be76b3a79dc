/*
 * Replaces a raw contact's photo: update removes the photo data rows of the raw contact named by
 * avatar.luid, inserts one row holding avatar.bytes, then stores the upper-case hex MD5 of those
 * bytes in avatar.hmd5.
 */
package com.baidu.pimcontact.contact.dao.contact.write;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;

import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.contacts.Avatar;
import com.baidu.pimcontact.contact.dao.Constant;

/**
 * Writes a downloaded photo into a contact, replacing the one it had.
 */
public class AvatarUpdateDao {

    private final ContentResolver mResolver;

    public AvatarUpdateDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Sets avatar.hmd5 to the digest of the bytes written.
     */
    public void update(Avatar avatar) {
        // Matches only photo rows of this raw contact, with both values bound as arguments.
        String where = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";
        String[] args = new String[] {avatar.luid, Photo.CONTENT_ITEM_TYPE};
        // The delete comes before the insert, so the new row does not sit beside an older photo of
        // the same raw contact.
        mResolver.delete(Constant.CONTACT_DATA_URI, where, args);
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, avatar.luid);
        values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        values.put(Photo.PHOTO, avatar.bytes);
        mResolver.insert(Constant.CONTACT_DATA_URI, values);
        avatar.hmd5 = Md5Util.toHexString(Md5Util.md5Bytes(avatar.bytes));
    }
}
