/*
 * Reads phone numbers from the device contacts in batches, keeping one contacts cursor open
 * between calls. Each loadContacts call resumes at a cursor position, normalizes each row's
 * number, skips invalid numbers and numbers already seen in that batch, and returns the next
 * position with a number-to-name map. close releases the cursor, and a later load queries again.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PhoneContactReader {
    private Cursor contactCursor = null;
    private static String PHONE_REGEX = "^1\\d{10}$";
    private Pattern phonePattern = Pattern.compile(PHONE_REGEX);

    /**
     * Strips hyphens and spaces and keeps the last 11 characters, which must be 1 followed by ten
     * digits. For example, "+86 138-0000-0000" becomes "+8613800000000" and then "13800000000".
     */
    private String normalizePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return null;
        }

        String rowPhone = phone.replaceAll("-", "");
        rowPhone = rowPhone.replaceAll(" ", "");
        if (rowPhone.length() < 11) {
            return null;
        }

        // 只取最后11位
        rowPhone = rowPhone.substring(rowPhone.length() - 11);
        if (!phonePattern.matcher(rowPhone).matches()) {
            return null;
        }
        return rowPhone;
    }

    /**
     * 从通讯录分批读取手机号
     * @param context
     * @param pos 起始游标位置
     * @param count 本次最多读取的号码数
     * @return 返回值
     * Pair.first为读取后的游标位置，
     * Pair.second为Map<String,String>类型，存放key：电话值，value：显示名称
     */
    public Pair<Integer, Map<String, String>> loadContacts(Context context, int pos, int count) {

        int currentPosition = pos;

        Map<String, String> phoneNumbers = new HashMap<String, String>();

        Pair<Integer, Map<String, String>> ret = new Pair<Integer, Map<String, String>>(currentPosition, phoneNumbers);
        try {

            if (contactCursor == null) {
                contactCursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            }

            // A start position at or past the row count returns the original position with an
            // empty map.
            if (contactCursor == null || contactCursor.getCount() <= currentPosition) {
                return ret;
            }

            contactCursor.moveToPosition(pos);
            int nameindex = contactCursor.getColumnIndex("display_name");
            int phoneindex = contactCursor.getColumnIndex("data1");

            do {

                String phone = contactCursor.getString(phoneindex);
                String name = null;
                phone = normalizePhone(phone);
                if (!TextUtils.isEmpty(phone) && !ret.second.containsKey(phone)) {
                    name = contactCursor.getString(nameindex);
                    ret.second.put(phone, name);

                    // currentPosition counts accepted numbers, not rows, so the loop stops after
                    // count new numbers. If count is zero or less, the do-while still reads at
                    // least one row.
                    currentPosition++;
                }
            } while (contactCursor.moveToNext() && currentPosition < pos + count);

            // moveToNext runs before the limit test, so the returned position is the first unread
            // row. After the last row it equals getCount(), and the next call then returns empty.
            return new Pair<Integer, Map<String, String>>(contactCursor.getPosition(), phoneNumbers);
        }  catch (Exception e) {
            e.getMessage();
        }
        // Reached after an exception; ret still holds the start position together with any numbers
        // already added to the shared map.
        return ret;
    }

    public void close() {
        if (contactCursor == null || contactCursor.isClosed()) {
            return;
        }

        try {
            contactCursor.close();
        }  catch (Exception e) {
            e.getMessage();
        } finally {
            contactCursor = null;
        }
    }
}
