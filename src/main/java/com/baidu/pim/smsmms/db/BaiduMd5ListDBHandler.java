/*
 * Opens a per-user SQLite database that holds one MD5 list table, and keeps a single shared
 * instance of it. The file name is built from the configured user id and kept in a static field.
 * The nested helper's constructor reads that field, so the handler constructor must set it before
 * it creates the helper. destroy closes the handler and clears the shared instance, so the next
 * getInstance builds a new one from the current user id.
 */
package com.baidu.pim.smsmms.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.ServiceLocator;
import com.baidu.common.database.BaseDatabaseHelper;
import com.baidu.common.database.BaseDbHandler;
import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.cfg.IConfig;

/**
 * 数据库操作类
 */
public class BaiduMd5ListDBHandler extends BaseDbHandler {

    private static final String TAG = "BaiduPCSTaskDBHandler";

    /**
     * 数据库版本号
     */
    protected static final int DATABASE_VERSION = 1;

    /**
     * 创建 MD5 表
     */
    protected static final String TABLE_MD5 = "CREATE TABLE " + BaiduMd5Info.TABLE_NAME + " (" + BaiduMd5Info._ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + BaiduMd5Info.MD5 + " TEXT, " + BaiduMd5Info.TIME
            + " INTEGER);";

    public BaiduMd5ListDBHandler(final Context ctx) {
        super(ctx);
        // This must come before the helper is created, because DatabaseHelper reads the static
        // dbname in its constructor. A stale value here would open another user's file.
        dbname = BaiduMd5ListDBHandler.getDbName();
        mDatabaseHelper = new DatabaseHelper(ctx);
    }

    static String dbname = "";

    /**
     * 获取dbName
     * 
     * @return dbName
     */
    public static String getDbName() {
        // The fixed prefix is followed by the user id and .db, so user id 42 gives a name ending
        // in md542.db.
        return "xcloudpimdiskmd5" + ServiceLocator.getInstance().get(IConfig.class).getUserId() + ".db";

    }

    private static BaiduMd5ListDBHandler _INSTANCE = null;

    /**
     * 获取单例
     * 
     * @param context
     *            上下文
     * @return BaiduMd5ListDBHandler
     */
    public static synchronized BaiduMd5ListDBHandler getInstance(final Context context) {

        // Once the instance exists, it is reused even if the user id changes later. A null context
        // on the first call is only logged, and null is returned.
        if (_INSTANCE == null) {
            if (context == null) {
                Logger.info(TAG, "context is null");
            } else {
                _INSTANCE = new BaiduMd5ListDBHandler(context);
            }
        }
        return _INSTANCE;
    }

    public void destroy() {
        super.close();
        _INSTANCE = null;
    }

    /**
     * SQLiteOpenHelper 的帮助类
     */
    public static class DatabaseHelper extends BaseDatabaseHelper {

        /**
         * 构造
         * 
         * @param context
         *            上下文
         */
        public DatabaseHelper(final Context context) {
            super(context, BaiduMd5ListDBHandler.dbname, null, BaiduMd5ListDBHandler.DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {

            Logger.info(TAG, "onCreate " + db.getVersion());

            try {
                // A failing CREATE TABLE is logged and swallowed, so the database still opens, but
                // without the table.
                db.execSQL(BaiduMd5ListDBHandler.TABLE_MD5);
            } catch (SQLException e) {
                Logger.error(TAG, e.getMessage());
                Logger.logThrowable(e);
            }

        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

            // There are no migration steps. With DATABASE_VERSION at 1, a version change is only
            // logged.
            Logger.info(TAG, "upgrading database from version " + oldVersion + " to " + newVersion);

        }
    }

}
