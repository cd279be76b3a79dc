package com.baidu.pim.smsmms.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.dao.SMSDao.BoxType;

public class MMSDao extends MessageDao {

    private static final String TAG_ERROR = "mms";
    /**
     * Root of the MMS provider; every query in this class runs against it.
     */
    private static final Uri SMS_URI_ALL = Uri.parse("content://mms/");
    private static final String RECEIVE = "1";
    private static final String SEND = "2";
    /**
     * Ascending id order makes enumeration visit messages from oldest id to newest.
     */
    private static final String ORDER = BaseColumns._ID + " asc";
    /**
     * A single aggregate column, read back with getInt(0) in getMessageCount.
     */
    private static final String[] COUNT_PROJECTION = new String[] {"count( " + BaseColumns._ID + " )"};

    /**
     * Returns null when the bean reports an error, so callers such as
     * MessageEnumeration.nextElement may get null for a row that exists.
     */
    @Override
    public IMessageData createMessage(Cursor data) {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        ContentResolver resolver = config.getApplicationContext().getContentResolver();
        MMSDataBean bean = new MMSDataBean(data, resolver);
        if (bean.hasError()) {
            return null;
        } else {
            return bean;
        }
    }

    /**
     * Finds one message by id, but only if it sits in box 1 or 2. Returns null when no row
     * matches, when the bean has an error, or when the query throws.
     */
    @Override
    public IMessageData getMessageBox(long messageID) {
        Cursor cursor = null;
        IMessageData message = null;
        try {
            IConfig config = ServiceLocator.getInstance().get(IConfig.class);
            ContentResolver resolver = config.getApplicationContext().getContentResolver();
            String where = "(msg_box=? or msg_box=? ) and _id= ?";
            String[] selectArgs = new String[] {
                RECEIVE, SEND, String.valueOf(messageID)
            };
            cursor = resolver.query(SMS_URI_ALL, null, where, selectArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                message = createMessage(cursor);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Only SENT_RECEIVE_BOX runs a query; any other box returns null. The caller owns the returned
     * cursor.
     */
    @Override
    public Cursor enumMessageBox(BoxType box, long minID, long maxID) {
        Cursor cursor = null;
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        ContentResolver resolver = config.getApplicationContext().getContentResolver();
        switch (box) {
        case SENT_RECEIVE_BOX:
            String where = limitSelection(minID, maxID, "msg_box=? or msg_box=?");
            String[] selectArgs = limitArgs(minID, maxID, RECEIVE, SEND);
            cursor = resolver.query(SMS_URI_ALL, null, where, selectArgs, ORDER);
            break;
        default:
            break;
        }
        return cursor;
    }

    /**
     * The box argument is not used: the count always covers msg_box 1 or 2 within the id bounds.
     * Returns 0 for a null cursor, an empty result, or an exception.
     */
    @Override
    public int getMessageCount(BoxType box, long minID, long maxID) {
        int count = 0;
        Cursor cursor = null;
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        ContentResolver resolver = config.getApplicationContext().getContentResolver();
        String where = limitSelection(minID, maxID, "msg_box=? or msg_box=?");
        String[] selectArgs = limitArgs(minID, maxID, RECEIVE, SEND);
        try {
            cursor = resolver.query(SMS_URI_ALL, COUNT_PROJECTION, where, selectArgs, ORDER);
            if (cursor != null) {
                count = (cursor.moveToFirst()) ? cursor.getInt(0) : 0;
            }
        } catch (Exception e) {
            Logger.error(TAG_ERROR, e.getMessage());
            Logger.logThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * MMS has no field probe, so this always returns -1.
     */
    @Override
    public int scanField(BoxType box, String fieldName) {
        return -1;
    }
}
