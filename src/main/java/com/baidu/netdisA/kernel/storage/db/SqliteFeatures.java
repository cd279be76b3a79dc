/*
 * Detects, once per process, whether the running SQLite reaches 3.7.11 and whether write-ahead
 * logging can be used, by parsing SELECT sqlite_version(). Results sit in static flags under the
 * class lock, so after the first call the database argument is ignored. It also creates and
 * recognizes a marker record whose key and value are both CHECK_DB_VERSION.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

public class SqliteFeatures {
    /**
     * Set once a check has run, even when the query failed or db was null, so the result flag
     * keeps its value from then on.
     */
    private static boolean versionChecked = false;

    private static boolean versionOk = false;

    private static boolean walSupported = false;

    private static boolean walChecked = false;

    public static boolean isVersionCheckRecord(ContentValues values) {
        return values == null ? false : "CHECK_DB_VERSION".equals(values
                .getAsString("CHECK_DB_VERSION"));
    }

    /**
     * A null db marks the check done without querying, so this and every later call return false.
     */
    public static synchronized boolean checkVersion(SQLiteDatabase db) {
        // 先确保只用做一次查询
        if (versionChecked) {
            return versionOk;
        } else if (db == null) {
            versionChecked = true;
            return versionOk;
        }
        SQLiteStatement s = null;
        try {
            s = db.compileStatement("SELECT sqlite_version()");
            String vers[] = s.simpleQueryForString().split("\\.");
            // Passes for major above 3, for 3 with minor above 7, or for 3.7 with patch at least
            // 11; "3.7.11" passes the last test while "3.7.10" fails all three. Parse or index
            // errors leave the flag false.
            if (vers.length >= 3 && Integer.valueOf(vers[0]) > 3
                    || Integer.valueOf(vers[0]) == 3 && Integer.valueOf(vers[1]) > 7
                    || Integer.valueOf(vers[0]) == 3 && Integer.valueOf(vers[1]) == 7
                    && Integer.valueOf(vers[2]) >= 11) {
                versionOk = true;
            }
        } catch (NullPointerException e) {
        } catch (IndexOutOfBoundsException e) {
        } catch (NumberFormatException e) {
        } catch (SQLiteException e) {
        } finally {
            versionChecked = true;
            if (s != null) {
                s.close();
            }
        }
        return versionOk;
    }

    /**
     * Builds a one-element array holding the marker record that isVersionCheckRecord accepts.
     */
    public static ContentValues[] createVersionCheckValues() {
        ContentValues[] values = new ContentValues[] {
            new ContentValues()
        };
        values[0].put("CHECK_DB_VERSION", "CHECK_DB_VERSION");
        return values;
    }

    public static synchronized boolean isWalSupported(SQLiteDatabase db) {
        // 先确保只做一次查询
        if (walChecked) {
            return walSupported;
        } else if (db == null) {
            walChecked = true;
            return walSupported;
        }
        SQLiteStatement s = null;
        try {
            s = db.compileStatement("SELECT sqlite_version()");
            String vers[] = s.simpleQueryForString().split("\\.");
            // Needs only 3.7 or later, so "3.7.4" passes and "3.6.22" does not, and then is true
            // only from Honeycomb on.
            if (vers.length >= 3 && Integer.valueOf(vers[0]) > 3
                    || Integer.valueOf(vers[0]) == 3 && Integer.valueOf(vers[1]) >= 7) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    walSupported = false;
                } else {
                    walSupported = true;
                }
            }
        } catch (NullPointerException e) {
        } catch (IndexOutOfBoundsException e) {
        } catch (NumberFormatException e) {
        } catch (SQLiteException e) {
        } finally {
            walChecked = true;
            if (s != null) {
                s.close();
            }
        }
        return walSupported;
    }
}
