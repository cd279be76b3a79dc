/*
 * Looks up the photo data row of one raw contact. When the row has non-empty bytes, it stores them
 * on the Contact together with their MD5 digest in raw and hex form.
 */
package com.baidu.pimcontact.contact.dao.contact.read;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;

import com.baidu.common.tool.Md5Util;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.dao.Constant;

/**
 * Reads a contact's photo bytes.
 */
public class AvatarReadDao {

    private final ContentResolver mResolver;

    public AvatarReadDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Puts the photo of the contact (by luid) and its digest into it; a contact without photo
     * keeps avatar null.
     */
    public void fillAvatar(Contact contact) {
        Cursor cursor = null;
        try {
            // Selects the photo rows of this raw contact by luid; only the first row is read.
            cursor = mResolver.query(Constant.CONTACT_DATA_URI, new String[] {Photo.PHOTO},
                    Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                    new String[] {contact.luid, Photo.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                byte[] photo = cursor.getBlob(0);
                // An empty blob counts as no photo, so avatar and both digests stay unset.
                if (photo != null && photo.length > 0) {
                    contact.avatar = photo;
                    contact.hmd5Bytes = Md5Util.md5Bytes(photo);
                    contact.hmd5 = Md5Util.toHexString(contact.hmd5Bytes);
                }
            }
        } catch (Exception e) {
            // Any query failure is logged and swallowed, leaving the contact as it was.
            BaiduLogUtil.printException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
