/*
 * Prepares the device's call log for upload and pages it out. prepareBackup reads every row,
 * removes rows whose encoded keys are stored as backed up for the current uid, fills blank names
 * from contacts, and cuts the rest into pages of 20. The caller then repeats nextPage, toJson and
 * markBackedUp, using getProgress between pages. cancel sets a volatile flag that every loop
 * checks, so another thread can stop preparation early; whatever was built so far is kept.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.calllog.provider.CallLogBackupHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持描述：进行分页处理的同时，也进行中途取消的判定
 */
public class CallLogBackupPager {
    /**
     * Null until splitIntoPages runs on a non-empty list. Each inner list holds at most PAGE_SIZE
     * rows.
     */
    private List<List<CallLogBean>> pages;
    /**
     * Index of the next page nextPage will return. prepareBackup resets it to 0 when rows were
     * read.
     */
    private int pageIndex = 0;
    private static int PAGE_SIZE = 20;
    /**
     * Volatile so that a cancel() from another thread is seen by the loops running in
     * prepareBackup.
     */
    private volatile boolean cancelled = false;

    /**
     * Row count before already-backed-up rows are removed.
     */
    private int totalCount = 0;

    /**
     * Cache from number to contact name. An empty string records "no contact", so that number is
     * not queried again during this pager's life.
     */
    private Map<String, String> contactNames;

    /**
     * A cache hit sets the name even when it is "". On a miss it queries phone contacts by exact
     * number and takes the first row's display name. A null cursor returns without caching, and
     * exceptions leave the name unset.
     */
    private void fillContactName(CallLogBean data) {
        String name = "";
        String number = data.getNumber();
        if (!TextUtils.isEmpty(number)) {
            if (contactNames != null && contactNames.containsKey(number)) {
                data.setName(contactNames.get(number));
            } else {
                String[] projection = new String[] {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                };
                Cursor nativeCursor = null;

                try {
                    nativeCursor = BaseApplication.getAppContext()
                            .getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                                    new String[] {number}, null);
                    if (nativeCursor == null) {
                        return;
                    }

                    if (contactNames == null) {
                        contactNames = new HashMap<String, String>();
                    }

                    if (nativeCursor.getCount() > 0) {
                        nativeCursor.moveToFirst();
                        name = nativeCursor
                                .getString(nativeCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        data.setName(name);
                        contactNames.put(number, name);
                    } else {
                        contactNames.put(number, "");
                    }
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    if (nativeCursor != null) {
                        nativeCursor.close();
                    }
                }
            }
        }
    }

    /**
     * 判断哪些是已备份的数据
     */
    private void removeBackedUp(List<CallLogBean> data) {
        if (CollectionUtils.isCollectionEmpty(data)) {
            return;
        }

        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        CallLogBackupHelper helper = new CallLogBackupHelper();
        List<String> localBackedUp = helper.queryBackedUp(BaseApplication.appContext, uid);
        if (CollectionUtils.isCollectionEmpty(localBackedUp)) {
            return;
        }

        // For each stored key, the first row with an equal encoded number is removed. The break
        // stops that for-each right after the removal, before its iterator runs again. Example:
        // stored [A, B] with rows [A, C] leaves [C]. Rows whose encoded number is null never
        // match.
        for (String encodedNumber : localBackedUp) {
            if (cancelled) {
                return;
            }
            for (CallLogBean dataBean : data) {
                if (cancelled) {
                    return;
                }
                if (encodedNumber.equals(dataBean.getEncodedNumber())) {
                    data.remove(dataBean);
                    break;
                }
            }
        }
    }

    private void fillMissingNames(List<CallLogBean> data) {
        if (CollectionUtils.isCollectionEmpty(data)) {
            return;
        }

        for (CallLogBean dataBean : data) {
            if (cancelled) {
                return;
            }
            if (TextUtils.isEmpty(dataBean.getName())) {
                fillContactName(dataBean);
            }
        }
    }

    private void splitIntoPages(List<CallLogBean> data) {
        if (CollectionUtils.isCollectionEmpty(data)) {
            return;
        }

        int totalSize = data.size();
        // Ceiling division: 45 rows give (45 + 19) / 20 = 3 pages, sized 20, 20 and 5.
        int totalPage = (totalSize + PAGE_SIZE - 1) / PAGE_SIZE;
        pages = new ArrayList<List<CallLogBean>>(totalPage);
        for (int i = 0; i < totalPage; i++) {
            // If cancelled here, pages keeps only the pages already added, and a partly filled
            // page is dropped.
            if (cancelled) {
                return;
            }
            List<CallLogBean> page = new ArrayList<CallLogBean>(PAGE_SIZE);
            for (int j = 0; j < PAGE_SIZE; j++) {
                if (cancelled) {
                    return;
                }
                int index = i * PAGE_SIZE + j;
                if (index >= totalSize) {
                    break;
                }
                page.add(data.get(index));
            }
            pages.add(page);
        }
    }

