/*
 * Computes a digest for each contact and one overall digest for the phone's contacts. addContent
 * turns a contact into a fixed-order string: the name fields, each data list sorted, then the
 * photo digest. It hashes that string and appends a (luid, digest) pair to one list. get returns
 * that list itself, and generate hashes the concatenated hex of every pair in the order they were
 * added. Two runs over the same contacts therefore give the same overall digest only when the
 * contacts are added in the same order.
 */
package com.baidu.pimcontact.contact.business.md5.contact;

import android.util.Pair;

import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Digests of the phone's contacts. Each contact added gives a (luid, full digest) pair; the overall
 * digest is the digest of all their hex digests in the order added.
 */
public class OverrallMD5Generator implements IGetable<List<Pair<String, byte[]>>>, IMD5Generater<Contact> {

    /**
     * Filled only by addContent. get hands out this same list, so a list obtained earlier also
     * shows later additions.
     */
    private List<Pair<String, byte[]>> mMD5List = new ArrayList<Pair<String, byte[]>>();

    /**
     * The contact's data without its photo, in a fixed order: the name parts and then each list,
     * every list sorted so that the order the phone keeps them in does not count.
     */
    public static String parseRawContactData2Str(Contact contact) {
        // Every scalar ends with '|' and every list ends with ';', so each field keeps a fixed
        // position. Example: a contact with only firstName "Ann" gives "Ann" plus six '|' (one per
        // name field) and then ten ';', one for each null list.
        StringBuilder builder = new StringBuilder();
        append(builder, contact.firstName);
        append(builder, contact.middleName);
        append(builder, contact.lastName);
        append(builder, contact.prefix);
        append(builder, contact.suffix);
        append(builder, contact.displayName);
        appendMaps(builder, contact.mapPhoneList);
        appendMaps(builder, contact.mapEmailList);
        appendMaps(builder, contact.mapImList);
        appendMaps(builder, contact.mapStructuredPostalList);
        appendMaps(builder, contact.mapOrganizationList);
        appendMaps(builder, contact.mapWebSiteList);
        appendMaps(builder, contact.mapEventList);
        appendMaps(builder, contact.mapRelationList);
        // Nicknames and notes are plain strings, so they are sorted as they are, with no map
        // rendering.
        appendList(builder, contact.mapNickNameList);
        appendList(builder, contact.mapNoteList);
        return builder.toString();
    }

    /**
     * The data of parseRawContactData2Str followed by the photo's digest.
     */
    public static String parseFullContactData2Str(Contact contact) {
        // A stored photo digest is preferred. The avatar bytes are hashed only when that digest is
        // null or empty.
        String hmd5 = contact.hmd5;
        if ((hmd5 == null || hmd5.length() == 0) && contact.avatar != null) {
            hmd5 = Md5Util.toHexString(Md5Util.md5Bytes(contact.avatar));
        }
        // The '|' is written even when there is no photo digest, so a photo-less contact's string
        // ends in "|".
        return parseRawContactData2Str(contact) + "|" + (hmd5 == null ? "" : hmd5);
    }

    /**
     * Null becomes the empty string, so a null field and an empty field give the same digest.
     */
    private static void append(StringBuilder builder, String value) {
        builder.append(value == null ? "" : value).append('|');
    }

    private static void appendList(StringBuilder builder, List<String> list) {
        if (list != null) {
            // The list is sorted as a copy, so the contact's own list keeps its order.
            List<String> sorted = new ArrayList<String>(list);
            Collections.sort(sorted);
            for (String value : sorted) {
                append(builder, value);
            }
        }
        // The ';' is written for a null list too, so a null list and an empty list give the same
        // text.
        builder.append(';');
    }

    private static void appendMaps(StringBuilder builder, List<HashMap<String, String>> list) {
        if (list != null) {
            List<String> items = new ArrayList<String>();
            for (Map<String, String> map : list) {
                // A TreeMap prints its keys in sorted order, so the text does not depend on
                // HashMap iteration order. For example, keys b and a render as "{a=..., b=...}".
                items.add(new TreeMap<String, String>(map).toString());
            }
            // Sorting the rendered entries makes the digest the same however the phone orders the
            // rows.
            Collections.sort(items);
            for (String item : items) {
                append(builder, item);
            }
        }
        builder.append(';');
    }

    @Override
    public void addContent(Contact contact) {
        // The digest covers the photo digest too. It is keyed by the local id, which may be null
        // if the contact has none.
        byte[] md5 = Md5Util.md5(parseFullContactData2Str(contact));
        mMD5List.add(new Pair<String, byte[]>(contact.luid, md5));
    }

    @Override
    public Pair<String, byte[]> generate() {
        // Returns null when nothing was added, so callers must expect no pair for an empty phone.
        if (mMD5List.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Pair<String, byte[]> pair : mMD5List) {
            // The hex digests are concatenated in the order they were added, so the same contacts
            // added in another order give a different overall digest.
            builder.append(Md5Util.toHexString(pair.second));
        }
        // The id is null because this digest stands for every contact, not one.
        return new Pair<String, byte[]>(null, Md5Util.md5(builder.toString()));
    }

    @Override
    public List<Pair<String, byte[]>> get() {
        return mMD5List;
    }
}
