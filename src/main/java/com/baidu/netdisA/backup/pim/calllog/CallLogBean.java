/*
 * Holds one call-log row. The constructor derives an encoded key from the number joined with the
 * date, and the pager uses that key to decide whether a row was already backed up.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.encode.EncodeUtil;

public class CallLogBean {
    private String name;
    private String number;
    private long date;
    private int duration;
    private int type;

    private String encodedNumber;

    public CallLogBean(String number, String name, long date, int duration, int type) {
        this.number = number;
        this.name = name;
        this.date = date;
        this.duration = duration;
        this.type = type;

        encodeNumber();
    }

    public String getEncodedNumber() {
        return encodedNumber;
    }

    /**
     * The key is built from the string concatenation, so number "123" with date 456 encodes
     * "123456". It is null when the number is empty or the date is 0, which means such rows never
     * match a stored key. A fixed fallback value replaces an empty encoding result.
     */
    private String encodeNumber() {
        if (TextUtils.isEmpty(number) || date == 0L) {
            encodedNumber = null;
        } else {
            encodedNumber = EncodeUtil.encode(number + date, true);

            if (TextUtils.isEmpty(encodedNumber)) {
                encodedNumber = "NUHC";
            }
        }
        return encodedNumber;
    }

    public String getName() {
        // Returns "" for a null or empty name, so the pager's blank-name check and the JSON output
        // never see null.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public long getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Values other than 1 and 2 are returned unchanged.
     */
    public int getCallType() {
        int callType = type;
        // 系统的呼入(1)与呼出(2)类型值互换
        switch (type) {
            case 1:
                callType = 2;
                break;
            case 2:
                callType = 1;
                break;
            case 3:
                callType = 3;
            default:
                break;
        }
        return callType;
    }
}
