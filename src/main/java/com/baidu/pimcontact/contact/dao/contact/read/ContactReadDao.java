/*
 * Reads the phone's raw contacts into Contact objects. getAllRawId lists the local ids of raw
 * contacts not marked deleted. getInfoByIds queries every data row of a batch of ids at once and
 * lets fill map each row, by MIME type, onto the name fields or onto lists of small key/value
 * maps. phoneType, imProtocol and inline choices translate Android type constants into the cloud's
 * names, and null values are dropped from the maps before they are kept. A read failure is logged
 * and reported as null.
 */
package com.baidu.pimcontact.contact.dao.contact.read;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.baidu.common.tool.Md5Util;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.IReadDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts: each raw contact that is not deleted, with its data rows turned into
 * the fields and lists of a Contact. The photo is only digested here (hmd5); AvatarReadDao reads
 * its bytes when they are uploaded.
 */
public class ContactReadDao implements IReadDao<Contact> {

    private static final String TAG = "ContactReadDao";

    /**
     * Largest number of ids bound in one query; longer lists are split by recursion in
     * getInfoByIds.
     */
    private static final int MAX_QUERY_IDS = 999;

    private final ContentResolver mResolver;

    public ContactReadDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public List<String> getAllRawId() {
        Cursor cursor = null;
        try {
            // Only rows with DELETED 0 are read, in ascending _ID order, so the ids come out
            // sorted by number.
            cursor = mResolver.query(Constant.CONTACT_URI, new String[] {RawContacts._ID},
                    RawContacts.DELETED + "=?", new String[] {"0"}, RawContacts._ID + " asc");
            // A null cursor or any exception gives null, while a readable but empty table gives an
            // empty list.
            if (cursor == null) {
                return null;
            }
            List<String> ids = new ArrayList<String>();
            while (cursor.moveToNext()) {
                // Ids are read as long and turned into decimal strings, the form used for luid and
                // for the ids given to getInfoByIds.
                ids.add(String.valueOf(cursor.getLong(0)));
            }
            return ids;
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<Contact> getInfoByIds(List<String> ids) {
        // Insertion order keeps the result in the order of ids, with one Contact per distinct id;
        // a repeated id maps to the same Contact, so the result is shorter than ids.
        Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
        // A null or empty list returns an empty list without querying.
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<Contact>();
        }
        // For 2000 ids, the first call takes ids 0 to 998 and recurses on the other 1001, which
        // splits again into 999 and 2; a null from any part makes the whole result null.
        if (ids.size() > MAX_QUERY_IDS) {
            // Older phones' SQLite binds at most 999 values a query, so longer lists go in parts.
            List<Contact> head = getInfoByIds(ids.subList(0, MAX_QUERY_IDS));
            List<Contact> rest = getInfoByIds(ids.subList(MAX_QUERY_IDS, ids.size()));
            if (head == null || rest == null) {
                return null;
            }
            head.addAll(rest);
            return head;
        }
        // Every id gets a Contact with only luid set before the query, so an id with no data rows
        // still appears in the result with no other fields.
        for (String id : ids) {
            Contact contact = new Contact();
            contact.luid = id;
            contacts.put(id, contact);
        }
        // Builds RAW_CONTACT_ID IN with one placeholder per id; three ids give IN (?,?,?).
        StringBuilder where = new StringBuilder(Data.RAW_CONTACT_ID).append(" IN (");
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(')');
        Cursor cursor = null;
        try {
            // A null projection asks for all columns, because fill reads different columns for
            // each MIME type.
            cursor = mResolver.query(Constant.CONTACT_DATA_URI, null, where.toString(),
                    ids.toArray(new String[ids.size()]), null);
            while (cursor != null && cursor.moveToNext()) {
                // Rows are matched to their Contact by raw contact id; a row whose id is not in
                // the map is ignored.
                Contact contact = contacts.get(getString(cursor, Data.RAW_CONTACT_ID));
                if (contact != null) {
                    fill(contact, cursor);
                }
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            // A failure part way drops the whole batch rather than returning half-filled contacts.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<Contact>(contacts.values());
    }

    /**
     * Returns null both for a missing column and for a SQL NULL.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Returns 0 for a missing column or NULL, so a missing type falls to the default of each
     * mapping.
     */
    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    private void fill(Contact c, Cursor cursor) {
        // Each row adds to one field chosen by its MIME type, and rows of other types are ignored.
        // A name row overwrites the name fields, so when there are several name rows the last one
        // read wins.
        String mime = getString(cursor, Data.MIMETYPE);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
            c.displayName = getString(cursor, StructuredName.DISPLAY_NAME);
            c.firstName = getString(cursor, StructuredName.GIVEN_NAME);
            c.lastName = getString(cursor, StructuredName.FAMILY_NAME);
            c.middleName = getString(cursor, StructuredName.MIDDLE_NAME);
            c.prefix = getString(cursor, StructuredName.PREFIX);
            c.suffix = getString(cursor, StructuredName.SUFFIX);
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
            // The number goes under NUM and its type is mapped by phoneType.
            c.mapPhoneList = add(c.mapPhoneList, Contact.Params.NUM, getString(cursor, Phone.NUMBER),
                    phoneType(getInt(cursor, Phone.TYPE)));
        } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
            int type = getInt(cursor, Email.TYPE);
            // Home and work emails get their own type names; any other type, including the 0 read
            // for a missing column, becomes OTHER.
            c.mapEmailList = add(c.mapEmailList, Contact.Params.MA, getString(cursor, Email.ADDRESS),
                    type == Email.TYPE_HOME ? Contact.Params.EMAIL_H
                            : type == Email.TYPE_WORK ? Contact.Params.EMAIL_W : Contact.Params.OTHER);
        } else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
            int type = getInt(cursor, Website.TYPE);
            c.mapWebSiteList = add(c.mapWebSiteList, Contact.Params.URL, getString(cursor, Website.URL),
                    type == Website.TYPE_HOME ? Contact.Params.WS_H
                            : type == Website.TYPE_WORK ? Contact.Params.WS_W : Contact.Params.OTHER);
        } else if (Im.CONTENT_ITEM_TYPE.equals(mime)) {
            int type = getInt(cursor, Im.TYPE);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(Contact.Params.IM_NUM, getString(cursor, Im.DATA));
            // An IM row carries both a usage type and a protocol, and the two are mapped
            // separately.
            map.put(Contact.Params.TYPE, type == Im.TYPE_HOME ? Contact.Params.IM_HOME
                    : type == Im.TYPE_WORK ? Contact.Params.IM_WORK : Contact.Params.IM_OTHER);
            map.put(Contact.Params.IM_PRT, imProtocol(getInt(cursor, Im.PROTOCOL)));
            c.mapImList = add(c.mapImList, map);
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
            int type = getInt(cursor, StructuredPostal.TYPE);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(Contact.Params.FOMATTED_ADDRESS, getString(cursor, StructuredPostal.FORMATTED_ADDRESS));
            map.put(Contact.Params.STREET, getString(cursor, StructuredPostal.STREET));
            map.put(Contact.Params.CITY, getString(cursor, StructuredPostal.CITY));
            map.put(Contact.Params.PROVINCE, getString(cursor, StructuredPostal.REGION));
            map.put(Contact.Params.ZIP, getString(cursor, StructuredPostal.POSTCODE));
            map.put(Contact.Params.COUNTRY, getString(cursor, StructuredPostal.COUNTRY));
            map.put(Contact.Params.NEIGHBORHOOD, getString(cursor, StructuredPostal.NEIGHBORHOOD));
            map.put(Contact.Params.TYPE, type == StructuredPostal.TYPE_HOME ? Contact.Params.ADDR_H
                    : type == StructuredPostal.TYPE_WORK ? Contact.Params.ADDR_W : Contact.Params.OTHER);
            c.mapStructuredPostalList = add(c.mapStructuredPostalList, map);
        } else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(Contact.Params.NAME, getString(cursor, Organization.COMPANY));
            map.put(Contact.Params.TITLE, getString(cursor, Organization.TITLE));
            map.put(Contact.Params.DEP, getString(cursor, Organization.DEPARTMENT));
            map.put(Contact.Params.LOC, getString(cursor, Organization.OFFICE_LOCATION));
            map.put(Contact.Params.JOB_DESCRIPTION, getString(cursor, Organization.JOB_DESCRIPTION));
            map.put(Contact.Params.SYMBOL, getString(cursor, Organization.SYMBOL));
            map.put(Contact.Params.PHONETIC_NAME, getString(cursor, Organization.PHONETIC_NAME));
            // Only TYPE_WORK organisations are marked ORG_C; every other type becomes OTHER.
            map.put(Contact.Params.TYPE, getInt(cursor, Organization.TYPE) == Organization.TYPE_WORK
                    ? Contact.Params.ORG_C : Contact.Params.OTHER);
            c.mapOrganizationList = add(c.mapOrganizationList, map);
        } else if (Event.CONTENT_ITEM_TYPE.equals(mime)) {
            // The event type column is read once for each comparison; birthdays and anniversaries
            // get their own names and every other type becomes OTHER.
            c.mapEventList = add(c.mapEventList, Contact.Params.TIME, getString(cursor, Event.START_DATE),
                    getInt(cursor, Event.TYPE) == Event.TYPE_BIRTHDAY ? Contact.Params.EVENT_BIRTH
                            : getInt(cursor, Event.TYPE) == Event.TYPE_ANNIVERSARY ? Contact.Params.EVENT_YEAR
                                    : Contact.Params.OTHER);
        } else if (Relation.CONTENT_ITEM_TYPE.equals(mime)) {
            // Relation types are sent as their number in text, without translation.
            c.mapRelationList = add(c.mapRelationList, Contact.Params.R, getString(cursor, Relation.NAME),
                    String.valueOf(getInt(cursor, Relation.TYPE)));
        } else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
            // Nicknames and notes are plain strings; a null text adds nothing.
            c.mapNickNameList = addText(c.mapNickNameList, getString(cursor, Nickname.NAME));
        } else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
            c.mapNoteList = addText(c.mapNoteList, getString(cursor, Note.NOTE));
        } else if (Photo.CONTENT_ITEM_TYPE.equals(mime)) {
            int index = cursor.getColumnIndex(Photo.PHOTO);
            // A NULL or empty blob leaves both digests unset, as in AvatarReadDao.
            byte[] photo = index == -1 || cursor.isNull(index) ? null : cursor.getBlob(index);
            if (photo != null && photo.length > 0) {
                c.hmd5Bytes = Md5Util.md5Bytes(photo);
                c.hmd5 = Md5Util.toHexString(c.hmd5Bytes);
            }
        }
    }

    /**
     * Wraps one value and its type into a map; a mobile number row gives NUM set to the number and
     * TYPE set to TEL_C.
     */
    private static ArrayList<HashMap<String, String>> add(ArrayList<HashMap<String, String>> list, String key,
            String value, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        map.put(Contact.Params.TYPE, type);
        return add(list, map);
    }

    /**
     * Removes null values one at a time until none are left. A map whose only value was null still
     * keeps its TYPE entry and is added. The list is created on first use and returned, so callers
     * must store the result.
     */
    private static ArrayList<HashMap<String, String>> add(ArrayList<HashMap<String, String>> list,
            HashMap<String, String> map) {
        // empty values are not sent
        while (map.values().remove(null)) {
            // removed one
        }
        if (list == null) {
            list = new ArrayList<HashMap<String, String>>();
        }
        list.add(map);
        return list;
    }

    /**
     * Like add, this creates the list on first use and returns it for the caller to store.
     */
    private static ArrayList<String> addText(ArrayList<String> list, String value) {
        if (value == null) {
            return list;
        }
        if (list == null) {
            list = new ArrayList<String>();
        }
        list.add(value);
        return list;
    }

    /** The phone type as the cloud names it (Contact.Params.TEL_TYPE). */
    static String phoneType(int type) {
        // Maps Android phone types to the cloud's names: TYPE_WORK becomes TEL_F, and unlisted
        // types such as TYPE_OTHER become OTHER.
        switch (type) {
            case Phone.TYPE_MOBILE:
                return Contact.Params.TEL_C;
            case Phone.TYPE_WORK_MOBILE:
                return Contact.Params.TEL_CW;
            case Phone.TYPE_HOME:
                return Contact.Params.TEL_H;
            case Phone.TYPE_WORK:
                return Contact.Params.TEL_F;
            case Phone.TYPE_FAX_HOME:
                return Contact.Params.TEL_FH;
            case Phone.TYPE_FAX_WORK:
                return Contact.Params.TEL_FW;
            case Phone.TYPE_PAGER:
                return Contact.Params.TEL_P;
            case Phone.TYPE_MAIN:
                return Contact.Params.TEL_TEL;
            default:
                return Contact.Params.OTHER;
        }
    }

    private static String imProtocol(int protocol) {
        // Eight protocols have their own names; PROTOCOL_CUSTOM and any unlisted protocol become
        // OTHER.
        switch (protocol) {
            case Im.PROTOCOL_QQ:
                return Contact.Params.IM_QQ;
            case Im.PROTOCOL_MSN:
                return Contact.Params.IM_MSN;
            case Im.PROTOCOL_GOOGLE_TALK:
                return Contact.Params.IM_GTALK;
            case Im.PROTOCOL_SKYPE:
                return Contact.Params.IM_SKYPE;
            case Im.PROTOCOL_ICQ:
                return Contact.Params.IM_ICQ;
            case Im.PROTOCOL_AIM:
                return Contact.Params.IM_AIM;
            case Im.PROTOCOL_YAHOO:
                return Contact.Params.IM_YAH;
            case Im.PROTOCOL_JABBER:
                return Contact.Params.IM_JABBER;
            default:
                return Contact.Params.OTHER;
        }
    }
}
