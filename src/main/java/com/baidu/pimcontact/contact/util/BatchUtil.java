/*
 * Cuts a list into consecutive fixed-size slices and hands each slice to a BatchListener, stopping
 * at the first slice the listener rejects. batchRead turns slices of ids into DAO lookups for a
 * caller's listener, and batchWrite passes each slice to a DAO's write.
 */
package com.baidu.pimcontact.contact.util;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.List;

public class BatchUtil {
    private final static String TAG = "BatchReadUtil";
    private static final int READ_BATCH_CONTACT_NUM = 1000;
    private static final int WRITE_BATCH_CONTACT_NUM = 1000;

    /**
     * 分批执行读写操作
     */
    public static <T> boolean batch(List<T> contacts, BatchListener<T> listener, int batchNum) {
        // A null list counts as success without calling the listener, and an empty list also
        // returns true because the loop never runs.
        if (contacts == null) {
            return true;
        } else {
            int size = contacts.size();
            int currentIndex, nextIndex;
            for (currentIndex = 0; currentIndex < size; currentIndex = nextIndex) {
                // The end index is clamped to size: with 2500 items and batchNum 1000 the slices
                // are 0–1000, 1000–2000 and 2000–2500; batchNum must be positive or the index
                // never advances.
                nextIndex = currentIndex + batchNum > size ? size : currentIndex
                        + batchNum;
                List<T> nextBatchContacts = contacts.subList(currentIndex, nextIndex);
                // Returns at the first rejected slice, so later slices are never handed over.
                if (!listener.batched(nextBatchContacts)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 分批读取
     */
    public static <K> boolean batchRead(final List<String> ids, final IReadDao<K> dao,
            final BatchListener<K> listener) {
        return batchRead(ids, dao, listener, READ_BATCH_CONTACT_NUM);
    }

    public static <K> boolean batchRead(final List<String> ids, final IReadDao<K> dao,
            final BatchListener<K> listener, int batchNum) {
        return batch(ids, new BatchListener<String>() {

            @Override
            public boolean batched(List<String> contacts) {
                // Each slice of ids becomes one DAO query, and its result list, which must not be
                // null, goes to the caller's listener.
                List<K> results = dao.getInfoByIds(contacts);
                BaiduLogUtil.i(TAG, "get " + results.size() + " items");
                return listener.batched(results);
            }
        }, batchNum);
    }

    /**
     * 分批写入
     */
    public static <K> boolean batchWrite(List<K> contacts, final IWriteDao<K> dao) {
        return batch(contacts, new BatchListener<K>() {

            @Override
            public boolean batched(List<K> contacts) {
                return dao.write(contacts);
            }
        }, WRITE_BATCH_CONTACT_NUM);
    }

    public interface BatchListener<T> {
        public boolean batched(List<T> contacts);
    }
}
