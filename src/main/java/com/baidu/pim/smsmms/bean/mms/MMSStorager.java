/*
 * Writes one multimedia message into the platform's MMS content provider. store() turns an MMSPack
 * into a PartBody, pairing each non-text, non-SMIL part descriptor with the next binary payload.
 * submit() then inserts the message row, its part rows with their binary data, and its two address
 * rows. The PartBody kept in the body field is the only state shared between the two calls, so
 * store must run before submit for the same pack. submit stops early, writing no parts or
 * addresses, when the message row cannot be created.
 */
package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.baidu.common.tool.Logger;
import android.provider.Telephony;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

class MMSStorager {

    /**
     * UNREAD 未读
     */
    private static String UNREAD = "1";

    /**
     * RECEIVE 收件箱
     */
    private static String RECEIVE = "receive";

    /**
     * SEND 发件箱
     */
    private static String SEND = "send";

    /**
     * PDU_HEADERS_FROM 发人地址
     */
    private static String PDU_HEADERS_FROM = "137";

    /**
     * PDU_HEADERS_TO 收人地址
     */
    private static String PDU_HEADERS_TO = "151";

    /**
     * MMS_URI_ALL 彩信 URI
     */
    private static String MMS_URI_ALL = "content://mms/";

    /**
     * MMS_SEEN 彩信已查看
     */
    private static int MMS_SEEN = 1;

    private static final String TAG = "mms";

    /**
     * Parts prepared by the last store() call and read by insertToPart; this stays null until
     * store runs.
     */
    private PartBody body = null;

    private Context mContext;

    public MMSStorager(Context context) {
        mContext = context;
    }

    /**
     * Builds the part list without touching the provider. Binary payloads in formData are consumed
     * strictly in order, one per binary cell. For content [smil, image, text, audio] and formData
     * [A, B], image gets A and audio gets B, while the text and SMIL cells get no payload.
     */
    public void store(MMSPack mmsPack) {
        PartBody pBody = new PartBody();

        List<MMSPartCell> content = mmsPack.content;
        List<BinaryPart> formData = mmsPack.formData;

        int cLen = content.size(), fDLen = formData.size();
        int binaryIndex = 0;
        for (int i = 0; i < cLen; i++) {
            MMSPartCell cell = content.get(i);

            if ("text/plain".equals(cell.type) || "application/smil".equals(cell.type)) {
                pBody.addPart(cell, null);
            } else {

                // Binary cells beyond the number of formData entries are dropped rather than added
                // without data. With formData [A] and two image cells, only the first image is
                // kept.
                if (fDLen != 0 && binaryIndex < fDLen) {
                    pBody.addPart(cell, formData.get(binaryIndex));
                    binaryIndex++;
                }
            }
        }

        this.body = pBody;

    }

    /**
     * Inserts one part row per PartPair under the message's part URI, then streams any binary data
     * into the row the provider returned. A failed copy is logged and the loop goes on with the
     * next part.
     */
    private void addPartToDB(PartBody partBody, Uri insertPart, long mms_id) {

        if (partBody == null || insertPart == null) {
            return;
        }

        ContentResolver cr = mContext.getContentResolver();

        for (PartPair partPair : partBody.getPartList()) {
            Uri tempPart = cr.insert(insertPart, partPair.values);

            if (partPair.binaryPart != null && partPair.binaryPart.data != null) {
                if (!copyData(tempPart, partPair)) {
                    Logger.error(TAG, "add part error");
                }
            }
        }

    }

