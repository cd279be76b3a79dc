/*
 * Holds one SMS as it passes between the device's SMS table and a JSON record used for sync. A
 * bean is built from an incoming SmsMessage, a JSON object or a cursor row. It is then either
 * written back to the provider through save or getProviderOperation, or serialized with getJSON.
 * Column positions, the sim_id availability flag and the local IMSI are static and shared by all
 * instances. The cursor path resolves them from the first cursor it sees, while the JSON path asks
 * the IMessage service once through checkFields. An MD5 over date, box, address and body
 * identifies the message on both sides.
 */
package com.baidu.pim.smsmms.bean.sms;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsMessage;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.ContactsHelper;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.Md5Util;
import com.baidu.pim.smsmms.business.IMessage;
import android.provider.Telephony;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.dao.SMSDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSDataBean implements IMessage.IMessageData {

    private static final String TAG = "SMSDataBean";

    /**
     * 本机 IMSI
     */
    private static String mIMSI;

    /**
     * 是否初始化了 index
     */
    private static boolean sHasQueryIndexId = false;

    /*************************************************************************
     * 下列常量是短信表对应字段 _id : 短信序号，如 100 thread_id : 对话的序号，如 35
     * address : 发件人地址，即手机号 person : 发件人，如果发件人在通讯录中则为具体姓名，陌生人为
     * null date : 日期，long 型，如 1256539465220 protocol : protocol
     * 0:SMS_RPOTO，1:MMS_PROTO read : 是否阅读 0:未读，1:已读 type : 类型 1:接收，2:发送
     * body : 短信具体内容，如"Hello，Where are you ?" sim_id : 卡号 0，1，2
     ************************************************************************/

    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_PERSON = "person";
    private static final String COLUMN_PROTOCOL = "protocol";
    private static final String COLUMN_READ = "read";
    private static final String COLUMN_THREADID = "thread_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_BODY = "body";
    public static final String COLUMN_SIM_ID = "sim_id";

    /*************************************************************************
     * 短信保存位置
     ************************************************************************/
    private static final String BOX_DRAFT = "draft";
    private static final String BOX_INBOX = "receive";
    private static final String BOX_SENTBOX = "send";

    /**
     * DB 对应的字段序号
     */
    private static int INDEX_ID = -1, INDEX_THREAD_ID = -1, INDEX_ADDR = -1, INDEX_PERSON = -1,
            INDEX_DATE = -1, INDEX_PROTOCOL = -1, INDEX_READ = -1, INDEX_TYPE = -1,
            INDEX_BODY = -1;
    /**
     * Doubles as a flag: -1 means the sim_id column was not found, and then sim_id is neither
     * read, serialized nor written.
     */
    public static int INDEX_SIM_ID = -1;

    /**
     * Makes the IMSI lookup happen once for all instances; later cursor beans reuse the cached
     * static value.
     */
    private static boolean hasGetIMSI = false;

    private Context mContext = null;
    private long mThreadId = -1;
    private long mDBId = -1;
    /**
     * getBox reports 1 as inbox, 2 as sent and any other value as draft.
     */
    private int mBoxType; // 1: 收件箱，2: 发件箱
    private String mAddress;
    private String mPerson;
    private long mDate = -1;
    private int mProtocol = -1;
    private int mRead = -1;
    private String mBody;
    private int mSimID; // 卡 ID，0，1，2 等

    private String mMD5;
    private String mName;

    /**
     * A null name falls back to the address, so getName then returns the number instead of
     * searching contacts.
     */
    @Override
    public void setName(String mName) {
        if(mName == null){
            this.mName = mAddress;
        }else{
            this.mName = mName;
        }
    }


    /**
     * Incoming messages become unread inbox messages. mDBId stays -1 because no row exists yet.
     */
    public SMSDataBean(Context context, SmsMessage message) {
        mContext = context;
        mAddress = message.getOriginatingAddress();
        mBody = message.getMessageBody();
        mDate = message.getTimestampMillis();
        mProtocol = 0;
        mRead = 0;
        mBoxType = 1;
        mThreadId = Telephony.Threads.getOrCreateThreadId(context, mAddress);
    }

    public SMSDataBean(Context context, JSONObject msg) {
        mContext = context;
        mDBId = safeGetLong(msg, "lmid");
        mDate = safeGetLong(msg, "lctime");
        // The JSON flag is inverted: unread 0 gives mRead 1 (read), while 1 or a missing key (-1)
        // gives mRead 0.
        mRead = safeGetLong(msg, "unread") == 0 ? 1 : 0;
        // Only "receive" counts as inbox; every other box string, draft included, becomes 2.
        mBoxType =
                BOX_INBOX.equals(safeGetString(msg, "box")) ? 1
                        : 2;
        mAddress = safeGetString(msg, "person");
        mAddress = mAddress == null ? "" : mAddress;
        mName = safeGetString(msg, "name");
        mBody = safeGetString(msg, "content");

        // The thread lookup is skipped for an empty address, and any failure is logged, leaving
        // mThreadId at -1.
        if (mAddress != null && mAddress.trim().length() > 0) {
            try {
                mThreadId = Telephony.Threads.getOrCreateThreadId(context, mAddress);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        mProtocol = 0;
        mMD5 = safeGetString(msg, "md5");
        // A missing sim_id yields -1, which is written as it is when the column exists.
        mSimID = safeGetInt(msg, "sim_id");

        // Resolves the static column flags before this bean is saved, since the cursor constructor
        // may never have run.
        checkFields();
    }

    /**
     * Column indexes must be resolved before initData reads them.
     */
    public SMSDataBean(Cursor cursor) {

        if (!hasGetIMSI) {
            IConfig sdConfig = ServiceLocator.getInstance().getService(IConfig.class);
            // 如果同步获取不到 IMSI 这里需要斟酌， 也可放在获取 Json 时取
            mIMSI = sdConfig.getIMSI();
            hasGetIMSI = true;
        }
        initIndex(cursor);
        initData(cursor);
    }

    @Override
    public IMessage.MsgType getType() {
        return IMessage.MsgType.TYPE_SMS;
    }

    @Override
    public long getId() {
        return mDBId;
    }

    /**
     * For example, type 3 from a cursor maps to "draft", since only 1 and 2 are named.
     */
    public String getBox() {
        return mBoxType == 1 ? BOX_INBOX
                : (mBoxType == 2 ? BOX_SENTBOX : BOX_DRAFT);
    }

    @Override
    public String getMD5() {
        // The hash is computed once and cached. A bean built from JSON with an md5 key returns
        // that value instead of hashing its own fields.
        if (mMD5 == null) {
            mMD5 = Md5Util.toHexString(Md5Util.md5(getMD5Target()));
        }
        return mMD5;
    }


    /**
     * Raw digest of the same text as getMD5, recomputed on every call without using the cache.
     */
    @Override
    public byte[] getCuttleMD5() {
        return Md5Util.md5(getMD5Target());
    }

    /**
     * Fields are joined with no separator. Date 1256539465220, box "receive", address "12345" and
     * body "hi" give "1256539465220receivesms12345hi".
     */
    private String getMD5Target() {
        return mDate + getBox() + "sms" + mAddress + mBody;
    }

    @Override
    public JSONObject getJSON() {

        JSONObject json = null;

        // A message with neither address nor body text is not serialized, and callers get null.
        if ((mAddress == null || mAddress.trim().length() == 0)
                && (mBody == null || mBody.trim().length() == 0)) {
            return json;
        }

        json = new JSONObject();
        try {
            // 统统改成非空
            json.put("thread_id", this.mThreadId);
            // lmid is sent as a string, and it is -1 when the bean has no row id.
            json.put("lmid", getId() + "");
            json.put("lctime", getDate());
            json.put("unread", getUnRead());
            json.put("box", getBox());
            json.put("person", getAddress() == null ? "" : getAddress());
            json.put("card", mIMSI == null ? "" : mIMSI);
            json.put("name", getName() == null ? "" : getName());
            json.put("content", getBody() == null ? "" : getBody());
            json.put("type", "sms");
            json.put("md5", getMD5());
            if (INDEX_SIM_ID != -1) {
                json.put("sim_id", mSimID);
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
        return json;
    }

    /**
     * 未设置名称时按号码从通讯录查找
     */
    @Override
    public String getName() {
        // Contacts are searched only when no name is set and the address is not blank. A miss
        // leaves mName null, so the lookup runs again on the next call.
        if (mName == null && mAddress != null && mAddress.trim().length() > 0) {
            List<String> phoneNumbers = new ArrayList<String>();
            phoneNumbers.add(mAddress);
            Map<String, String> contacts =
                    (HashMap<String, String>) ContactsHelper.getDisplayNames(phoneNumbers);
            if (contacts != null && contacts.size() > 0) {
                Iterator<String> names = contacts.values().iterator();
                while (names.hasNext()) {
                    // Only the first value the map iterator yields is kept.
                    mName = names.next();
                    break;
                }
            }
        }
        return mName;
    }

    /**
     * Uses the same blank-message rule as getJSON. It returns an insert into SMSDao.SMS_URI for
     * batching, carrying the same columns save() writes.
     */
    public ContentProviderOperation getProviderOperation() {
        ContentProviderOperation operation = null;
        if ((mAddress == null || mAddress.trim().length() == 0)
                && (mBody == null || mBody.trim().length() == 0)) {
            return operation;
        }

        ContentProviderOperation.Builder insertOp =
                ContentProviderOperation.newInsert(SMSDao.SMS_URI).withValue(COLUMN_THREADID, mThreadId)
                        .withValue(COLUMN_DATE, mDate).withValue(COLUMN_READ, mRead)
                        .withValue(COLUMN_TYPE, mBoxType).withValue(COLUMN_ADDRESS, mAddress)
                        .withValue(COLUMN_BODY, mBody).withValue(COLUMN_TYPE, mBoxType)
                        .withValue(COLUMN_PROTOCOL, mProtocol);
        if (INDEX_SIM_ID != -1) {
            insertOp.withValue(SMSDataBean.COLUMN_SIM_ID, mSimID);
        }
        operation = insertOp.build();

        return operation;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    public String getBody() {
        return mBody;
    }

    public long getDate() {
        return this.mDate;
    }

    public String getIMSI() {
        return mIMSI;
    }

    public String getPerson() {
        return mPerson;
    }

    public long getThreadId() {
        return mThreadId;
    }

    @Override
    public void applyEntity(MultipartEntity entity) {
    }

    /**
     * Columns absent from the cursor keep the field defaults; for example, mDate stays -1 without
     * a date column.
     */
    private void initData(Cursor cursor) {
        if (INDEX_ID != -1) {
            mDBId = cursor.getInt(INDEX_ID);
        }

        if (INDEX_THREAD_ID != -1) {
            mThreadId = cursor.getLong(INDEX_THREAD_ID);
        }

        if (INDEX_ADDR != -1) {
            mAddress = cursor.getString(INDEX_ADDR);
            // Null addresses become empty strings, so the MD5 text and the JSON never contain
            // "null".
            mAddress = mAddress == null ? "" : mAddress;
        }

        if (INDEX_PERSON != -1) {
            mPerson = cursor.getString(INDEX_PERSON);
        }
        if (INDEX_DATE != -1) {
            mDate = cursor.getLong(INDEX_DATE);
        }
        if (INDEX_PROTOCOL != -1) {
            mProtocol = cursor.getInt(INDEX_PROTOCOL);
        }
        if (INDEX_READ != -1) {
            mRead = cursor.getInt(INDEX_READ);
        }
        if (INDEX_TYPE != -1) {
            mBoxType = cursor.getInt(INDEX_TYPE);
        }
        if (INDEX_BODY != -1) {
            mBody = cursor.getString(INDEX_BODY);
        }
        if (INDEX_SIM_ID != -1) {
            mSimID = cursor.getInt(INDEX_SIM_ID);
        }
    }

    private void initIndex(Cursor cursor) {
        // Indexes are resolved once, keyed on INDEX_DATE, and reused for every later cursor, so
        // all cursors must share the first one's column layout. A cursor without a date column
        // makes the lookup repeat next time.
        if (INDEX_DATE == -1) {
            INDEX_ID = cursor.getColumnIndex(COLUMN_ID);
            INDEX_THREAD_ID = cursor.getColumnIndex(COLUMN_THREADID);
            INDEX_ADDR = cursor.getColumnIndex(COLUMN_ADDRESS);
            INDEX_PERSON = cursor.getColumnIndex(COLUMN_PERSON);
            INDEX_DATE = cursor.getColumnIndex(COLUMN_DATE);
            INDEX_PROTOCOL = cursor.getColumnIndex(COLUMN_PROTOCOL);
            INDEX_READ = cursor.getColumnIndex(COLUMN_READ);
            INDEX_TYPE = cursor.getColumnIndex(COLUMN_TYPE);
            INDEX_BODY = cursor.getColumnIndex(COLUMN_BODY);
            INDEX_SIM_ID = cursor.getColumnIndex(COLUMN_SIM_ID);
        }
    }

    /**
     * The JSON side uses the inverse of mRead: read 0 gives "1" and any other value gives "0".
     */
    public String getUnRead() {
        return mRead == 0 ? "1" : "0";
    }

    /**
     * Returns true only when the provider hands back a row id above 0. Any exception from the
     * insert or the id parsing is logged and gives false.
     */
    public boolean save() {

        if ((mAddress == null || mAddress.trim().length() == 0)
                && (mBody == null || mBody.trim().length() == 0)) {
            return false;
        }
        long id = -1;
        ContentValues values = new ContentValues();
        try {
            values.put(COLUMN_THREADID, mThreadId);
            values.put(COLUMN_DATE, mDate);
            values.put(COLUMN_READ, mRead);
            values.put(COLUMN_TYPE, mBoxType);
            values.put(COLUMN_ADDRESS, mAddress);
            values.put(COLUMN_BODY, mBody);
            values.put(COLUMN_TYPE, mBoxType);
            values.put(COLUMN_PROTOCOL, mProtocol);
            if (INDEX_SIM_ID != -1) {
                values.put(SMSDataBean.COLUMN_SIM_ID, mSimID);
            }
            // Prefers the application context from IConfig and falls back to the constructor's
            // context, which the cursor constructor never sets.
            Context appContext =
                    ServiceLocator.getInstance().getService(IConfig.class).getApplicationContext();
            if (appContext == null) {
                appContext = mContext;
            }
            Uri uri = appContext.getContentResolver().insert(SMSDao.SMS_URI, values);
            id = ContentUris.parseId(uri);
            Logger.debug(TAG, "SMSDataBean id" + id);
            if (id > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return false;
    }

    /**
     * Android's JSONObject.getString renders numbers as text, so numeric and quoted values both
     * parse. A missing key gives -1.
     */
    private int safeGetInt(JSONObject jsonObj, String key) {
        if (jsonObj.has(key)) {
            try {
                return Integer.parseInt(jsonObj.getString(key));
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
        }
        return -1;
    }

    /**
     * A missing key gives -1, which callers keep as the unset value for ids and timestamps.
     */
    private long safeGetLong(JSONObject jsonObj, String key) {
        if (jsonObj.has(key)) {
            try {
                return Long.parseLong(jsonObj.getString(key));
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
        }
        return -1;
    }

    /**
     * A missing key gives null, which the JSON constructor turns into an empty address but keeps
     * for name, body and md5.
     */
    private String safeGetString(JSONObject jsonObj, String key) {
        if (jsonObj.has(key)) {
            try {
                return jsonObj.getString(key);
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
        }
        return null;
    }


    private void checkFields() {
        // Runs at most once for all instances, and not at all once a cursor has already resolved
        // INDEX_ID.
        if (sHasQueryIndexId || INDEX_ID != -1) {
            return;
        }
        IMessage msgServer = ServiceLocator.getInstance().getService(IMessage.class);
        try {
            // scanField's result is stored as the column index, so any value other than -1 later
            // enables sim_id output.
            INDEX_ID = msgServer.scanField(IMessage.MsgType.TYPE_SMS, COLUMN_ID);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        try {
            INDEX_SIM_ID =
                    msgServer.scanField(com.baidu.pim.smsmms.business.IMessage.MsgType.TYPE_SMS,
                            COLUMN_SIM_ID);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        // Set even when both lookups threw, so a failed scan is not retried.
        sHasQueryIndexId = true;
    }
}
