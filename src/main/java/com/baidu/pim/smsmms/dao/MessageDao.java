/*
 * Defines the contract shared by the SMS and MMS data-access classes, plus two helpers that add
 * _id bounds to a query. limitSelection adds placeholders at the end of the WHERE clause and
 * limitArgs adds the matching values at the end of the argument array. Both must be called with
 * the same minID and maxID.
 */
package com.baidu.pim.smsmms.dao;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.dao.SMSDao.BoxType;


public abstract class MessageDao {

    public abstract IMessageData createMessage(Cursor data);

    public abstract IMessageData getMessageBox(long messageID);

    public abstract Cursor enumMessageBox(BoxType box, long minID, long maxId);

    public abstract int getMessageCount(BoxType box, long minID, long maxID);

    public abstract int scanField(BoxType box, String fieldName);

    // Appends the id bounds used by limitSelection to the selection arguments.
    public static String[] limitArgs(long minID, long maxID, String... args) {
        // Bounds apply only when minID is positive. maxID is used only when it is positive and
        // greater than minID. Example: minID 10 and maxID 50 add "10","50"; minID 10 and maxID 5
        // add only "10"; minID 0 adds nothing.
        if (minID > 0) {
            if (maxID > 0 && minID < maxID) {
                String[] tArgs = new String[args.length + 2];
                System.arraycopy(args, 0, tArgs, 0, args.length);
                System.arraycopy(
                        new String[] {
                                String.valueOf(minID), String.valueOf(maxID)
                        }, 0, tArgs, args.length, 2);
                args = tArgs;
            } else {
                String[] tArgs = new String[args.length + 1];
                System.arraycopy(args, 0, tArgs, 0, args.length);
                System.arraycopy(
                        new String[] {
                            String.valueOf(minID)
                        }, 0, tArgs, args.length, 1);
                args = tArgs;
            }
        }

        return args;
    }

    /**
     * Example: minID 10, maxID 50 and "type=?" give "(type=?) and _id between ? and ?", an
     * inclusive range. With only a lower bound the result is "(type=?) and _id > ?", which
     * excludes minID itself. The original clause is wrapped in parentheses so an OR inside it
     * stays grouped.
     */
    public static String limitSelection(long minID, long maxID, String where) {
        if (minID > 0) {
            if (maxID > 0 && minID < maxID) {
                where = "(" + where + ") and " + BaseColumns._ID + " between ? and ?";
            } else {
                where = "(" + where + ") and " + BaseColumns._ID + " > ?";
            }
        }
        return where;
    }
}