    /**
     * Returns false when opening, writing or closing the stream raises IOException. A close
     * failure returns false even when the write succeeded.
     */
    private boolean copyData(Uri uri, PartPair partPair) {
        boolean result = true;
        OutputStream os = null;
        try {
            os = mContext.getContentResolver().openOutputStream(uri);
            os.write(partPair.binaryPart.data, 0, partPair.binaryPart.data.length);
        } catch (IOException e) {
            result = false;
            Logger.error(TAG, "write part to disk failed..");
            Logger.logThrowable(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.error(TAG, "close output failed");
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * 向 addr 表添加一条地址记录
     *
     * @param msgId
     * @param addr
     * @param type
     */
    private void addToAddr(long msgId, String addr, String type) {

        // One address row per call; the type column holds the PDU header code chosen by
        // insertToAddr.
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msgId);
        cv.put("address", addr);
        cv.put("type", type);
        cv.put("charset", 106);

        mContext.getContentResolver().insert(Uri.parse(MMS_URI_ALL + msgId + "/addr"), cv);
    }

    // 插入收件人，发件人

    private void insertToAddr(long msgId, String addr, String from) {
        // Received messages store the peer as sender and the fixed value "703" as recipient, and
        // sent messages reverse the two. Any other box value writes no address rows.
        if (from.equals(RECEIVE)) {
            addToAddr(msgId, addr, PDU_HEADERS_FROM);
            addToAddr(msgId, "703", PDU_HEADERS_TO);
        } else if (from.equals(SEND)) {
            addToAddr(msgId, "703", PDU_HEADERS_FROM);
            addToAddr(msgId, addr, PDU_HEADERS_TO);
        }
    }

    /**
     * Returns the new message id, or -1 in three cases: the box is neither receive nor send, the
     * provider returns no URI, or SQLite throws. Optional columns are copied only when the pack
     * reports them as set, so unset fields keep the provider's defaults.
     */
    private long insertToMMS(MMSPack pack) {

        // 写入 threadID
        long tId = Telephony.Threads.getOrCreateThreadId(mContext, pack.person);
        ContentValues cv = new ContentValues();
        cv.put("thread_id", tId);

        // 写入信箱类型：1 收件箱，2 发件箱
        int msgBox = 0;
        // Box "receive" maps to msg_box 1 and "send" to 2. The string comparison throws if
        // pack.box is null.
        if (pack.box.equals(RECEIVE)) {
            msgBox = 1;
        } else if (pack.box.equals(SEND)) {
            msgBox = 2;
        } else {
            return -1;
        }
        cv.put("msg_box", msgBox);

        // 写入已读未读
        cv.put("read", pack.unread.equals(UNREAD) ? 0 : 1);

        // 写入时间
        cv.put("date", pack.lctime);

        // 写入主题
        if (pack.isFieldSet("subject")) {
            cv.put("sub", pack.subject);
        }

        if (pack.isFieldSet("sub_cs")) {
            cv.put("sub_cs", pack.sub_cs);
        }

        if (pack.isFieldSet("ct_t")) {
            cv.put("ct_t", pack.ct_t);
        }

        if (pack.isFieldSet("ct_l")) {
            cv.put("ct_l", pack.ct_l);
        }

        if (pack.isFieldSet("exp")) {
            cv.put("exp", pack.exp);
        }

        // 特色字段
        if (pack.isFieldSet("m_cls")) {
            cv.put("m_cls", pack.m_cls);
        }

        if (pack.isFieldSet("m_type")) {
            cv.put("m_type", pack.m_type);
        }

        if (pack.isFieldSet("pri")) {
            cv.put("pri", pack.pri);
        }

        if (pack.isFieldSet("rr")) {
            cv.put("rr", pack.rr);
        }

        if (pack.isFieldSet("d_rpt")) {
            cv.put("d_rpt", pack.d_rpt);
        }

        if (pack.isFieldSet("m_id")) {
            cv.put("m_id", pack.m_id);
        }

        if (pack.isFieldSet("tr_id")) {
            cv.put("tr_id", pack.tr_id);
        }

        if (pack.isFieldSet("v")) {
            cv.put("v", pack.v);
        }

        if (pack.isFieldSet("rpt_a")) {
            cv.put("rpt_a", pack.rpt_a);
        }

        if (pack.isFieldSet("resp_st")) {
            cv.put("resp_st", pack.resp_st);
        }

        // start
        if (pack.isFieldSet("st")) {
            cv.put("start", pack.st);
        }

        if (pack.isFieldSet("retr_st")) {
            cv.put("retr_st", pack.retr_st);
        }

        if (pack.isFieldSet("retr_txt")) {
            cv.put("retr_txt", pack.retr_txt);
        }

        if (pack.isFieldSet("retr_txt_cs")) {
            cv.put("retr_txt_cs", pack.retr_txt_cs);
        }

        if (pack.isFieldSet("read_status")) {
            cv.put("read_status", pack.read_status);
        }

        if (pack.isFieldSet("ct_cls")) {
            cv.put("ct_cls", pack.ct_cls);
        }

        if (pack.isFieldSet("resp_txt")) {
            cv.put("resp_txt", pack.resp_txt);
        }

        if (pack.isFieldSet("d_tm")) {
            cv.put("d_tm", pack.d_tm);
        }

        if (pack.isFieldSet("d_rpt")) {
            cv.put("d_rpt", pack.d_rpt);
        }

        if (pack.isFieldSet("locked")) {
            cv.put("locked", pack.locked);
        }

        if (pack.isFieldSet("seen")) {
            cv.put("seen", pack.seen);
        }

        // Received messages are always marked seen, overriding any seen value copied above.
        if (pack.box.equals(RECEIVE)) {
            cv.put("seen", MMS_SEEN);
        }

        Uri uri = null;
        try {
            uri = mContext.getContentResolver().insert(Telephony.Mms.CONTENT_URI, cv);
            if (uri == null) {
                Logger.error(TAG, "insert mms table failed");
                return -1;
            }
            // The id is the last path segment of the returned row URI, and it is used to build the
            // part and addr URIs.
            long mms_id = ContentUris.parseId(uri);
            Logger.info(TAG, "insertToMMS msgId:" + mms_id);
            return mms_id;
        } catch (SQLiteException e) {
            Logger.error(TAG, e.getMessage());
            return -1;
        }
    }

    private void insertToPart(long msgId) {

        Uri insertPart = Uri.parse(MMS_URI_ALL + msgId + "/part");

        // Without SMIL values nothing is written to the part table, binary parts included, even
        // though the message row already exists.
        if (body.smil == null || "".equals(body.smil)) {
            return;
        }

        // A failed SMIL insert is only logged; the remaining parts are still inserted.
        Uri smilPart = mContext.getContentResolver().insert(insertPart, body.smil);
        if (smilPart == null) {
            Logger.error(TAG, "insert part table failed");
        }

        // 添加所有数据
        addPartToDB(body, insertPart, msgId);
    }

    /**
     * The message row goes first because its id names the part and addr tables. Parts and
     * addresses are written only when that id is not -1.
     */
    public void submit(MMSPack pack) {
        // 提交到数据库
        long msgId = insertToMMS(pack);

        if (msgId == -1) {
            return;
        }

        // 写入 Part 表
        insertToPart(msgId);

        // 写入 address 表
        insertToAddr(msgId, pack.person, pack.box);
    }

}
