/*
 * Reads contact groups as ContactGroup objects, with lgid set to the row's _id as text and
 * groupName to its title. getAllRawId lists the ids of groups whose deleted flag is 0, and
 * getInfoByIds loads groups by id. Both go through query, which returns null when the cursor is
 * null or on any exception. getAllRawId passes that null on, while getInfoByIds turns it into an
 * empty list. Rows come back sorted by _id, ascending.
 */
package com.baidu.pimcontact.contact.dao.group.read;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.IReadDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contact groups that are not deleted.
 */
public class GroupReadDao implements IReadDao<ContactGroup> {

    private final ContentResolver mResolver;

    public GroupReadDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public List<String> getAllRawId() {
        List<ContactGroup> groups = query(Groups.DELETED + "=?", new String[] {"0"});
        // Null means the query failed, which callers can tell apart from an empty list meaning
        // there are no groups.
        if (groups == null) {
            return null;
        }
        List<String> ids = new ArrayList<String>();
        for (ContactGroup group : groups) {
            ids.add(group.lgid);
        }
        return ids;
    }

    @Override
    public List<ContactGroup> getInfoByIds(List<String> ids) {
        // A null or empty id list returns a new empty list without querying.
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<ContactGroup>();
        }
        // One placeholder per id, so ids ["3","5","9"] give "_id IN (?,?,?)"; ids with no row are
        // simply absent from the result.
        StringBuilder where = new StringBuilder(Groups._ID).append(" IN (");
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(')');
        List<ContactGroup> groups = query(where.toString(), ids.toArray(new String[ids.size()]));
        return groups == null ? new ArrayList<ContactGroup>() : groups;
    }

    private List<ContactGroup> query(String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(Constant.CONTACT_GROUP_URI, new String[] {Groups._ID, Groups.TITLE}, where,
                    args, Groups._ID + " asc");
            if (cursor == null) {
                return null;
            }
            List<ContactGroup> groups = new ArrayList<ContactGroup>();
            while (cursor.moveToNext()) {
                ContactGroup group = new ContactGroup();
                // Column 0 is _id, read as a long and turned into text, for example 7 becomes "7".
                group.lgid = String.valueOf(cursor.getLong(0));
                group.groupName = cursor.getString(1);
                groups.add(group);
            }
            return groups;
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the early null return
            // and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
