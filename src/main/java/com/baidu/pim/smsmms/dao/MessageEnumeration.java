/*
 * Walks the sent and received messages of a MessageDao one cursor row at a time. The constructor
 * opens the cursor, hasMoreElements advances it, nextElement converts the current row into a
 * message, and close releases it.
 */
package com.baidu.pim.smsmms.dao;

import android.database.Cursor;

import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.dao.SMSDao.BoxType;

import java.util.Enumeration;

public class MessageEnumeration implements Enumeration<IMessageData> {

    private MessageDao mDao;
    private Cursor mDataCursor;

    /**
     * Leaves both fields null, so hasMoreElements returns false and nextElement returns null.
     */
    protected MessageEnumeration() {
    }

    public MessageEnumeration(MessageDao dao, long minID, long maxID) {
        mDao = dao;
        mDataCursor = dao.enumMessageBox(BoxType.SENT_RECEIVE_BOX, minID, maxID);
    }

    /**
     * Clears the field after closing, so any later call does nothing.
     */
    public void close() {
        if (mDataCursor != null) {
            if (!mDataCursor.isClosed()) {
                mDataCursor.close();
            }
            mDataCursor = null;
        }
    }

    @Override
    public boolean hasMoreElements() {
        // Moves the cursor forward as a side effect, so it must be called exactly once before each
        // nextElement; a second call skips a row. The cursor starts before the first row, so the
        // first call lands on row 0.
        return (mDataCursor != null && !mDataCursor.isClosed() && !mDataCursor.isLast() && mDataCursor
                .moveToNext());
    }

    /**
     * Reads the current row without moving the cursor. It can return null even after
     * hasMoreElements returned true, when createMessage throws or rejects the row.
     */
    @Override
    public IMessageData nextElement() {
        IMessageData message = null;
        if (mDao != null && mDataCursor != null && !mDataCursor.isClosed()) {
            try {
                message = mDao.createMessage(mDataCursor);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }

        return message;
    }

}
