/*
 * Serves cloud image rows for the logged-in account through a content provider backed by a per-uid
 * SQLite helper. attachInfo registers the URI patterns and their codes. Each data method opens the
 * helper with openDatabase and checks the URI's bduss against the current account first; on a
 * mismatch it returns -1, null or an id of -1 instead of touching the database. Queries go either
 * to explicit grouped queries for summary codes or to createQueryBuilder for table and path
 * filters. The shared mDatabase is created and closed under SYNC_LOCK, and checkTransactionState
 * closes it and aborts when the account is logged out or differs from the URI's bduss.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.SqliteFeatures;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class CloudImageProvider extends BaseContentProvider{
    /**
     * Static, so creating and closing mDatabase is serialized across every instance of this
     * provider class in the process.
     */
    private static final Object SYNC_LOCK = new Object();
    /**
     * Built in attachInfo, not onCreate, so it stays null until attachInfo has run past
     * super.attachInfo.
     */
    private UriMatcher mUriMatcher;
    /**
     * Volatile so the unlocked null check in openDatabase sees a helper published by another
     * thread; null before the first open and after closeDatabase.
     */
    private volatile UpgradableOpenHelper mDatabase;

    @Override
    public boolean onCreate() {
        // Opens nothing here; the helper is created lazily by openDatabase once an account with a
        // uid and bduss exists.
        return true;
    }

    /**
     * Maps a matched URI code to a table and AND-ed equality filters taken from the path,
     * returning the builder for doQuery's default branch, which then adds the caller's own
     * selection. For example, "cloud_image_files/at/2020/year/at/5/month/at/1/day" (4103) yields
     * year=2020, month=5 and day=1 on cloud_image_files.
     */
    private SelectionBuilder createQueryBuilder(Uri uri, int uriMatch) {
        SelectionBuilder builder = new SelectionBuilder();
        switch (uriMatch) {
            case 4200:
                builder.setTable("cloud_image_files");
                break;
            case 5200:
                builder.setTable("cloud_image_files_cache");
                break;
            case 4101:
                // The value returned by CloudImageUris.parseIdFromUri is bound as the year.
                int year_s = CloudImageUris.parseIdFromUri(uri);
                builder.setTable("cloud_image_files")
                        .where("year=?",
                                String.valueOf(year_s));
                break;
            case 4102:
                // Here parseIdFromUri supplies year and parseYearFromUri supplies month, so each
                // helper fills the column one step later than its name suggests; 4103 adds
                // parseMonthFromUri as day.
                int year = CloudImageUris.parseIdFromUri(uri);
                int month = CloudImageUris.parseYearFromUri(uri);
                builder.setTable("cloud_image_files")
                        .where("year=?",
                                String.valueOf(year))
                        .where("month=?",
                                String.valueOf(month));
                break;
            case 4103:
                int year_ts = CloudImageUris.parseIdFromUri(uri);
                int month_ts = CloudImageUris.parseYearFromUri(uri);
                int day = CloudImageUris.parseMonthFromUri(uri);
                builder.setTable("cloud_image_files")
                        .where("year=?",
                                String.valueOf(year_ts))
                        .where("month=?",
                                String.valueOf(month_ts))
                        .where("day=?",
                                String.valueOf(day));
                break;
            case 4104:
                // Reads the path segment directly: for "cloud_image_files/at/China/country" the
                // segments are [cloud_image_files, at, China, country], so index 2 is the country
                // value.
                String country_c = uri.getPathSegments().get(2);
                builder.setTable("cloud_image_files")
                        .where("country=?",
                                country_c);
                break;
            case 4105:
                // Only province is filtered; the country segment in the 4105 pattern is not bound,
                // so rows with the same province name from any country match.
                String country_p = CloudImageUris.getYearFromUri(uri);
                builder.setTable("cloud_image_files")
                        .where("province=?",
                                country_p);
                break;
            case 4106:
                // As in 4105, country is not bound; getYearFromUri supplies province and
                // getMonthFromUri supplies city.
                String country_pt = CloudImageUris.getYearFromUri(uri);
                String province = CloudImageUris.getMonthFromUri(uri);
                builder.setTable("cloud_image_files")
                        .where("province=?",
                                country_pt)
                        .where("city=?",
                                province);
                break;
            case 4107:
                // Same scheme one level deeper: province, city and district, with no country
                // filter; 4108 adds street from getFsIdFromUri.
                String country = CloudImageUris.getYearFromUri(uri);
                String province_c = CloudImageUris.getMonthFromUri(uri);
                String city = CloudImageUris.getDayFromUri(uri);
                builder.setTable("cloud_image_files")
                        .where("province=?",
                                country)
                        .where("city=?",
                                province_c)
                        .where("district=?", city);
                break;
            case 4108:
                String country_d = CloudImageUris.getYearFromUri(uri);
                String province_d = CloudImageUris.getMonthFromUri(uri);
                String city_city = CloudImageUris.getDayFromUri(uri);
                String district = CloudImageUris.getFsIdFromUri(uri);
                builder.setTable("cloud_image_files")
                        .where("province=?",
                                country_d)
                        .where("city=?",
                                province_d)
                        .where("district=?",
                                city_city)
                        .where("street=?",
                                district);
                break;
            // Any code without a case here, including 6000 and NO_MATCH (-1), throws; doQuery only
            // sends codes it has no explicit case for.
            default:
                StringBuilder sb = new StringBuilder();
                sb.append("Unknown uri: ").append(uri);
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }


    /**
     * Builds a single multi-row INSERT with literal values instead of bound arguments, so every
     * value must be escaped here. There are 20 columns in a fixed order, and each row's values are
     * appended in that same order. _id, state and recovery are not written. Text goes through
     * DatabaseUtils.sqlEscapeString, numbers through appendNumericValue, and a missing value
     * becomes NULL. Two rows produce "... VALUES (...),(...)". The array must be non-empty and
     * every element non-null; doBulkInsert checks only the first element.
     */
    private String buildBatchInsertSql(ContentValues[] contentValues){
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append("cloud_image_files");
        sb.append(" (");
        sb.append("fs_id").append(",");
        sb.append("country").append(",");
        sb.append("province").append(",");
        sb.append("city").append(",");
        sb.append("district").append(",");
        sb.append("street").append(",");
        sb.append("year").append(",");
        sb.append("month").append(",");
        sb.append("day").append(",");
        sb.append("date_taken").append(",");
        sb.append("latitude").append(",");
        sb.append("longitude").append(",");
        sb.append("client_ctime").append(",");
        sb.append("client_mtime").append(",");
        sb.append("file_md5").append(",");
        sb.append("file_name").append(",");
        sb.append("server_ctime").append(",");
        sb.append("server_mtime").append(",");
        sb.append("server_path").append(",");
        sb.append("file_size").append(") ");
        sb.append("VALUES ");
        for (int i=0;i < contentValues.length;i++){
            sb.append("(");
            // fs_id is never written as NULL: String.valueOf turns even a missing value into text,
            // which is then quoted, so 12345 becomes '12345'.
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(contentValues[i].get("fs_id")))).append(",");

            // The location columns must hold String or null; any other type makes the cast throw
            // ClassCastException and aborts the whole batch.
            if (contentValues[i].get("country") == null) {
                sb.append("NULL");
            } else {
                sb.append(DatabaseUtils.sqlEscapeString((String)contentValues[i].get("country")));
            }
            sb.append(",");

            if (contentValues[i].get("province") == null) {
                sb.append("NULL");
            } else {
                sb.append(DatabaseUtils.sqlEscapeString((String)contentValues[i].get("province")));
            }
            sb.append(",");

            if (contentValues[i].get("city") == null) {
                sb.append("NULL");
            } else {
                sb.append(DatabaseUtils.sqlEscapeString((String)contentValues[i].get("city")));
            }
            sb.append(",");

            if (contentValues[i].get("district") == null) {
                sb.append("NULL");
            } else {
                sb.append(DatabaseUtils.sqlEscapeString((String)contentValues[i].get("district")));
            }
            sb.append(",");

            if (contentValues[i].get("street") == null) {
                sb.append("NULL");
            } else {
                sb.append(DatabaseUtils.sqlEscapeString((String)contentValues[i].get("street")));
            }
            sb.append(",");
            // year through client_mtime are formatted by appendNumericValue, so a wrong type is
            // quoted as text instead of throwing.
            appendNumericValue(sb, contentValues[i].get("year")).append(",");
            appendNumericValue(sb, contentValues[i].get("month")).append(",");
            appendNumericValue(sb, contentValues[i].get("day")).append(",");
            appendNumericValue(sb, contentValues[i].get("date_taken")).append(",");
            appendNumericValue(sb, contentValues[i].get("latitude")).append(",");
            appendNumericValue(sb, contentValues[i].get("longitude")).append(",");
            appendNumericValue(sb, contentValues[i].get("client_ctime")).append(",");
            appendNumericValue(sb, contentValues[i].get("client_mtime")).append(",");
            if (contentValues[i].get("file_md5") == null) {
                sb.append("NULL");
            } else {
                // Unlike the other text columns, file_md5 goes through String.valueOf, so it
                // accepts any value type.
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(contentValues[i].get("file_md5"))));
            }
            sb.append(",");

            if (contentValues[i].get("file_name") == null) {
                sb.append("NULL");
            } else {
                sb.append(DatabaseUtils.sqlEscapeString((String)contentValues[i].get("file_name")));
            }
            sb.append(",");

            appendNumericValue(sb, contentValues[i].get("server_ctime")).append(",");
            appendNumericValue(sb, contentValues[i].get("server_mtime")).append(",");

            if ( contentValues[i].get("server_path")==null) {
                sb.append("NULL");
            } else {
                sb.append(DatabaseUtils.sqlEscapeString((String)contentValues[i].get("server_path")));
            }
            sb.append(",");
            appendNumericValue(sb, contentValues[i].get("file_size")).append(")");

            // The separator goes only between rows, so the statement never ends with a trailing
            // comma.
            if(i != contentValues.length -1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Formats one value as an SQL literal and returns sb for chaining. Integer, Long, Short and
     * Byte are written as a plain long, and finite Double or Float in Java's toString form. NaN,
     * infinities and any other type, such as a String, are quoted as escaped text. Examples: 3
     * gives 3, 1.5f gives 1.5, Double.NaN gives 'NaN', and null gives NULL.
     */
    private static StringBuilder appendNumericValue(StringBuilder sb, Object value) {
        if (value == null) {
            return sb.append("NULL");
        }
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            return sb.append(((Number) value).longValue());
        }
        if ((value instanceof Double || value instanceof Float)
                && !Double.isNaN(((Number) value).doubleValue())
                && !Double.isInfinite(((Number) value).doubleValue())) {
            return sb.append(value);
        }
        return sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(value)));
    }


    /**
     * A null or empty bduss never matches, so a URI without the bduss parameter is refused by
     * every data method. The one exception is the 6000 update, which skips this check.
     */
    private boolean isCurrentUser(String bduss) {
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type for any URI.
        return null;
    }

    /**
     * Returns null when no uid is logged in, or when no helper exists yet and bduss is empty.
     * Otherwise it creates the helper once for the current uid and reuses it until closeDatabase
     * clears it.
     */
    @Override
    public UpgradableOpenHelper openDatabase() {
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (mDatabase == null && !TextUtils.isEmpty(bduss)) {
            synchronized (SYNC_LOCK) {
                // bduss is read again inside the lock because a logout between the first check and
                // acquiring the lock must not create a helper.
                bduss = AccountUtils.getInstance().getBduss();
                if (mDatabase == null && !TextUtils.isEmpty(bduss)) {
                    mDatabase = new CloudImageDatabaseHelper(getContext(), uid);
                }
            }
        }
        return mDatabase;
    }

    /**
     * A null db only drops the cached helper. If nobody is logged in, or the URI carries a
     * non-empty bduss that differs from the account's, any open transaction is ended and the
     * helper is closed before the exception is thrown. Because setTransactionSuccessful is never
     * called, ending the transaction rolls it back.
     */
    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        if (db == null) {
            closeDatabase();
            return;
        }
        String bduss = CloudImageContract.getBduss(uri);
        String currentBduss = AccountUtils.getInstance().getBduss();
        // Examples: current "abc" with URI bduss "" passes; current "abc" with URI bduss "x"
        // throws; an empty current bduss throws whatever the URI holds.
        if (TextUtils.isEmpty(currentBduss) || (!TextUtils.isEmpty(bduss) && !bduss.equals(currentBduss))) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
            throw new OperationApplicationException("user is logout");
        }
        // Pairs with needsTransaction, which returns false for 6000; a transaction still open for
        // that URI is ended here.
        if (mUriMatcher.match(uri) == 6000 && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * After this, the next openDatabase builds a fresh helper, using whatever uid is current at
     * that time.
     */
    private void closeDatabase() {
        synchronized (SYNC_LOCK) {
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        notifyUriChanged(uri);
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        notifyUriChanged(uri);
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        notifyUriChanged(uri);
    }

    private void notifyUriChanged(Uri uri) {
        // When the inherited suppressNotify flag is set, notifications are skipped. Otherwise
        // notifyChange runs with syncToNetwork false.
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }


    @Override
    protected boolean needsTransaction(Uri uri) {
        // Only the databases URI (6000) opts out of a transaction; every other URI, matched or
        // not, reports true.
        return mUriMatcher.match(uri) != 6000;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // super.attachInfo has already invoked onCreate, so nothing in onCreate may use the
        // matcher.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files", 4200);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files_cache", 5200);
        // # matches a segment of digits and * matches any single segment. For example,
        // "cloud_image_files/at/2020/year/at/5/month" maps to 4102, and
        // "cloud_image_files/at/China/country" maps to 4104.
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files/at/#/year", 4101);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files/at/#/year/at/#/month", 4102);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files/at/#/year/at/#/month/at/#/day", 4103);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files/at/*/country", 4104);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/at/*/country/at/*/province",4105);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/at/*/country/at/*/province/at/*/city",4106);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/at/*/country/at/*/province/at/*/city/at/*/district",4107);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/at/*/country/at/*/province/at/*/city/at/*/district/at/*/street",4108);
        // The summary codes below are served only by explicit cases in doQuery; createQueryBuilder
        // does not know them.
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files/summary/sort_by/year", 4113);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files/summary/sort_by/month", 4114);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files/summary/sort_by/day", 4115);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files_cache/summary/sort_by/day", 5115);
        // 4109 groups one country's rows by province; 4116 to 4118 group the same rows down to
        // city, district or street.
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/sort_by/province",4109);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/sort_by/city",4116);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/sort_by/district",4117);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/sort_by/street",4118);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/at/*/province/sort_by/city",4110);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/at/*/province/at/*/city/sort_by/district",4111);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/at/*/province/at/*/city/at/*/district/sort_by/street",4112);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/at/*/province/sort_by/day",4119);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/at/*/province/at/*/city/sort_by/day",4120);
        mUriMatcher.addURI(CloudImageContract.authority, "cloud_image_files/summary/at/*/country/at/*/province/at/*/city/at/*/district/sort_by/day",4121);
        mUriMatcher.addURI(CloudImageContract.authority,"cloud_image_files/summary/at/*/country/at/*/province/at/*/city/at/*/district/at/*/street/sort_by/day",4122);
        // 6000 is meant for doUpdate, which closes the open database; it carries no table.
        mUriMatcher.addURI(CloudImageContract.authority, "databases", 6000);

    }



    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        UpgradableOpenHelper linksDatabase = openDatabase();
        String bduss = CloudImageContract.getBduss(uri);
        if (linksDatabase == null || !isCurrentUser(bduss)) {
            // A refused insert still returns a URI: -1 is appended to the request URI as an extra
            // path segment.
            resultUri = ContentUris.withAppendedId(uri, -1);
        } else {
            SQLiteDatabase db = linksDatabase.getWritableDatabase();
            switch (mUriMatcher.match(uri)) {
                case 4200:
                    // insertOrThrow raises SQLException on failure instead of returning -1, so a
                    // failed insert never reaches notifyInserted.
                    long id =  db.insertOrThrow("cloud_image_files", null, values);
                    notifyInserted(uri, values);
                    // The result is built by CloudImageUris.buildIdUri from the new row id, not
                    // derived from the request URI.
                    resultUri = CloudImageUris.buildIdUri(id);
                  break;
                case 5200:
                    // The cache is emptied first, so after the copy it holds only those rows, even
                    // if there were fewer than 200.
                    db.execSQL("DELETE FROM cloud_image_files_cache");

                    // Refill the cache with the 200 most recent images
                    String insertSql = "INSERT INTO cloud_image_files_cache (date_taken,fs_id,country,province,city,district,street,year,month,day,latitude,longitude,client_ctime,client_mtime,file_md5,state,file_name,server_ctime,server_mtime,server_path,file_size) SELECT date_taken,fs_id,country,province,city,district,street,year,month,day,latitude,longitude,client_ctime,client_mtime,file_md5,state,file_name,server_ctime,server_mtime,server_path,file_size FROM cloud_image_files ORDER BY date_taken DESC LIMIT 200 OFFSET 0";
                    // Both column lists name the same 21 columns in the same order; _id and
                    // recovery are not copied.
                    db.execSQL(insertSql);
                    break;
                default:
                    StringBuilder sb = new StringBuilder();
                    sb.append("Unknown uri: ").append(uri);
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return resultUri;
    }

    @Override
    public int doBulkInsert(Uri uri, ContentValues[] values) {
        UpgradableOpenHelper linksDatabase = openDatabase();
        String bduss = CloudImageContract.getBduss(uri);
        if (linksDatabase == null || !isCurrentUser(bduss)) {
            return -1;
        }
        try {
            SQLiteDatabase db = linksDatabase.getWritableDatabase();
            if (SqliteFeatures.checkVersion(db)) {
                // Only values[0] is examined here; every later row must also be non-null for
                // buildBatchInsertSql.
                if (db == null || values == null || values.length == 0 || values[0] == null
                        || SqliteFeatures.isVersionCheckRecord(values[0])) {
                    return -1;
                }
                // The whole batch runs as one statement, so SQLite applies all rows or none of
                // them.
                db.execSQL(buildBatchInsertSql(values));
            }else{
                return -2;
            }
        } catch (IllegalStateException ise) {
            return -1;
        }
        // A single notification with null values covers the whole batch.
        notifyInserted(uri, null);
        return 0;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        UpgradableOpenHelper linksDatabase = openDatabase();
        String bduss = CloudImageContract.getBduss(uri);
        if (linksDatabase == null || !isCurrentUser(bduss)) {
            return -1;
        } else {
            int count = 0;
            switch (mUriMatcher.match(uri)) {
                case 4200:
                    count = linksDatabase.getWritableDatabase().delete("cloud_image_files", selection, selectionArgs);
                    notifyDeleted(uri);
                    break;
                default:
                    StringBuilder sb = new StringBuilder();
                    sb.append("Unknown uri: ").append(uri);
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
            return count;
        }
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (6000 == mUriMatcher.match(uri)) {
            closeDatabase();
            notifyUpdated(uri, values);
            return 1;
        }

        int count;
        UpgradableOpenHelper linksDatabase = openDatabase();
        String bduss = CloudImageContract.getBduss(uri);
        if (linksDatabase != null && isCurrentUser(bduss)) {
            SQLiteDatabase db = linksDatabase.getWritableDatabase();
            SelectionBuilder builder = new SelectionBuilder();
            builder.setTable("cloud_image_files");
            builder.where(selection, selectionArgs).update(db, values);
            notifyUpdated(uri, values);
            count = 0;
        } else {
            count = -1;
        }
        return count;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        UpgradableOpenHelper linksDatabase = openDatabase();
        String bduss = CloudImageContract.getBduss(uri);
        if (linksDatabase == null || !isCurrentUser(bduss)) {
            return null;
        }
        SQLiteDatabase db = linksDatabase.getReadableDatabase();
        String orderBy = sortOrder;
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(orderBy)) {
            orderBy = "date_taken DESC ";
        }
        Cursor query;
        int uriMatch = mUriMatcher.match(uri);
        switch (uriMatch){
            // Explicit cases ignore the caller's selection and selectionArgs and filter only on
            // path values, with GROUP BY giving one row per group. With a projection holding
            // COUNT(*), such as SUMMARY_PROJECTION, each row carries its group's size. Example for
            // 4116: country China with three rows in (Guangdong, Shenzhen) and one in (Guangdong,
            // Guangzhou) yields two rows, with counts 3 and 1.
            case 4116:
                String country_picsbycity = CloudImageUris.getCountryFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? ", new String[]{country_picsbycity}, "province,city", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // 4117 groups one country's rows by province, city and district; 4118 below extends
            // the grouping to street.
            case 4117:
                String country_picsbydistrict = CloudImageUris.getCountryFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? ", new String[]{country_picsbydistrict}, "province,city,district", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // Unfiltered grouping by day, over the cache table that doInsert with 5200 refills
            // with at most 200 rows.
            case 5115:
                query = db.query("cloud_image_files_cache", projection, null, null, "year,month,day", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 4118:
                String country_picsbystreet = CloudImageUris.getCountryFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? ", new String[]{country_picsbystreet}, "province,city,district,street", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // Filters by country and province and returns one row per city.
            case 4110:
                String country_city = CloudImageUris.getCountryFromUri(uri);
                String province_city = CloudImageUris.getProvinceFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? AND province=? ", new String[]{country_city, province_city}, "city", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // Same filter as 4110, but grouped by calendar day instead of city.
            case 4119:
                String country_city_day = CloudImageUris.getCountryFromUri(uri);
                String city_day = CloudImageUris.getProvinceFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? AND province=? ", new String[]{country_city_day, city_day}, "year,month,day", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // One row per province within the given country.
            case 4109:
                String country = CloudImageUris.getCountryFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? ", new String[]{country}, "province", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // Filters by country, province and city, then groups by day.
            case 4120:
                String country_province_day = CloudImageUris.getCountryFromUri(uri);
                String province_province_day = CloudImageUris.getProvinceFromUri(uri);
                String city_day_sql = CloudImageUris.getCityFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? AND province=? AND city=? ", new String[]{country_province_day, province_province_day, city_day_sql}, "year,month,day", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // Filters by country, province and city, then returns one row per district.
            case 4111:
                String country_city_district = CloudImageUris.getCountryFromUri(uri);
                String province_city_district = CloudImageUris.getProvinceFromUri(uri);
                String city_district = CloudImageUris.getCityFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? AND province=? AND city=? ", new String[]{country_city_district, province_city_district, city_district}, "district", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // Adds district to the 4120 filter and still groups by day.
            case 4121:
                String country_city_district_day = CloudImageUris.getCountryFromUri(uri);
                String province_city_district_day = CloudImageUris.getProvinceFromUri(uri);
                String city_city_district_day = CloudImageUris.getCityFromUri(uri);
                String district_city_district_day = CloudImageUris.getDistrictFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? AND province=? AND city=? AND district=? ",
                        new String[]{country_city_district_day, province_city_district_day, city_city_district_day, district_city_district_day}, "year,month,day", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // Filters down to district and returns one row per street.
            case 4112:
                String country_city_district_street = CloudImageUris.getCountryFromUri(uri);
                String province_city_district_street = CloudImageUris.getProvinceFromUri(uri);
                String city_city_district_street = CloudImageUris.getCityFromUri(uri);
                String district_city_district_street = CloudImageUris.getDistrictFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? AND province=? AND city=? AND district=? ", new String[]{country_city_district_street, province_city_district_street, city_city_district_street, district_city_district_street}, "street", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // The deepest filter, five place columns, grouped by day.
            case 4122:
                String country_city_district_street_day = CloudImageUris.getCountryFromUri(uri);
                String province_city_district_street_day = CloudImageUris.getProvinceFromUri(uri);
                String city_city_district_street_day = CloudImageUris.getCityFromUri(uri);
                String district_city_district_street_day = CloudImageUris.getDistrictFromUri(uri);
                String street_city_district_street_day = CloudImageUris.getStreetFromUri(uri);
                query = db.query("cloud_image_files", projection, "country=? AND province=? AND city=? AND district=? AND street=? ",
                        new String[]{country_city_district_street_day, province_city_district_street_day, city_city_district_street_day, district_city_district_street_day, street_city_district_street_day}, "year,month,day", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            // Whole-table groupings at year, year+month and year+month+day granularity (4113 to
            // 4115), with no filter.
            case 4113:
                query = db.query("cloud_image_files", projection, null, null, "year", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 4114:
                query = db.query("cloud_image_files", projection, null, null, "year,month", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 4115:
                query = db.query("cloud_image_files", projection, null, null, "year,month,day", null, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            default:
                // Non-summary codes, including row and path filters, go through
                // createQueryBuilder, which also appends the caller's selection. An unmatched URI
                // throws UnsupportedOperationException instead of returning null.
                query = createQueryBuilder(uri,uriMatch).where(selection, selectionArgs).query(db, projection, orderBy);
                if (query != null) {
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
        }
        return query;
    }



}
