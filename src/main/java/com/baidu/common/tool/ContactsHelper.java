/*
 * Resolves phone numbers to contact display names through the Android contacts provider.
 * getDisplayName looks up one number through the phone_lookup URI and keeps the answer in a static
 * cache that clearCache drops, and getDisplayNames repeats that for each number. loadPhoneNumbers
 * reads the whole phone table into a map keyed by a "+86"-prefixed number. The context for lookups
 * comes from the IConfig service held by ServiceLocator.
 */
package com.baidu.common.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 号码工具类
 * 
 */
public class ContactsHelper {
    /**
     * Created lazily by getDisplayName and set back to null by clearCache. It holds each number's
     * name, or the number itself when no contact matched.
     */
    private static Map<String, String> nameCache = null;
    /**
     * Column order matters: loadPhoneNumbers reads index 0 as the name and index 1 as the number.
     */
    private static final String[] projection = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER };

    private static String queryDisplayName(ContentResolver cr, String address) {
        String name = null;
        // A null or blank number skips the query and gives null.
        if (address != null && address.trim().length() != 0) {
            String uri = null;
            uri = "content://com.android.contacts/phone_lookup/"
                    + Uri.encode(address);

            Uri addressUri = Uri.parse(uri);

            Cursor cur = null;
            try {
                cur = cr.query(addressUri, null, null, null, null);
                if (cur != null && cur.moveToFirst()) {
                    name = cur.getString(cur
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return name;
    }
    
    /**
     * 获取号码显示名称
     * 
     * @param phoneNumber
     *            号码
     * @return 没有显示回原号码
     */
    public static String getDisplayName(String phoneNumber) {
        if (nameCache == null) {
            nameCache = new HashMap<String, String>();
        }
        String name = nameCache.get(phoneNumber);
        if (name == null) {
            IConfig config = ServiceLocator.getInstance().getService(IConfig.class);
            name = queryDisplayName(config.getApplicationContext().getContentResolver(),
                phoneNumber);
            if (!TextUtils.isEmpty(name)) {
                nameCache.put(phoneNumber, name);
            } else {
                name = phoneNumber;
                nameCache.put(phoneNumber, phoneNumber);
            }
        }
        return name;
    }
    
    public static HashMap<String, String> loadPhoneNumbers(Context context) {
        // 从通讯录中读取联系人显示名称和号码
        HashMap<String, String> contacts = new HashMap<String, String>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    // 号码加上+86前缀
                    if (!number.contains("+86")) {
                        number = "+86" + number;
                    }
                    String name = cursor.getString(0);
                    // When several contacts share a number, the first row read keeps it.
                    if (!contacts.containsKey(number)) {
                        contacts.put(number, name);
                    }
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    public static Map<String, String> getDisplayNames(List<String> phoneNumbers) {
        Map<String, String> map = new HashMap<String, String>();
        for (String phoneNumber : phoneNumbers) {
            String name = getDisplayName(phoneNumber);
            // getDisplayName gives null only for a null phoneNumber, so only such entries are left
            // out.
            if (name != null) {
                map.put(phoneNumber, name);
            }
        }

        return map;
    }

    public static void clearCache() {
        if (nameCache != null) {
            nameCache.clear();
            nameCache = null;
        }
    }
}
