package com.baidu.pim.smsmms.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.cfg.IConfig;

public class SMSDao extends MessageDao {

    /**
     * Shared by the SMS and MMS classes; MMSDao enumerates only SENT_RECEIVE_BOX.
     */
    public enum BoxType {
        ALL_BOX, RECEIVE_BOX, SENT_BOX, DRAFT_BOX, SENT_RECEIVE_BOX,
    }

    public static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final String[] COUNT_PROJECTION = new String[] {"count( " + BaseColumns._ID + " )"};
    /**
     * Asks the provider for every column.
     */
    private static final String[] PROJECTION = new String[] {
        "*"
    };
    private static final String RECEIVE = "1";
    private static final String SEND = "2";
    private static final String DRAFT = "3";

    private static final String ORDER = BaseColumns._ID + " asc";

    /**
     * Returns the aggregate count, or 0 when no row comes back or the query throws. The cursor is
     * always closed.
     */
    private int getCount(String selection, String[] selectionArgs) {
        Cursor query = null;
        int count = 0;
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        ContentResolver resolver = config.getApplicationContext().getContentResolver();
        try {
            query = resolver.query(SMS_URI, COUNT_PROJECTION, selection, selectionArgs, null);
            if (query.moveToFirst()) {
                count = query.getInt(0);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return count;
    }

    /**
     * Example: SENT_RECEIVE_BOX with minID 100 and maxID 0 gives "(type=? or type=?) and _id > ?"
     * with the arguments "1","2","100". The count is then taken by getCount.
     */
    @Override
    public int getMessageCount(BoxType box, long minID, long maxID) {
        String where = null;
        String[] selectArgs = null;
        switch (box) {
        case RECEIVE_BOX:
            where = "type=?";
            where = limitSelection(minID, maxID, where);
            selectArgs = new String[] {
                RECEIVE
            };
            selectArgs = limitArgs(minID, maxID, selectArgs);
            break;
        case SENT_BOX:
            where = "type=?";
            where = limitSelection(minID, maxID, where);
            selectArgs = new String[] {
                SEND
            };
            selectArgs = limitArgs(minID, maxID, selectArgs);
            break;
        case DRAFT_BOX:
            where = "type=?";
            where = limitSelection(minID, maxID, where);
            selectArgs = new String[] {
                DRAFT
            };
            selectArgs = limitArgs(minID, maxID, selectArgs);
            break;
        case SENT_RECEIVE_BOX:
            where = "type=? or type=?";
            where = limitSelection(minID, maxID, where);
            selectArgs = new String[] {
                    RECEIVE, SEND
            };
            selectArgs = limitArgs(minID, maxID, selectArgs);
            break;

        // This case applies no id bounds and matches only rows whose type is "0".
        case ALL_BOX:
            where = "type=?";
            selectArgs = new String[] {
                "0"
            };
            break;
        }

        return getCount(where, selectArgs);
    }

    /**
     * Uses the same filters as getMessageCount and adds ascending id order. Exceptions from the
     * query are not caught here and reach the caller, which must also close the returned cursor.
     */
    @Override
    public Cursor enumMessageBox(BoxType box, long minID, long maxId) {
        String where = null;
        String[] selectArgs = null;
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        ContentResolver resolver = config.getApplicationContext().getContentResolver();
        switch (box) {
        case RECEIVE_BOX:
            where = "type=?";
            where = limitSelection(minID, maxId, where);
            selectArgs = new String[] {
                RECEIVE
            };
            selectArgs = limitArgs(minID, maxId, selectArgs);
            break;

        case SENT_BOX:
            where = "type=?";
            where = limitSelection(minID, maxId, where);
            selectArgs = new String[] {
                SEND
            };
            selectArgs = limitArgs(minID, maxId, selectArgs);
            break;
        case DRAFT_BOX:
            where = "type=?";
            where = limitSelection(minID, maxId, where);
            selectArgs = new String[] {
                DRAFT
            };
            selectArgs = limitArgs(minID, maxId, selectArgs);
            break;
        case SENT_RECEIVE_BOX:
            where = "type=? or type=?";
            where = limitSelection(minID, maxId, where);
            selectArgs = new String[] {
                    RECEIVE, SEND
            };
            selectArgs = limitArgs(minID, maxId, selectArgs);
            break;
        case ALL_BOX:
            where = "type=?";
            selectArgs = new String[] {
                "0"
            };
            break;
        default:
            break;
        }

        Cursor query = resolver.query(SMS_URI, PROJECTION, where, selectArgs, ORDER);
        return query;
    }

    /**
     * Returns -1 at once while SMSDataBean.INDEX_SIM_ID holds anything other than -1, so the probe
     * runs only when that index is -1. Otherwise it returns the "sim_id" column index from the
     * chosen box's rows, or -1 when the column is absent or the query fails. No id bounds apply.
     */
    @Override
    public int scanField(BoxType box, String fieldName) {
        int sim_id = -1;

        if (SMSDataBean.INDEX_SIM_ID != -1) {
            return sim_id;
        }

        Cursor query = null;
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        ContentResolver resolver = config.getApplicationContext().getContentResolver();
        try {
            // Received messages are the default filter, and the switch below replaces it for each
            // box.
            String where = "type=?";
            String[] selectArgs = new String[] {
                RECEIVE
            };
            switch (box) {
            case RECEIVE_BOX:
                where = "type=?";
                selectArgs = new String[] {
                    RECEIVE
                };
                break;
            case SENT_BOX:
                where = "type=?";
                selectArgs = new String[] {
                    SEND
                };
                break;
            case DRAFT_BOX:
                where = "type=?";
                selectArgs = new String[] {
                    DRAFT
                };
                break;
            case SENT_RECEIVE_BOX:
                where = "type=? or type=?";
                selectArgs = new String[] {
                        RECEIVE, SEND
                };
                break;
            case ALL_BOX:
                where = "type=?";
                selectArgs = new String[] {
                    "0"
                };
                break;
            }

            // looks up the index of the "sim_id" column, retrying once the cursor is positioned
            query = resolver.query(SMS_URI, PROJECTION, where, selectArgs, null);
            sim_id = query.getColumnIndex("sim_id");
            if (sim_id == -1) {
                if (query.moveToFirst()) {
                    sim_id = query.getColumnIndex("sim_id");
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return sim_id;
    }

    /**
     * Unlike the MMS version, there is no error check, so a bean is always returned for the
     * current row.
     */
    @Override
    public IMessageData createMessage(Cursor cursor) {
        return new SMSDataBean(cursor);
    }

    /**
     * Finds one message by id, only if its type is 1 or 2. Returns null when no row matches or the
     * query throws, and closes the cursor either way.
     */
    @Override
    public IMessageData getMessageBox(long messageID) {
        Cursor cursor = null;
        IMessageData message = null;
        try {
            IConfig config = ServiceLocator.getInstance().get(IConfig.class);
            ContentResolver resolver = config.getApplicationContext().getContentResolver();
            String where = "( type=? or type=? ) and _id=?";
            String[] selectArgs = new String[] {
                RECEIVE, SEND, String.valueOf(messageID)
            };
            cursor = resolver.query(SMS_URI, PROJECTION, where, selectArgs, ORDER);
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
}
