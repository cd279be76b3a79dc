package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.Md5Util;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.cfg.IConfig;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One MMS: read from the phone's pdu table (for the digests a restore compares) or built from the
 * cloud's JSON (to be saved on the phone).
 */
public class MMSDataBean implements IMessage.IMessageData {

    private static final String TAG = "MMSDataBean";

    private static final String BOX_INBOX = "receive";

    private static final String BOX_SENTBOX = "send";

    /** Address type of the sender in the addr table. */
    private static final int PDU_FROM = 137;

    private long mDBId = -1;

    private long mDate;

    private int mBoxType;

    private String mAddress;

    private String mSubject;

    private String mName;

    private String mMD5;

    private boolean mError;

    private MMSPack mMmsPack;

    /**
     * Reads the row the cursor is on and, from its addr table, the correspondent: the sender of a
     * received message, the first recipient of a sent one.
     */
    public MMSDataBean(Cursor cursor, ContentResolver resolver) {
        try {
            mDBId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            // the pdu table keeps seconds
            mDate = cursor.getLong(cursor.getColumnIndexOrThrow("date")) * 1000L;
            mBoxType = cursor.getInt(cursor.getColumnIndexOrThrow("msg_box"));
            int subIndex = cursor.getColumnIndex("sub");
            mSubject = subIndex == -1 ? null : cursor.getString(subIndex);
            mAddress = readAddress(resolver);
        } catch (Exception e) {
            Logger.logThrowable(e);
            mError = true;
        }
    }

    /**
     * Takes the message from the cloud's JSON; a message that cannot be read is marked with an
     * error.
     */
    public MMSDataBean(JSONObject json) {
        try {
            mMmsPack = new MMSPack(json);
            mDBId = json.optLong("lmid", -1);
            mDate = mMmsPack.lctime;
            mBoxType = BOX_INBOX.equals(mMmsPack.box) ? 1 : 2;
            mAddress = mMmsPack.person;
            mSubject = mMmsPack.subject;
            mName = json.optString("name", null);
            mMD5 = json.optString("md5", null);
        } catch (JSONException e) {
            Logger.logThrowable(e);
            mError = true;
        }
    }

    private String readAddress(ContentResolver resolver) {
        String address = null;
        Cursor c = null;
        try {
            c = resolver.query(Uri.parse("content://mms/" + mDBId + "/addr"), new String[] {"address", "type"},
                    "msg_id=?", new String[] {String.valueOf(mDBId)}, null);
            if (c != null) {
                while (c.moveToNext()) {
                    int type = c.getInt(1);
                    boolean from = type == PDU_FROM;
                    // a received message is from its correspondent, a sent one goes to it
                    if ((mBoxType == 1) == from) {
                        address = c.getString(0);
                        break;
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return address == null ? "" : address;
    }

    public boolean hasError() {
        return mError;
    }

    public MMSPack getMmsPack() {
        return mMmsPack;
    }

    /**
     * Writes the message, its parts and its addresses into the phone's MMS store.
     */
    public void saveMessage() {
        if (mMmsPack == null) {
            return;
        }
        MMSStorager storager = new MMSStorager(ServiceLocator.getInstance().get(IConfig.class)
                .getApplicationContext());
        storager.store(mMmsPack);
        storager.submit(mMmsPack);
    }

    public String getBox() {
        return mBoxType == 1 ? BOX_INBOX : BOX_SENTBOX;
    }

    @Override
    public long getId() {
        return mDBId;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String contactName) {
        mName = contactName == null ? mAddress : contactName;
    }

    @Override
    public IMessage.MsgType getType() {
        return IMessage.MsgType.TYPE_MMS;
    }

    @Override
    public String getMD5() {
        if (mMD5 == null) {
            mMD5 = Md5Util.toHexString(Md5Util.md5(getMD5Target()));
        }
        return mMD5;
    }

    @Override
    public byte[] getCuttleMD5() {
        return Md5Util.md5(getMD5Target());
    }

    /** Built like an SMS's: date, box, type, correspondent and subject. */
    private String getMD5Target() {
        return mDate + getBox() + "mms" + mAddress + mSubject;
    }

    @Override
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("lmid", String.valueOf(mDBId));
            json.put("lctime", mDate);
            json.put("box", getBox());
            json.put("person", mAddress == null ? "" : mAddress);
            json.put("name", mName == null ? "" : mName);
            json.put("subject", mSubject == null ? "" : mSubject);
            json.put("type", "mms");
            json.put("md5", getMD5());
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
        return json;
    }

    @Override
    public void applyEntity(MultipartEntity entity) {
    }
}
