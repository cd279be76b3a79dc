/*
 * Counts local contacts and groups, and how many of each are duplicates. Contacts count as equal
 * when the MD5 of their serialized raw data matches, and groups when their names match. Each count
 * reads every raw id through the matching read DAO in batches. A listener remembers each key it
 * has seen and bumps a static counter when a key appears again.
 */
package com.baidu.pimcontact.contact.business.statistic;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.md5.contact.OverrallMD5Generator;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.BatchUtil.BatchListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepeatedUtils {

    public static int getContactRepeatedCount() {
        ContactReadDao contactReadDao = new ContactReadDao(ServiceLocator
                .getInstance().get(IConfig.class)
                .getApplicationContext().getContentResolver());
        // A null id list returns 0 at once and leaves the static counter untouched.
        List<String> allRawId = contactReadDao.getAllRawId();
        if (allRawId == null) {
            return 0;
        }
        // Reset on each call because the counter is static and would otherwise keep the previous
        // call's total.
        mContactRepeatedCount = 0;
        BatchListener<Contact> batchListener = new BatchListener<Contact>() {
            // Kept in the listener, not per batch, so duplicates are found across batch
            // boundaries. The `contains` check is linear, so the whole scan is quadratic in the
            // contact count.
            List<String> md5List = new ArrayList<String>();

            @Override
            public boolean batched(List<Contact> batch) {
                Iterator<Contact> iterator = batch.iterator();
                while (iterator.hasNext()) {
                    Contact contact = iterator.next();
                    String md5 = Md5Util.toHexString(Md5Util.md5(OverrallMD5Generator.parseRawContactData2Str(contact)));
                    // The first occurrence is only recorded, and each later equal one adds one.
                    // Three identical contacts give a count of 2.
                    if (!md5List.contains(md5)) {
                        md5List.add(md5);
                    } else {
                        mContactRepeatedCount ++;
                    }
                    // Each contact is removed from the batch list once it has been hashed, so the
                    // batch is empty when `batched` returns.
                    iterator.remove();
                }
                return true;
            }
        };
        BatchUtil.batchRead(allRawId, contactReadDao, batchListener);
        return mContactRepeatedCount;
    }
    
    public static int getContactTotalCount() {
        ContactReadDao contactReadDao = new ContactReadDao(ServiceLocator
                .getInstance().get(IConfig.class)
                .getApplicationContext().getContentResolver());
        List<String> allRawId = contactReadDao.getAllRawId();
        if (allRawId == null) {
            return 0;
        }
        // Counts raw ids, duplicates included, so this total minus the repeated count gives the
        // distinct contacts.
        return allRawId.size();
    }

    public static int getGroupRepeatedCount() {
        GroupReadDao groupReadDao = new GroupReadDao(ServiceLocator
                .getInstance().get(IConfig.class)
                .getApplicationContext().getContentResolver());
        List<String> allRawId = groupReadDao.getAllRawId();
        if (allRawId == null) {
            return 0;
        }
        mGroupRepeatedCount = 0;
        BatchListener<ContactGroup> batchListener = new BatchListener<ContactGroup>() {
            List<String> md5List = new ArrayList<String>();

            @Override
            public boolean batched(List<ContactGroup> batch) {
                Iterator<ContactGroup> iterator = batch.iterator();
                while (iterator.hasNext()) {
                    ContactGroup group = iterator.next();
                    // The group name itself is the comparison key, with no hashing, so groups
                    // count as duplicates when their names are equal.
                    String md5 = group.groupName;
                    if (!md5List.contains(md5)) {
                        md5List.add(md5);
                    } else {
                        mGroupRepeatedCount ++;
                    }
                    iterator.remove();
                }
                return true;
            }
        };
        BatchUtil.batchRead(allRawId, groupReadDao, batchListener);
        return mGroupRepeatedCount;
    }
    
    public static int getGroupTotalCount() {
        GroupReadDao groupReadDao = new GroupReadDao(ServiceLocator
                .getInstance().get(IConfig.class)
                .getApplicationContext().getContentResolver());
        List<String> allRawId = groupReadDao.getAllRawId();
        if (allRawId == null) {
            return 0;
        }
        return allRawId.size();
    }

    /**
     * Static so the anonymous listeners can update them; each getter resets its own counter before
     * reading.
     */
    static int mContactRepeatedCount = 0;
    static int mGroupRepeatedCount = 0;
}
