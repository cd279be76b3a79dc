/*
 * Keeps a per-user set of message MD5 strings in memory, mirrored in the MD5LIST table reached
 * through BaiduMd5ListDBHandler. loadMd5listFromDB() fills the set from the table, contain()
 * checks a hash against it, and saveMd5ListToDB() inserts hashes not yet in the set inside one
 * synchronous transaction and adds them to the set. destory() deletes the database file when the
 * table exceeds MAX_COUNT rows, closes the handler, empties the set and drops the singleton, so
 * the next getInstance() starts with an empty cache. The database methods do nothing, or return -1
 * for the count, when IConfig reports no user id.
 */
package com.baidu.pim.smsmms.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.common.ServiceLocator;
import com.baidu.common.database.SqliteTask;
import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.db.BaiduMd5ListDBHandler;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgMD5Cache {
    /**
     * 最大条数限制
     */
    private static final long MAX_COUNT = 100000;
    static final String TAG = MsgMD5Cache.class.getName();
    private static MsgMD5Cache mInstance = null;
    /**
     * A single column, read as a long from index 0 in getTotalCount().
     */
    private static final String[] COUNT_PROJECTION = new String[] {
        "count(_id)",
    };
    /**
     * Shared by load and save; saveMd5ListToDB skips only hashes already in this set, so its
     * deduplication against existing rows depends on loadMd5listFromDB having run first.
     */
    private Set<String> mMD5HashSet = new HashSet<String>();

    private MsgMD5Cache() {
    }

    /**
     * Deletes the database file on a new thread, so destory() returns before the file is gone.
     */
    private void deleteMd5DBFile() {
        final IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        String userid = config.getUserId();

        if (TextUtils.isEmpty(userid)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Context ctx = config.getApplicationContext();
                String dbFullname = null;
                // 如果有sd卡，则从sd卡中获取
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dbFullname = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PimMsgCache"
                            + File.separator + BaiduMd5ListDBHandler.getDbName();
                } else {
                    // 如果没有sd卡，则从data中获取
                    dbFullname = "/data/data/" + ctx.getPackageName()
                            + "/databases/" + BaiduMd5ListDBHandler.getDbName();
                }

                File dbFile = new File(dbFullname);
                if (dbFile.exists()) {
                    dbFile.delete();
                }
            }
        }).start();
    }

    /**
     * get the instance of MsgMD5Cache.
     *
     * @return MsgMD5Cache
     */
    public static MsgMD5Cache getInstance() {
        // After destory() resets mInstance, the next call builds a fresh instance with an empty
        // set.
        if (mInstance == null) {
            mInstance = new MsgMD5Cache();
        }
        return mInstance;
    }

    /**
     * 限制个数，缓存最多10w条消息值，超过10w则需要清理
     * @return 是否需要清理
     */
    private boolean needClearData() {
        // getTotalCount returns -1 when there is no user id, so no deletion happens then.
        long totalCount = getTotalCount();
        Logger.debug(TAG, "emptyData totalCount:" + totalCount);

        // MD5表总数据条数超过10w，则需要清理
        if (totalCount > MAX_COUNT) {
            return true;
        }
        return false;
    }

    /**
     * contains md5 item.
     * @param msgMD5String md5值
     * @return 是否包含在md5集合中
     */
    public boolean contain(String msgMD5String) {
        return mMD5HashSet.contains(msgMD5String);
    }

    /**
     * 销毁MSG缓存的资源。
     */
    public void destory() {
        // The count is taken before md5DB.destroy() below, because getTotalCount queries through
        // the same handler.
        if (needClearData()) {
            deleteMd5DBFile();
        }

        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        BaiduMd5ListDBHandler md5DB = BaiduMd5ListDBHandler.getInstance(config.getApplicationContext());
        md5DB.destroy();

        if (mMD5HashSet != null) {
            mMD5HashSet.clear();
        }
        mInstance = null;
    }

    /**
     * 得到MD5表里数据的总条数。
     * @return  数据条数
     */
    public long getTotalCount() {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        String userid = config.getUserId();

        if (TextUtils.isEmpty(userid)) {
            // -1 marks a missing user and is kept apart from 0 for an empty table.
            return -1;
        }

        long nCount = 0;

        Cursor cursor = BaiduMd5ListDBHandler.getInstance(config.getApplicationContext()).query("MD5LIST",
                COUNT_PROJECTION, null, null, null, null, null);
        if (cursor != null) {
            try {
                // An empty result (moveToFirst false) gives 0.
                nCount = (cursor.moveToFirst()) ? cursor.getLong(0) : 0;
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
                Logger.logThrowable(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return nCount;
    }

    /**
     * 将MD5表中的数据全部加载到内存
     */
    public void loadMd5listFromDB() {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        Set<String> md5Set = mMD5HashSet;
        String userid = config.getUserId();

        if (TextUtils.isEmpty(userid)) {
            return;
        }

        // All columns are queried; index 1 is read as the md5 value, so this depends on the
        // table's column order.
        Cursor cursor = BaiduMd5ListDBHandler.getInstance(config.getApplicationContext())
                .query("MD5LIST", null, null , null, null, null, null);
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    String msgMd5String = cursor.getString(1);
                    // Null and empty strings are skipped, and each hash is added only once.
                    if (null != msgMd5String && !msgMd5String.equalsIgnoreCase("") && !md5Set.contains(msgMd5String)) {
                        md5Set.add(msgMd5String);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
                Logger.logThrowable(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The handler is destroyed after loading, whether or not the query returned a
                // cursor.
                BaiduMd5ListDBHandler.getInstance(config.getApplicationContext()).destroy();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            BaiduMd5ListDBHandler.getInstance(config.getApplicationContext()).destroy();
        }
    }

    /**
     * 将MD5值列表，保入到数据库
     *
     * @param md5s md5值列表
     */
    public void saveMd5ListToDB(final List<String> md5s) {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        String userid = config.getUserId();
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        final Set<String> md5Set = mMD5HashSet;
        BaiduMd5ListDBHandler md5DB = BaiduMd5ListDBHandler.getInstance(config.getApplicationContext());
        // Inserts run on the calling thread in one transaction, each with the current time in ms
        // as ctime. A hash joins the set only after its insert succeeds, so a repeat within md5s
        // is skipped: ["a","b","a"] on an empty set gives two inserts. The first insert that
        // returns -1 stops the loop, and the hashes after it are neither inserted nor added to the
        // set.
        md5DB.runTransactionSync(new SqliteTask() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db, Handler handler) {
                int len = md5s.size();
                String md5;
                long ret = -1;
                for (int i = 0; i < len; i++) {
                    md5 = md5s.get(i);
                    if (!md5Set.contains(md5)) {
                        ContentValues values = new ContentValues();
                        values.put("md5", md5);
                        values.put("ctime", System.currentTimeMillis());

                        ret = db.insert("MD5LIST", null, values);
                        if (-1 == ret) {
                            Logger.error(TAG, "insert error!");

                            return true;
                        }
                        md5Set.add(md5);
                    }
                }

                return true;
            }
        });
    }
}