    private ArrayList<CallLogBean> queryCallLog() {
        Cursor c = null;
        ArrayList<CallLogBean> callLogBeans = null;

        try {

            ContentResolver r = BaseApplication.getAppContext().getContentResolver();
            // Sorts by PROJECTION[4], the "date" column, in the provider's default ascending
            // order.
            c = r.query(CallLog.Calls.CONTENT_URI, CallLogQuery.PROJECTION, null, null,
                    CallLogQuery.PROJECTION[4]);

            // A null cursor yields null rather than an empty list. prepareBackup treats both the
            // same.
            if (c == null) {
                return null;
            }
            callLogBeans = new ArrayList<CallLogBean>();
            while (c.moveToNext()) {

                // On cancel, the rows read so far are returned as a partial list.
                if (cancelled) {
                    return callLogBeans;
                }

                // Read the values.
                String number = c.getString(0);
                String name = c.getString(1);
                long date = c.getLong(4);
                int duration = c.getInt(3);
                int type = c.getInt(2);

                CallLogBean bean = new CallLogBean(number, name, date, duration, type);
                callLogBeans.add(bean);
            }

            return callLogBeans;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        // Reached only after an exception. It returns the rows collected before the failure, or
        // null if the list was never created.
        return callLogBeans;
    }

    /**
     * 备份之前的准备工作，包括查询、比较以及分页。
     */
    public int prepareBackup() {
        // Both resets are needed so that a cancel or count from an earlier run does not carry into
        // this one.
        totalCount = 0;
        cancelled = false;

        List<CallLogBean> data = queryCallLog();
        int lastSize = 0;
        if (!CollectionUtils.isCollectionEmpty(data)) {
            totalCount = data.size();
            removeBackedUp(data);
            lastSize = data.size();
            if (lastSize > 0) {
                fillMissingNames(data);
                splitIntoPages(data);
            }
            pageIndex = 0;
        }

        // Returns how many rows still need backing up, or 0 when nothing was read or everything is
        // already marked.
        return lastSize;
    }

    /**
     * Builds a JSON array of objects with keys name, time, number, duration and type. The type is
     * taken from getCallType, so incoming and outgoing are swapped. Returns "" for a null or empty
     * page, or when building the JSON fails.
     */
    public String toJson(List<CallLogBean> page) {
        String jsonString = "";
        if (CollectionUtils.isCollectionEmpty(page)) {
            return jsonString;
        }

        try {
            JSONArray array = new JSONArray();

            for (CallLogBean bean : page) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", bean.getName());
                jsonObject.put("time", bean.getDate());
                jsonObject.put("number", bean.getNumber());
                jsonObject.put("duration", bean.getDuration());
                jsonObject.put("type", bean.getCallType());

                array.put(jsonObject);
            }
            jsonString = array.toString();
        } catch (JSONException e) {
            new StringBuilder("get calllog json string fail. The message is ").append(e.getMessage());
            jsonString = "";
        }
        return jsonString;
    }

    /**
     * 获取当前终端的通话记录总数（不是删除已备份的通话记录后）。
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 将通话记录保存为已备份。
     */
    public void markBackedUp(List<CallLogBean> page) {
        // Stores the encoded key of every row in the page under the current uid. A later
        // prepareBackup will then drop those rows. Nothing is stored when the uid is empty.
        if (CollectionUtils.isCollectionEmpty(page)) {
            return;
        }

        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        List<String> markedDownNumbers = new ArrayList<String>(page.size());
        for (CallLogBean bean : page) {
            markedDownNumbers.add(bean.getEncodedNumber());
        }

        CallLogBackupHelper helper = new CallLogBackupHelper();
        helper.saveBackedUp(BaseApplication.appContext, uid, markedDownNumbers);
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * 获取下一页数据。
     */
    public List<CallLogBean> nextPage() {
        // Returns null once every page has been handed out, or when no pages were built.
        List<CallLogBean> page = null;
        if (!CollectionUtils.isCollectionEmpty(pages) && pageIndex < pages.size() && pageIndex >= 0) {
            page = pages.get(pageIndex++);
        }
        return page;
    }

    /**
     * 在进行nextPage操作前获取进度。
     */
    public int getProgress() {
        // Example: with 3 pages, after one nextPage it returns 1 * 100 / 3 = 33. It returns 100
        // when there are no pages.
        if (CollectionUtils.isNotEmpty(pages)) {
            return pageIndex * 100 / pages.size();
        }
        return 100;
    }
}
