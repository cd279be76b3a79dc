/*
 * Reads group memberships from the contacts data table, taking only rows of the group-membership
 * MIME type, and folds them into one ContactMember per group. Each ContactMember carries the group
 * id (lgid) and the raw contact ids in it (luidList). getAllRawId returns the group ids that have
 * at least one membership row, and getInfoByIds returns the members of the given groups. Both
 * build their filter and arguments, then call query. query returns null when the cursor is null or
 * on any exception; getAllRawId passes that on, while getInfoByIds gives an empty list.
 */
package com.baidu.pimcontact.contact.dao.member.read;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.IReadDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads group memberships: for each group (lgid) the raw contacts in it (luidList).
 */
public class MemberReadDao implements IReadDao<ContactMember> {

    private final ContentResolver mResolver;

    public MemberReadDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * The ids of the groups that have members.
     */
    @Override
    public List<String> getAllRawId() {
        Map<String, ContactMember> members = query(Data.MIMETYPE + "=?",
                new String[] {GroupMembership.CONTENT_ITEM_TYPE});
        // The keys keep the order in which each group first appeared in the cursor.
        return members == null ? null : new ArrayList<String>(members.keySet());
    }

    @Override
    public List<ContactMember> getInfoByIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<ContactMember>();
        }
        StringBuilder where = new StringBuilder(Data.MIMETYPE).append("=? AND ")
                .append(GroupMembership.GROUP_ROW_ID).append(" IN (");
        // args[0] binds the MIME type and the ids follow it, so ids ["3","5"] give "mimetype=? AND
        // group_row_id IN (?,?)" with three arguments.
        String[] args = new String[ids.size() + 1];
        args[0] = GroupMembership.CONTENT_ITEM_TYPE;
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i + 1] = ids.get(i);
        }
        where.append(')');
        Map<String, ContactMember> members = query(where.toString(), args);
        // Groups with no membership rows do not appear in the returned list.
        return members == null ? new ArrayList<ContactMember>() : new ArrayList<ContactMember>(members.values());
    }

    private Map<String, ContactMember> query(String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(Constant.CONTACT_DATA_URI,
                    new String[] {GroupMembership.GROUP_ROW_ID, Data.RAW_CONTACT_ID}, where, args, null);
            if (cursor == null) {
                return null;
            }
            // A LinkedHashMap keeps groups in first-seen order; no sort order is requested, so
            // that order is whatever the provider returns.
            Map<String, ContactMember> members = new LinkedHashMap<String, ContactMember>();
            while (cursor.moveToNext()) {
                String lgid = String.valueOf(cursor.getLong(0));
                // Rows of the same group collect into one member, so rows (3,10), (3,11) and
                // (5,10) give group 3 with [10,11] and group 5 with [10].
                ContactMember member = members.get(lgid);
                if (member == null) {
                    member = new ContactMember();
                    member.lgid = lgid;
                    members.put(lgid, member);
                }
                // Column 1 is the raw contact id; every row adds one entry, so repeated rows add
                // repeated ids.
                member.luidList.add(String.valueOf(cursor.getLong(1)));
            }
            return members;
        } catch (Exception e) {
            // The exception is logged and the partly filled map is discarded.
            BaiduLogUtil.printException(e);
            return null;
        } finally {
            // Closing in finally releases the cursor on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
