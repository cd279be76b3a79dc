/*
 * Implements IMessage by sending each request, based on its MsgType, to the SMSDao or MMSDao held
 * by this instance, with counts and field scans limited to the sent-and-receive box. A static
 * block registers the class with ServiceLocator under IMessage when the class is loaded. For
 * TYPE_All, enumMessage returns an EnumDelegate, which reads the SMS enumeration to its end and
 * then switches to the MMS one. Most DAO failures are logged and reported as null or -1 instead of
 * being thrown; scanField has no catch.
 */
package com.baidu.pim.smsmms.business.impl;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.business.IMessage.MsgType;
import com.baidu.pim.smsmms.dao.MMSDao;
import com.baidu.pim.smsmms.dao.MessageEnumeration;
import com.baidu.pim.smsmms.dao.SMSDao;
import com.baidu.pim.smsmms.dao.SMSDao.BoxType;

/**
 * smsmms 提供的IMessage接口的实现
 */
public class MessageImpl implements IMessage {
    /**
     * Box filter passed to every count and scan call; this class never reassigns it.
     */
    private BoxType mBoxType = BoxType.SENT_RECEIVE_BOX;
    private SMSDao mSMSManager = new SMSDao();
    private MMSDao mMMSManager = new MMSDao();
    
    static {
        ServiceLocator.getInstance().register(IMessage.class, MessageImpl.class, false);
    }
    
    /**
     * sms接口 : 枚举短信/彩信
     * 
     * @param type TYPE_SMS 表示sms, TYPE_MMS 表示mms, TYPE_All 表示所有
     * @param rangeStart 起始索引
     * @param rangeEnd 结束索引
     * @return 返回MessageEnumeration对象
     */
    @Override
    public 
    MessageEnumeration enumMessage(MsgType type, long rangeStart, long rangeEnd) {
        // Stays null when the type matches no case or the enumeration constructor throws, so
        // callers must check for null.
        MessageEnumeration items = null;
        try {
            switch (type) {
            case TYPE_SMS:
                items = new MessageEnumeration(mSMSManager, rangeStart, rangeEnd);
                break;
            case TYPE_MMS:
                items = new MessageEnumeration(mMMSManager, rangeStart, rangeEnd);
                break;
            case TYPE_All:
                // The same range goes to each source separately, not to the merged sequence: with
                // 0 and 10, the SMS and MMS enumerations are each built with 0 to 10.
                items = new EnumDelegate(mSMSManager, mMMSManager, rangeStart, rangeEnd);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        
        return items;
    }

    /**
     * sms接口 : 获得具体的短信/彩信，不包含附件
     * 
     * @param type TYPE_SMS 表示sms, TYPE_MMS 表示mms
     * @param _id 短信/彩信在数据库中的唯一标示
     * @return 返回IMessageData对象
     */
    @Override
    public IMessageData getMessage(MsgType type, long _id) {
        // Null for TYPE_All, for any other unmatched type, or when the lookup throws.
        IMessageData msg = null;
        try {
            switch (type) {
            case TYPE_SMS:
                msg = mSMSManager.getMessageBox(_id);
                break;
            case TYPE_MMS:
                msg = mMMSManager.getMessageBox(_id);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return msg;
    }

    /**
     * sms接口 : 获得短信/彩信的个数
     * 
     * @param type TYPE_SMS 表示sms, TYPE_MMS 表示mms, TYPE_All 表示所有
     * @param rangeStart 起始位置
     * @param rangeEnd 结束位置
     * @return 返回短信/彩信的个数
     */
    @Override
    public int getMessageCount(MsgType type, long rangeStart, long rangeEnd) {

        // -1 is returned for an unmatched type, or when the first DAO call throws.
        int count = -1;
        try {
            switch (type) {
            case TYPE_SMS:
                count = mSMSManager.getMessageCount(mBoxType, rangeStart, rangeEnd);
                break;
            case TYPE_MMS:
                count = mMMSManager.getMessageCount(mBoxType, rangeStart, rangeEnd);
                break;
            case TYPE_All:
                count = mSMSManager.getMessageCount(mBoxType, rangeStart, rangeEnd);
                // If this MMS call throws, the SMS count already stored in count is returned, not
                // -1.
                count += mMMSManager.getMessageCount(mBoxType, rangeStart, rangeEnd);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        
        return count;
    }
    
    /**
     * sms接口 : 遍历field字段
     * 
     * @param type TYPE_SMS 表示sms, TYPE_MMS 表示mms
     * @param field 需要遍历的字段
     * @return 返回多少行可用的field
     */
    @Override
    public int scanField(MsgType type, String field) {
        // Unlike the other methods, this has no try/catch, so a DAO exception reaches the caller;
        // TYPE_All gives -1.
        int avlidCount = -1;
        switch (type) {
        case TYPE_SMS:
            avlidCount = mSMSManager.scanField(mBoxType, field);
            break;
        case TYPE_MMS:
            avlidCount = mMMSManager.scanField(mBoxType, field);
            break;
        default:
            break;
        }
        return avlidCount;
    }

    /**
     * 处理接口enum的具体实现，先遍历短信，再遍历彩信
     */
    static class EnumDelegate extends MessageEnumeration {
        private MessageEnumeration mSmsEnum;
        private MessageEnumeration mMmsEnum;
        /**
         * Points at the enumeration being read: mSmsEnum first, then mMmsEnum, and null once
         * closed.
         */
        private MessageEnumeration mDataCursor;
        

        public EnumDelegate(SMSDao smsMgr, MMSDao  mmsMgr, long rangeStart, long rangeEnd) {
            mSmsEnum = new MessageEnumeration(smsMgr, rangeStart, rangeEnd);
            mMmsEnum = new MessageEnumeration(mmsMgr, rangeStart, rangeEnd);
            mDataCursor = mSmsEnum;
        }

        @Override
        public void close() {
            // 关闭游标，让对象成为无效的
            if (mDataCursor != null) {
                // Only the active cursor is closed here; once the switch has happened, the SMS
                // enumeration was already closed in hasMoreElements.
                mDataCursor.close();
                mDataCursor = null;
            }
        }

        /**
         * 判断游标是否为无效
         * 
         * @return false 为无效游标,否则为true
         */
        @Override
        public boolean hasMoreElements() {
            if (mDataCursor != null) {
                // When the SMS side runs out, it is closed and the MMS side takes over within this
                // same call, so an empty SMS result moves straight on to MMS items.
                if (!mDataCursor.hasMoreElements()) {
                    // 当前游标已经没有数据，判断是否是彩信游标，如果是则表明彩信也结束
                    if (mDataCursor == mMmsEnum) {
                        return false;
                    }
                    // 说明短信游标已经失效，切换到彩信游标
                    mDataCursor.close();
                    mDataCursor = mMmsEnum;
                }
                return mDataCursor.hasMoreElements();
            }
            // 表明已经被close了
            return false;
        }

        /**
         * 获得游标所指向位置的消息实体
         * 
         * @return 返回IMessageData实体
         */
        @Override
        public IMessageData nextElement() {
            // This does not switch cursors itself; callers must call hasMoreElements first so the
            // move from SMS to MMS takes place.
            return mDataCursor == null ? null : mDataCursor.nextElement();
        }
    }
}
